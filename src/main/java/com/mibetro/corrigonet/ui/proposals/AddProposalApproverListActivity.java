/*
 * Lets the user pick an approver for a proposal from a searchable list loaded from the server,
 * then submits the choice. show packs the actor type and the proposal into the intent, init
 * unpacks them, and createDataSource builds a DataSource whose ApproverCandidatesListMessage
 * fetches the candidates with their NTE amounts. Tapping a row builds an AddApproverAction; if the
 * proposal amount exceeds that candidate's NTE, an OK/Cancel warning is shown first. The action
 * sends AddApproverMessage in the background, which copies the returned proposal status onto the
 * locally stored work order. BackToApproverListNavigation then opens the editable or the read-only
 * approver list from the proposal details screen, depending on that status.
 */
package com.mibetro.corrigonet.ui.proposals;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.localization.LS;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.messages.SimpleOnlineListMessage;
import com.mibetro.common.queue.BaseSingleMessage;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseFilteredListActivity;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueLayout;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataSourceWithSimpleDataHolder;
import com.mibetro.common.ui.datasources.list.DataFiltersContainer;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataHolder;
import com.mibetro.common.ui.delegatedactions.CompoundNavigation;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.ui.delegatedactions.FinishDelegatedUIAction;
import com.mibetro.common.ui.dialogs.OkCancelDialog;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.corrigonet.wo.WorkOrderManager;
import com.mibetro.enterprise.R;

import mibetro.enterprise.database.orm.table.state.ActorType;

import java.math.BigDecimal;

/**
 * The actor type chooses both the title and the warning text. Only CUSTOMER_CONTACT and EMPLOYEE
 * are accepted; any other type throws from isUser.
 */
