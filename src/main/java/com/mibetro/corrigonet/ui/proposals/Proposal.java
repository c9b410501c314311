/*
 * Holds one proposal as returned by the server. parseFromXml fills the fields from the attributes
 * of a response element. The object can then be written to a parcel and rebuilt by the private
 * reader constructor. writeToParcel and that constructor must handle the same fields in the same
 * order with matching write and read kinds, because the stream carries no field names, so a new
 * field has to go in at the same position in both. The getters return stored values, apart from
 * getStepsCompleted, which derives a count from the two step fields.
 */
package com.mibetro.corrigonet.ui.proposals;

import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.messages.OnlineListDataObject;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;
import com.mibetro.corrigonet.locale.currency.CurrencyContextProvider;

import mibetro.enterprise.database.orm.table.state.ActorType;

import java.math.BigDecimal;

/**
 * Besides list and parcel support, it acts as a CurrencyContextProvider by handing out the
 * currency context parsed with the proposal.
 */
public class Proposal implements OnlineListDataObject, MibetroParcelable, CurrencyContextProvider {
    private int _serverId;
    private ProposalType _type;
    private ProposalStatus _status;
    private BigDecimal _amount;
    private int _woServerId;
    private String _woNumber;
    private int _workZoneId;
    private String _workZoneName;
    private String _comment;
    private int _attachmentsCount;
    private int _currentStep;
    private int _totalSteps;
    private int _currentApproverId;
    private String _currentApproverName;
    private ActorType _currentApproverActorType;
    private int _totalApprovers;
    private int _timeRemaining;
    private ApproverStatus _approverStatus;
    private ApproverResponse _approverResponse;
    private boolean _isInApproverList;
    private CurrencyContext _currencyContext;
    private int _creatorId;
    private String _procedureTemplateName;
    private String _incidentReportNumber;

    /**
     * Leaves every field at its Java default (zero, false or null) until parseFromXml or a
     * getter's caller supplies data.
     */
    public Proposal() {
    }

    @Override
    public void writeToParcel(ParcelWriter out) {
        // This sequence is the parcel layout: the ParcelReader constructor reads back ints,
        // strings, serializables and the boolean in exactly this order.
        out.writeInt(_serverId);
        out.writeSerializable(_type);
        out.writeSerializable(_status);
        out.writeSerializable(_amount);
        out.writeInt(_woServerId);
        out.writeString(_woNumber);
        out.writeInt(_workZoneId);
        out.writeString(_workZoneName);
        out.writeString(_comment);
        out.writeInt(_attachmentsCount);
        out.writeInt(_currentStep);
        out.writeInt(_totalSteps);
        out.writeInt(_currentApproverId);
        out.writeString(_currentApproverName);
        out.writeSerializable(_currentApproverActorType);
        out.writeInt(_totalApprovers);
        out.writeInt(_timeRemaining);
        out.writeSerializable(_approverStatus);
        out.writeSerializable(_approverResponse);
        out.writeBool(_isInApproverList);
        out.writeSerializable(_currencyContext);
        out.writeInt(_creatorId);
        out.writeString(_procedureTemplateName);
        out.writeString(_incidentReportNumber);
    }

    /**
     * Rebuilds a proposal from a parcel written by writeToParcel. Each read is cast to the type
     * written at the same position, so a change of order in only one of the two methods shows up
     * as misaligned values or a ClassCastException.
     */
    private Proposal(ParcelReader in) {
        _serverId = in.readInt();
        _type = (ProposalType) in.readSerializable();
        _status = (ProposalStatus) in.readSerializable();
        _amount = (BigDecimal) in.readSerializable();
        _woServerId = in.readInt();
        _woNumber = in.readString();
        _workZoneId = in.readInt();
        _workZoneName = in.readString();
        _comment = in.readString();
        _attachmentsCount = in.readInt();
        _currentStep = in.readInt();
        _totalSteps = in.readInt();
        _currentApproverId = in.readInt();
        _currentApproverName = in.readString();
        _currentApproverActorType = (ActorType) in.readSerializable();
        _totalApprovers = in.readInt();
        _timeRemaining = in.readInt();
        _approverStatus = (ApproverStatus) in.readSerializable();
        _approverResponse = (ApproverResponse) in.readSerializable();
        _isInApproverList = in.readBool();
        _currencyContext = (CurrencyContext) in.readSerializable();
        _creatorId = in.readInt();
        _procedureTemplateName = in.readString();
        _incidentReportNumber = in.readString();
    }

