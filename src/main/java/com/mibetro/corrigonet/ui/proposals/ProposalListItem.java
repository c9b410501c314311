/*
 * Holds one proposal row for a list. It is filled either from an XML element by parseFromXml or
 * from a parcel by the ParcelReader constructor, and it is written back out by writeToParcel so it
 * can be passed on as a parcel. After that, the getters expose the values read-only.
 */
package com.mibetro.corrigonet.ui.proposals;

import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.messages.OnlineListDataObject;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.jcservice.Session;

public class ProposalListItem implements OnlineListDataObject, MibetroParcelable {

    private int _serverId;
    private ProposalType _type;
    private ProposalStatus _status;
    private ApproverStatus _approverStatus;
    private ApproverResponse _approverResponse;
    private int _woServerId;
    private String _woNumber;
    private int _workZoneId;
    private String _workZoneName;
    private int _timeRemaining;

    public ProposalListItem() {}

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field in one place without the other shifts every later value.
     */
    public ProposalListItem(ParcelReader reader) {
        _serverId = reader.readInt();
        _type = (ProposalType) reader.readSerializable();
        _status = (ProposalStatus) reader.readSerializable();
        _approverStatus = (ApproverStatus) reader.readSerializable();
        _approverResponse = (ApproverResponse) reader.readSerializable();
        _woServerId = reader.readInt();
        _woNumber = reader.readString();
        _workZoneId = reader.readInt();
        _workZoneName = reader.readString();
        _timeRemaining = reader.readInt();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        writer.writeInt(_serverId);
        writer.writeSerializable(_type);
        writer.writeSerializable(_status);
        writer.writeSerializable(_approverStatus);
        writer.writeSerializable(_approverResponse);
        writer.writeInt(_woServerId);
        writer.writeString(_woNumber);
        writer.writeInt(_workZoneId);
        writer.writeString(_workZoneName);
        writer.writeInt(_timeRemaining);
    }

    @Override
    public void parseFromXml(Session session, XmlResponseElement partElem) {
        _serverId = partElem.getIntAttribute("id");
        _type = ProposalType.fromInt(partElem.getIntAttribute("xt"));
        _status = ProposalStatus.fromInt(partElem.getIntAttribute("s"));
        _approverStatus = ApproverStatus.fromInt(partElem.getIntAttribute("as"));
        // The attributes xw, xcm and tr are read with a default of 0, unlike id, xt, s and as. The
        // fields filled from these defaults hold 0 whenever the default applies.
        _woServerId = partElem.getIntAttribute("xw", 0);
        _woNumber = partElem.getAttributeValue("wn");
        _workZoneId = partElem.getIntAttribute("xcm", 0);
        _workZoneName = partElem.getAttributeValue("cm");
        _timeRemaining = partElem.getIntAttribute("tr", 0);
    }

    public int getServerId() {
        return _serverId;
    }

    public ProposalType getType() {
        return _type;
    }

    public ProposalStatus getStatus() {
        return _status;
    }

    public ApproverStatus getApproverStatus() {
        return _approverStatus;
    }

    public int getTimeRemaining() {
        return _timeRemaining;
    }

    public int getWoServerId() {
        return _woServerId;
    }

    public String getWoNumber() {
        return _woNumber;
    }

    public String getWorkZoneName() {
        return _workZoneName;
    }

}