public class AddProposalApproverListActivity  extends
        BaseFilteredListActivity<AddProposalApproverListActivity.ApproverCandidate, AddProposalApproverListActivity.DataSource, SimpleOnlineListDataHolder<AddProposalApproverListActivity.ApproverCandidate>>{
    private static final String INTENT_PROPOSAL = "proposal";
    private static final String INTENT_ACTOR_TYPE = "actorType";

    /**
     * The actor type travels as a Serializable extra and the proposal through IntentHelper, under
     * the same keys init reads back, so both sides must change together.
     */
    public static void show(BaseActivity context, ActorType actorType, Proposal proposal) {
        Intent intent = new Intent(context, AddProposalApproverListActivity.class);
        intent.putExtra(INTENT_ACTOR_TYPE, actorType);
        IntentHelper.putExtra(intent, INTENT_PROPOSAL, proposal);
        context.startActivity(intent);
    }

    private ActorType _actorType;
    private Proposal _proposal;

    @Override
    public void init(Intent intent) {
        super.init(intent);
        // createDataSource, getTitleProvider, fillItemView and onClick all read these two fields.
        _actorType = (ActorType) intent.getSerializableExtra(INTENT_ACTOR_TYPE);
        _proposal = (Proposal) IntentHelper.getParcelableExtra(intent, INTENT_PROPOSAL);
    }

    /**
     * Maps the actor type to employee (true) or customer contact (false). Any other value falls
     * out of the switch and throws IllegalArgumentException, with the type's int code in the
     * message.
     */
    private boolean isUser(){
        switch (_actorType){
            case CUSTOMER_CONTACT:
                return false;
            case EMPLOYEE:
                return true;
        }
        throw new IllegalArgumentException("Unsupported actor type: " + _actorType.toInt());
    }

    @Override
    public TitleProvider<? super SimpleOnlineListDataHolder<ApproverCandidate>> getTitleProvider() {
        return StaticTitleProvider.fromResId(isUser() ? R.string.add_approver_employee_title : R.string.add_approver_customer_title);
    }

    @Override
    public View createItemView(LayoutInflaterWrapper wrapper, ViewGroup parent, int viewType) {
        return FieldFactory.getHorizontalLabelValueLayout(parent);
    }

    @Override
    public void fillItemView(View v, ApproverCandidate record, int position) {
        HorizontalLabelValueLayout layout  = (HorizontalLabelValueLayout) v;
        layout.setLabel(record.getDisplayableName());
        // The NTE is formatted in the proposal's currency context, which is the same context
        // createDataSource passes into every list request.
        layout.setValue(LS.formatMoney(record.getNte(), _proposal.getCurrencyContext()));
        layout.setValueGravity(Gravity.END);
    }

    @Override
    public void onClick(ApproverCandidate record, int position) {
        // The action is built before the check because it is either handed to the warning dialog
        // or run at once.
        AddApproverAction addApproverAction = new AddApproverAction(record.getServerId(), _actorType, _proposal);
        // Warns only when the proposal amount is strictly greater than the candidate's NTE. An
        // amount of 500 against an NTE of 300 gives compareTo 1 and shows the dialog, while 300
        // against 300 gives 0 and adds the approver directly. BigDecimal.compareTo ignores scale,
        // so 300.00 counts as equal to 300.
        if(_proposal.getAmount().compareTo(record.getNte()) > 0){
            // The warning text differs for employees and customer contacts, and the OK button is
            // relabelled as continue.
            OkCancelDialog okCancelDialog = new OkCancelDialog<>(isUser() ? R.string.propose_awo_warning_nte : R.string.propose_customer_warning_nte,
                                                                 addApproverAction);
            okCancelDialog.setOkName(R.string.alert_continue);
            showDialog(okCancelDialog);
        }else{
            addApproverAction.onAction(this);
        }
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        // The data source carries only the proposal's server id and currency context, not the
        // proposal itself; both values go into every list request.
        return new DataSource(_actorType, _proposal.getServerId(), _proposal.getCurrencyContext());
    }

    /**
     * One selectable approver row. The base class parses and parcels its own fields, and this
     * class adds the NTE amount used both for display and for the over-limit check in onClick.
     */
    public static class ApproverCandidate extends BaseOnlineListDataObject {
        private BigDecimal _nte;

        public ApproverCandidate(){
        }

        private ApproverCandidate(ParcelReader reader) {
            super(reader);
            // Reads the NTE after the base fields, in the same order writeToParcel writes it.
            _nte = (BigDecimal) reader.readSerializable();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeSerializable(_nte);
        }

        @Override
        public void parseFromXml(Session session, XmlResponseElement element) {
            super.parseFromXml(session, element);
            // The NTE is read from the decimal attribute "a" of each row element, after the base
            // class has parsed its own attributes.
            _nte = element.getDecimalAttribute("a");
        }

        public BigDecimal getNte() {
            return _nte;
        }
    }

    /**
     * Request for the candidate list. The constructor gives the base class the request tag, the
     * row class and the row element name. fillRequest adds the proposal id, the actor type code
     * and the currency context on top of the base attributes.
     */
    public static class ApproverCandidatesListMessage extends SimpleOnlineListMessage<ApproverCandidate> {
        private final ActorType _actorType;
        private final int _proposalId;
        private final  CurrencyContext _currencyContext;

        public ApproverCandidatesListMessage(ActorType actorType, int proposalId, CurrencyContext currencyContext) {
            super("aapprl", ApproverCandidate.class, "appr");
            _actorType = actorType;
            _proposalId = proposalId;
            _currencyContext = currencyContext;
        }

        @Override
        public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
            super.fillRequest(request);
            request.attribute("xp", _proposalId);
            request.attribute("xat", _actorType.toInt());
            // The currency context writes its own attributes into the request, using the message's
            // context.
            _currencyContext.fillRequest(getContext(), request);
        }
    }

    /**
     * Feeds the candidate list and adds a search filter. Each call to createMessage builds a new
     * ApproverCandidatesListMessage from the three stored values.
     */
    public static class DataSource extends BaseOnlineListDataSourceWithSimpleDataHolder<ApproverCandidate, ApproverCandidatesListMessage> {
        private final ActorType _actorType;
        private final int _proposalId;
        private final CurrencyContext _currencyContext;

        public DataSource(ActorType actorType, int proposalId, CurrencyContext currencyContext) {
            _actorType = actorType;
            _proposalId = proposalId;
            _currencyContext = currencyContext;
        }

        /**
         * Restores the fields in exactly the order writeToParcelBeforeFilter writes them: actor
         * type, proposal id, currency context.
         */
        private DataSource(ParcelReader reader) {
            super(reader);
            _actorType = (ActorType) reader.readSerializable();
            _proposalId = reader.readInt();
            _currencyContext = (CurrencyContext) reader.readSerializable();
        }

        @Override
        public void writeToParcelBeforeFilter(ParcelWriter writer) {
            super.writeToParcelBeforeFilter(writer);
            writer.writeSerializable(_actorType);
            writer.writeInt(_proposalId);
            writer.writeSerializable(_currencyContext);
        }

        @Override
        public ApproverCandidatesListMessage createMessage() {
            return new ApproverCandidatesListMessage(_actorType, _proposalId, _currencyContext);
        }

        @Override
        public DataFiltersContainer createDataFilters() {
            // The list offers a single search filter, with the approver search text as its hint.
            return DataFiltersContainer.createSearch(LS.fromResId(R.string.search_approvers_hint));
        }
    }

    /**
     * Submits one approver for a proposal and captures the proposal status the server returns.
     * _newProposalStatus is not parcelled, so it is only set on the instance that handled the
     * response.
     */
    public static class AddApproverMessage extends BaseSingleMessage {
        private final int _approverId;
        private final ActorType _actorType;
        private final int _proposalId;
        private ProposalStatus _newProposalStatus;
        private final int _woServerId;

        public AddApproverMessage(int approverId, ActorType actorType, int proposalId, int woServerId) {
            _approverId = approverId;
            _actorType = actorType;
            _proposalId = proposalId;
            _woServerId = woServerId;
        }

        /**
         * The read order here must match writeToParcel: approver id, actor type, proposal id, work
         * order server id.
         */
        private AddApproverMessage(ParcelReader reader) {
            super(reader);
            _approverId = reader.readInt();
            _actorType = (ActorType) reader.readSerializable();
            _proposalId = reader.readInt();
            _woServerId = reader.readInt();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeInt(_approverId);
            writer.writeSerializable(_actorType);
            writer.writeInt(_proposalId);
            writer.writeInt(_woServerId);
        }

        /**
         * Null until handleResponse has run.
         */
        public ProposalStatus getNewProposalStatus() {
            return _newProposalStatus;
        }

        @Override
        public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
            // The work order server id is not sent; handleResponse only uses it to find the local
            // copy.
            request.attribute("id", _approverId);
            request.attribute("xat", _actorType.toInt());
            request.attribute("pid", _proposalId);

        }

        @Override
        public void handleResponse(XmlResponseElement responseElement) throws MissingLocalObjectException {
            super.handleResponse(responseElement);
            // The new status comes from the integer attribute "s" of the response.
            _newProposalStatus = ProposalStatus.fromInt(responseElement.getIntAttribute("s"));

            WorkOrderManager woManager = getContext().getWorkOrderManager();
            // Looks up the locally stored work order by its server id. If there is no local copy,
            // nothing is saved, but the status is still available from getNewProposalStatus.
            WorkOrder workOrder = woManager.getAnyWoByStorageId(StorageId.fromServerId(_woServerId));
            if (workOrder != null) {
                workOrder.setProposalStatus(_newProposalStatus);
                // Saving keeps the stored work order's proposal status in line with the status the
                // server just returned.
                woManager.saveWorkOrderToDB(workOrder);
            }
        }

        @Override
        public String getTagName() {
            return "apropa";
        }
    }

    /**
     * Adds the chosen approver in the background and then leaves the list. It is parcelable and is
     * also handed to the warning dialog as its action.
     */
    public static class AddApproverAction extends SimpleActivityAction<AddProposalApproverListActivity> {
        private final int _approverId;
        private final ActorType _actorType;
        private final Proposal  _proposal;

        public AddApproverAction(int approverId, ActorType actorType, Proposal proposal) {
            _approverId = approverId;
            _actorType = actorType;
            _proposal = proposal;
        }

        private AddApproverAction(ParcelReader reader) {
            super(reader);
            _approverId = reader.readInt();
            _actorType = (ActorType) reader.readSerializable();
            // Same order as writeToParcel: approver id, actor type, proposal.
            _proposal = (Proposal) reader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeInt(_approverId);
            writer.writeSerializable(_actorType);
            writer.writeMibetroParcelable(_proposal);
        }

        @Override
        public void onAction(final AddProposalApproverListActivity ctx) {
            ctx.executeTask(new DelegatedUIActionAsyncTask() {
                @Override
                public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext loadingContext) throws Exception {
                    // The message is built and sent inside makeBackgroundJob. It passes the
                    // proposal's own server id and its work order's server id.
                    AddApproverMessage addApproverMessage = new AddApproverMessage(_approverId, _actorType, _proposal.getServerId(), _proposal.getWoServerId());
                    loadingContext.sendMessageOnline(addApproverMessage);
                    // The status is read only after sendMessageOnline has returned. The finish
                    // action carries the navigation that reopens the matching approver list.
                    return FinishDelegatedUIAction.finishWithAddressedAction(new BackToApproverListNavigation(_proposal, addApproverMessage.getNewProposalStatus()));
                }
            });
        }
    }

    /**
     * Navigation addressed to the proposal details screen. isTargetUiContext matches only the
     * exact ProposalDetailsActivity class, not subclasses; forward navigation from there opens the
     * approver list that fits the new status.
     */
    public static class BackToApproverListNavigation implements CompoundNavigation {
        private final Proposal       _proposal;
        private final ProposalStatus _newProposalStatus;

        public BackToApproverListNavigation(Proposal proposal, ProposalStatus newProposalStatus){
            _proposal = proposal;
            _newProposalStatus = newProposalStatus;
        }

        /**
         * Reads the proposal and then the status, the same order writeToParcel uses.
         */
        private BackToApproverListNavigation(ParcelReader reader){
            _proposal = (Proposal) reader.readMibetroParcelable();
            _newProposalStatus = (ProposalStatus) reader.readSerializable();
        }

        @Override
        public void writeToParcel(ParcelWriter out) {
            out.writeMibetroParcelable(_proposal);
            out.writeSerializable(_newProposalStatus);
        }

        @Override
        public boolean isTargetUiContext(MibetroUiContext mibetroUiContext) {
            return mibetroUiContext.getClass() == ProposalDetailsActivity.class;
        }

        @Override
        public NavigationKind doForwardNavigation(MibetroUiContext mibetroUiContext) {
            // Only Draft opens EditApproverListActivity; any other status, null included, opens
            // ViewApproverListActivity.
            if(_newProposalStatus == ProposalStatus.Draft) {
                EditApproverListActivity.show(mibetroUiContext, _proposal);

            } else{
                ViewApproverListActivity.show(mibetroUiContext, _proposal);
            }
            return NavigationKind.ForwardNavigationDone;
        }
    }

}