    /**
     * Attributes id, xt, s, a, as, c, ac and ial are read without a fallback, while the other int
     * attributes pass an explicit default of 0, so a missing one yields 0.
     */
    @Override
    public void parseFromXml(final Session session, final XmlResponseElement response) {
        _serverId = response.getIntAttribute("id");
        _type = ProposalType.fromInt(response.getIntAttribute("xt"));
        _status = ProposalStatus.fromInt(response.getIntAttribute("s"));
        _amount = response.getDecimalAttribute("a");
        _approverStatus = ApproverStatus.fromInt(response.getIntAttribute("as"));
        // A missing ar attribute falls back to 0, and that 0 is still passed through
        // ApproverResponse.fromInt.
        _approverResponse = ApproverResponse.fromInt(response.getIntAttribute("ar", 0));
        _comment = response.getAttributeValue("c");
        _attachmentsCount = response.getIntAttribute("ac");
        _isInApproverList = response.getBoolAttribute("ial");

        _currentStep = response.getIntAttribute("sc", 0);
        _totalSteps = response.getIntAttribute("st", 0);
        _currentApproverId = response.getIntAttribute("xca", 0);
        _currentApproverName = response.getAttributeValue("ca");
        // Actor type is converted only for a positive code; with 0 or a missing caat the field
        // keeps its previous value, which is null on a freshly constructed proposal.
        final int currentApproverActorType = response.getIntAttribute("caat", 0);
        if (currentApproverActorType > 0) {
            _currentApproverActorType = ActorType.fromInt(currentApproverActorType);
        }

        _woServerId = response.getIntAttribute("xw", 0);
        _woNumber = response.getAttributeValue("wn");
        _workZoneId = response.getIntAttribute("xcm", 0);
        _workZoneName = response.getAttributeValue("cm");
        _totalApprovers = response.getIntAttribute("alc", 0);
        _timeRemaining = response.getIntAttribute("tr", 0);
        // Currency data is built from the whole element by CurrencyContext.fromResponse, not from
        // a single attribute here.
        _currencyContext = CurrencyContext.fromResponse(response);
        _creatorId = response.getIntAttribute("creatorId", 0);
        _procedureTemplateName = response.getAttributeValue("procedureTemplateName");
        _incidentReportNumber = response.getAttributeValue("incidentReportNumber");
    }

    public BigDecimal getAmount() {
        return _amount;
    }

    public ApproverResponse getApproverResponse() {
        return _approverResponse;
    }

    public ApproverStatus getApproverStatus() {
        return _approverStatus;
    }

    public int getAttachmentsCount() {
        return _attachmentsCount;
    }

    public String getComment() {
        return _comment;
    }

    public ActorType getCurrentApproverActorType() {
        return _currentApproverActorType;
    }

    public int getCurrentApproverId() {
        return _currentApproverId;
    }

    public String getCurrentApproverName() {
        return _currentApproverName;
    }

    /**
     * A current step of 0 counts as all steps done and returns the total; otherwise steps are
     * numbered from 1, so one is subtracted. Example: sc=3, st=5 gives 2; sc=0, st=5 gives 5.
     */
    public int getStepsCompleted() {
        return _currentStep == 0 ? _totalSteps : _currentStep - 1;
    }

    public int getServerId() {
        return _serverId;
    }

    public ProposalStatus getStatus() {
        return _status;
    }

    public int getTimeRemaining() {
        return _timeRemaining;
    }

    public int getTotalSteps() {
        return _totalSteps;
    }

    public ProposalType getType() {
        return _type;
    }

    public String getWoNumber() {
        return _woNumber;
    }

    public int getWorkZoneId() {
        return _workZoneId;
    }

    public String getWorkZoneName() {
        return _workZoneName;
    }

    public int getWoServerId() {
        return _woServerId;
    }

    public int getTotalApprovers() {
        return _totalApprovers;
    }

    public boolean isInApproverList() {
        return _isInApproverList;
    }

    public int getCreatorId() {
        return _creatorId;
    }

    public CurrencyContext getCurrencyContext() {
        return _currencyContext;
    }

    public String getProcedureTemplateName() {
        return _procedureTemplateName;
    }

    public String getIncidentReportNumber() {
        return _incidentReportNumber;
    }
}
