/*
 * Lists the approvers of one proposal, fetched online from the server. show puts the proposal into
 * the launch intent; init reads it back for getProposal, and createDataSource reads its server id
 * to build a DataSource. That DataSource's ApproverListMessage sends the id with the request. Each
 * returned element is parsed into an Approver. Both DataSource and Approver can be written to a
 * parcel and restored from it. Subclasses supply the row views and the click handling.
 */
package com.mibetro.corrigonet.ui.proposals;

import android.content.Intent;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.messages.SimpleOnlineListMessage;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.activities.lists.BaseListActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataSource;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataHolder;
import com.mibetro.corrigonet.jcservice.Session;

import mibetro.enterprise.database.orm.table.state.ActorType;

public abstract class BaseApproverListActivity extends BaseListActivity<BaseApproverListActivity.Approver,
  BaseApproverListActivity.DataSource, SimpleOnlineListDataHolder<BaseApproverListActivity.Approver>> {

  /**
   * Extra key shared by show, init and createDataSource; all three must use it for the proposal to
   * make the round trip through the intent.
   */
  private  static final String INTENT_PROPOSAL = "proposal";

  private Proposal _proposal;

  public static void show(MibetroUiContext context, Class<? extends BaseApproverListActivity> activityClass, Proposal proposal) {
    Intent intent = context.createIntent(activityClass);
    IntentHelper.putExtra(intent, INTENT_PROPOSAL, proposal);
    context.startActivity(intent);
  }

  @Override
  public void init(Intent intent) {
    super.init(intent);

    // Sets the field returned by getProposal; before init runs it is null.
    _proposal = IntentHelper.getParcelableExtra(intent, INTENT_PROPOSAL);
  }

  @Override
  public TitleProvider<? super SimpleOnlineListDataHolder<Approver>> getTitleProvider() {
    return StaticTitleProvider.fromResId(2131821665);
  }

  public Proposal getProposal() {
    return _proposal;
  }

  @Override
  public BaseApproverListActivity.DataSource createDataSource(Intent intent) {
    // Reads the proposal from the intent itself rather than from the field set in init. It expects
    // the extra to be present, since its server id is read at once.
    Proposal proposal = IntentHelper.getParcelableExtra(intent, INTENT_PROPOSAL);
    return new DataSource(proposal.getServerId());
  }


  public static class ApproverListMessage extends SimpleOnlineListMessage<Approver> {

    public final int _proposalId;

    public ApproverListMessage(int proposalId) {
      super("apprl", Approver.class, "a");
      _proposalId = proposalId;
    }

    @Override
    public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
      super.fillRequest(request);
      // Adds the proposal's server id as the "id" attribute after the base class has filled its
      // own part of the request.
      request.attribute("id", _proposalId);
    }
  }


  public static class DataSource extends BaseOnlineListDataSource<Approver, ApproverListMessage,
    SimpleOnlineListDataHolder<Approver>> {
    
    /**
     * Kept in the parcel so that a restored data source can still build its request for the same
     * proposal.
     */
    private final int _proposalId;

    public DataSource(int proposalId) {
      super();
      _proposalId = proposalId;
    }

    /**
     * Must read in the same order writeToParcelBeforeFilter writes: base state first, then the
     * proposal id.
     */
    private DataSource(ParcelReader reader){
      super(reader);
      _proposalId = reader.readInt();
    }

    @Override
    public void writeToParcelBeforeFilter(ParcelWriter writer) {
      super.writeToParcelBeforeFilter(writer);
      writer.writeInt(_proposalId);
    }

    @Override
    public ApproverListMessage createMessage() {
      return new ApproverListMessage(_proposalId);
    }

    @Override
    public SimpleOnlineListDataHolder<Approver> createEmptyDataHolder() {
      return new SimpleOnlineListDataHolder<Approver>();
    }
  }


  public static class Approver extends BaseOnlineListDataObject {
    private ActorType _actorType;
    private ApproverStatus _approverStatus;
    private ApproverResponse _approverResponse;
    private int _timeRemaining;
    private int _stepNumber;
    private long _lastActionDate;
    private String _comment;

    public Approver() {
    }

    /**
     * Status goes through ApproverStatus.fromInt, so an unknown status id throws. Response, time
     * remaining and last action date fall back to 0 when their attributes are absent. Actor type,
     * status and step number are read without a default.
     */
    @Override
    public void parseFromXml(Session session, XmlResponseElement xml) {
      super.parseFromXml(session, xml);

      _actorType = ActorType.fromInt(xml.getIntAttribute("xat"));
      _approverStatus = ApproverStatus.fromInt(xml.getIntAttribute("as"));
      _approverResponse = ApproverResponse.fromInt(xml.getIntAttribute("ar", 0));
      _timeRemaining = xml.getIntAttribute("tr", 0);
      _stepNumber = xml.getIntAttribute("sn");
      _lastActionDate = xml.getDateAttribute("ed", 0L);
      _comment = xml.getAttributeValue("c");
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding or reordering a
     * field means changing both methods together.
     */
    private Approver(ParcelReader parcelReader) {
      super(parcelReader);

      _actorType = (ActorType) parcelReader.readSerializable();
      _approverStatus = (ApproverStatus) parcelReader.readSerializable();
      _approverResponse = (ApproverResponse) parcelReader.readSerializable();
      _timeRemaining = parcelReader.readInt();
      _stepNumber = parcelReader.readInt();
      _lastActionDate = parcelReader.readLong();
      _comment = parcelReader.readString();
    }

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
      super.writeToParcel(parcelWriter);

      parcelWriter.writeSerializable(_actorType);
      parcelWriter.writeSerializable(_approverStatus);
      parcelWriter.writeSerializable(_approverResponse);
      parcelWriter.writeInt(_timeRemaining);
      parcelWriter.writeInt(_stepNumber);
      parcelWriter.writeLong(_lastActionDate);
      parcelWriter.writeString(_comment);
    }

    public ActorType getActorType() {
      return _actorType;
    }

    public ApproverResponse getApproverResponse() {
      return _approverResponse;
    }

    public ApproverStatus getApproverStatus() {
      return _approverStatus;
    }

    public long getLastActionDate() {
      return _lastActionDate;
    }

    public int getStepNumber() {
      return _stepNumber;
    }

    public int getTimeRemaining() {
      return _timeRemaining;
    }

    public String getComment() {
      return _comment;
    }

    /**
     * XML attribute name that carries the approver's id; the display name comes from the attribute
     * given below.
     */
    @Override
    public String getIdAttribute() {
      return "xa";
    }

    @Override
    public String getDisplayableNameAttribute() {
      return "an";
    }
  }
}
