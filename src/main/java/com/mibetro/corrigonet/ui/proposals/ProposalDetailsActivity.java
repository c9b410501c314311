/*
 * Shows one approval proposal loaded from the server and lets the user approve or reject it with a
 * comment. A caller opens the screen through show or showFromWoDetails, which put the proposal id
 * and an origin flag in the intent. DataSource reads the id, sends ProposalDetailsMessage online
 * and puts the parsed Proposal in a DataHolder, which onFillUI turns into labelled rows and button
 * states. Approve and Reject open a long-text editor whose parcelable handler marks any local work
 * order with the new proposal status, sends ProposalActionMessage through the message manager and
 * finishes. That message's response can in turn trigger a work order details request when the
 * linked work order is stored locally.
 */
package com.mibetro.corrigonet.ui.proposals;

import android.content.Intent;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.jcservice.XsCode;
import com.mibetro.common.localization.LS;
import com.mibetro.common.queue.BaseOfflineMessage;
import com.mibetro.common.queue.BaseSingleMessage;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.activities.edit.BaseEditLongTextActivity;
import com.mibetro.common.ui.activities.edit.EditLongTextActivity;
import com.mibetro.common.ui.activities.edit.PositiveButtonKind;
import com.mibetro.common.ui.activities.edit.SimpleResultHandler;
import com.mibetro.common.ui.activities.edit.ViewLongTextActivity;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.core.ActivityWithDataSource;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.AbstractDataSource;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.PersistIsLoadedState;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.locale.currency.CurrencyValue;
import com.mibetro.corrigonet.queue.ServerFailureException;
import com.mibetro.corrigonet.ui.wo.details.WoDetailsActivity;
import com.mibetro.corrigonet.ui.wo.documents.DocumentsListActivity;
import com.mibetro.corrigonet.wo.WODetailsMessage;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.corrigonet.wo.WorkOrderManager;
import com.mibetro.enterprise.R;

import mibetro.enterprise.database.orm.table.state.ActorType;

/**
 * Screen that fills its views from a DataHolder supplied by its DataSource. createUI binds the
 * views and onFillUI fills them, so the fields below are set only after createUI has run.
 */
public class ProposalDetailsActivity extends ActivityWithDataSource<ProposalDetailsActivity.DataSource, ProposalDetailsActivity.DataHolder>
{
    /**
     * Maximum characters shown in the description row. A longer comment is truncated and the row
     * gets an arrow that opens the full text.
     */
    public static final int PROPOSAL_DESCRIPTION_PREVIEW_LENGTH = 100;
    /**
     * Intent extra holding the origin flag. It is private because only the show overloads set it.
     */
    private static final String INTENT_IS_FROM_WO_DETAILS = "isFromWoDetails";
    public static final String INTENT_PROPOSAL_ID = "proposalId";
    /**
     * Maximum length of the comment typed when approving or rejecting, handed to the editor
     * through TextConfig.
     */
    private static final int APPROVE_REJECT_COMMENT_MAX_LENGTH = 1024;

    /**
     * Set in init from the intent. When true, tapping the work order reference finishes this
     * screen with OK instead of opening another work order details screen.
     */
    private boolean _isFromWoDetails;
    private TextView _hint;
    private HorizontalLabelValueIconLayout _type;
    private HorizontalLabelValueIconLayout _status;

    private HorizontalLabelValueIconLayout _amount;
    private HorizontalLabelValueIconLayout _number;
    private HorizontalLabelValueIconLayout _reference;
    private HorizontalLabelValueIconLayout _description;
    private HorizontalLabelValueIconLayout _attachments;

    private HorizontalLabelValueIconLayout _approvers;
    private HorizontalLabelValueIconLayout _steps;
    private HorizontalLabelValueIconLayout _currentApprover;

    private HorizontalLabelValueIconLayout _timeRemaining;
    
    private Button _approveBtn;
    private Button _rejectBtn;

    /**
     * Both public entry points end here, so every launch carries the proposal id and an explicit
     * origin flag.
     */
    private static void show(MibetroUiContext context, int proposalId, boolean isFromWoDetails)
    {
        Intent intent = new Intent(context.getWrappedContext(), ProposalDetailsActivity.class);
        intent.putExtra(ProposalDetailsActivity.INTENT_PROPOSAL_ID, proposalId);
        intent.putExtra(ProposalDetailsActivity.INTENT_IS_FROM_WO_DETAILS, isFromWoDetails);
        context.startActivity(intent);
    }

    /**
     * Use when the caller is the work order details screen, so the reference row returns to it.
     */
    public static void showFromWoDetails(MibetroUiContext context, int proposalId)
    {
        show(context, proposalId, true);
    }

    /**
     * Use from anywhere else. Tapping the work order reference then opens a new work order details
     * screen.
     */
    public static void show(MibetroUiContext context, int proposalId)
    {
        show(context, proposalId, false);
    }

    @Override
    public TitleProvider<? super DataHolder> getTitleProvider()
    {
        return StaticTitleProvider.fromResId(R.string.ProposalDetails);
    }

    @Override
    public void init(Intent intent)
    {
        super.init(intent);
        // A missing extra reads as false, which is the same as a launch through the plain show.
        _isFromWoDetails = intent.getBooleanExtra(INTENT_IS_FROM_WO_DETAILS, false);
    }

    @Override
    public void createUI()
    {
        setContentView(R.layout.proposal_details);
        _hint = (TextView)findViewById(R.id.proposal_details_hint);
        _type = (HorizontalLabelValueIconLayout)findViewById(R.id.proposal_details_type);
        _status = (HorizontalLabelValueIconLayout)findViewById(R.id.proposal_details_status);

        _amount = (HorizontalLabelValueIconLayout)findViewById(R.id.proposal_details_amount);
        _number = (HorizontalLabelValueIconLayout)findViewById(R.id.proposal_details_number);
        _reference = (HorizontalLabelValueIconLayout)findViewById(R.id.proposal_details_reference);
        _description = (HorizontalLabelValueIconLayout)findViewById(R.id.proposal_details_description);
        _attachments = (HorizontalLabelValueIconLayout)findViewById(R.id.proposal_details_attachments);

        _approvers = (HorizontalLabelValueIconLayout)findViewById(R.id.proposal_details_approvers);
        _steps = (HorizontalLabelValueIconLayout)findViewById(R.id.proposal_details_steps);
        _currentApprover = (HorizontalLabelValueIconLayout)findViewById(R.id.proposal_details_current_approver);

        _timeRemaining = (HorizontalLabelValueIconLayout)findViewById(R.id.proposal_details_time_remaining);

        _approveBtn = (Button)findViewById(R.id.proposal_details_approve);
        _rejectBtn = (Button)findViewById(R.id.proposal_details_reject);
    }

    @Override
    public void onFillUI(DataHolder dataHolder)
    {
        super.onFillUI(dataHolder);
        // The proposal is taken from the holder as loaded by DataSource and is dereferenced
        // without a null check.
        final Proposal proposal = dataHolder.getProposal();

        // The critical facilities flag changes three things: the hint text for pending approvers,
        // whether the amount row is shown, and the approve/reject rules in
        // getApproveRejectAvailability.
        boolean isCriticalFacilities = proposal.getType().isCriticalFacilitiesType();
        // The hint is made visible first and hidden only by the final else, so every branch that
        // sets text leaves it shown.
        _hint.setVisibility(View.VISIBLE);

        // The first matching branch wins. A Pending proposal whose approver status is Approved or
        // None matches none of the Pending branches, fails the Insufficient test and ends with the
        // hint hidden.
        if (proposal.getStatus() == ProposalStatus.Draft)
        {
            _hint.setText(R.string.ProposalIsDraft);
        }
        else if (proposal.getStatus() == ProposalStatus.Pending && proposal.getApproverStatus() == ApproverStatus.CurrentApprover)
        {
            _hint.setText(R.string.ProposalPendingYourApproval);
        }
        else if (proposal.getStatus() == ProposalStatus.Pending && proposal.getApproverStatus() == ApproverStatus.Pending)
        {
            if (isCriticalFacilities)
            {
                _hint.setText(R.string.ProposalPendingHeadApproval);
            }
            else
            {
                _hint.setText(R.string.ProposalYouAreNotCurrentApprover);
            }
        }
        else if (proposal.getStatus() == ProposalStatus.Pending && proposal.getApproverStatus() == ApproverStatus.Skipped)
        {
            _hint.setText(R.string.ProposalYouWereSkipped);
        }
        else if (proposal.getStatus() == ProposalStatus.Insufficient)
        {
            _hint.setText(R.string.ProposalPendingSufficientDocsAttached);
        }
        else
        {
            _hint.setVisibility(View.GONE);
        }

        _type.setLabel(R.string.Type);
        _type.setValue(proposal.getType().getDisplayableName());
        _status.setLabel(R.string.Status);
        LS status = proposal.getStatus().getDisplayableName();
        // The status row shows the proposal status, then " - ", then the approver status, unless
        // the approver status is None.
        if (proposal.getApproverStatus() != ApproverStatus.None)
        {
            status = LS.concat(status, LS.fromString(" - "), proposal.getApproverStatus().getDisplayableName());
        }
        _status.setValue(status);

        _number.setLabel(R.string.Number);
        _number.setValue(String.valueOf(proposal.getServerId()));

        // Critical facilities proposals never show an amount. Other types show it formatted in the
        // proposal's own currency context.
        if (!isCriticalFacilities)
        {
            _amount.setVisibility(View.VISIBLE);
            _amount.setLabel(R.string.Amount);
            _amount.setValue(LS.formatMoney(proposal.getAmount(), proposal.getCurrencyContext()));
        }
        else
        {
            _amount.setVisibility(View.GONE);
        }

        _reference.setVisibility(View.VISIBLE);
        // The click handler is cleared before the branches run. If an earlier fill had set it, it
        // would otherwise stay on a reference that is no longer a work order; only the work order
        // branch sets it again.
        _reference.setOnClickListenerAndArrow(null);
        // Checked in order. A procedure template or incident report proposal shows that reference
        // even if it also has a work order id. A positive work order id, or the WorkOrder type,
        // wins over a work zone. With none of these the row is hidden.
        if (proposal.getType() == ProposalType.ProcedureTemplate)
        {
            _reference.setLabel(R.string.ReferenceType);
            _reference.setValue(proposal.getProcedureTemplateName());
        }
        else if (proposal.getType() == ProposalType.IncidentReportStart || proposal.getType() == ProposalType.IncidentReportCompletion)
        {
            _reference.setLabel(R.string.IncidentReport);
            _reference.setValue(proposal.getIncidentReportNumber());
        }
        else if (proposal.getWoServerId() > 0 || proposal.getType() == ProposalType.WorkOrder)
        {
            _reference.setLabel(R.string.WorkOrderNumber);
            _reference.setValue(proposal.getWoNumber());
            _reference.setOnClickListenerAndArrow(new SafeClickListener(){
                @Override
                public void handle()
                {
                    // When opened from work order details, finishing with OK returns to that
                    // screen instead of stacking a second one.
                    if (_isFromWoDetails)
                    {
                        finishWithOk();
                    }
                    else
                    {
                        WoDetailsActivity.show(ProposalDetailsActivity.this, StorageId.fromServerId(proposal.getWoServerId()));
                    }
                }
            });
        }
        else if (proposal.getWorkZoneId() > 0)
        {
            _reference.setLabel(R.string.WorkZone);
            _reference.setValue(proposal.getWorkZoneName());
        }
        else
        {
            _reference.setVisibility(View.GONE);
        }

        // The preview is computed up front. The row is hidden when the comment is empty, but its
        // label and value are still filled.
        String descPreview = StringTools.truncateStringSmart(proposal.getComment(), PROPOSAL_DESCRIPTION_PREVIEW_LENGTH);
        _description.setVisibility(StringTools.isEmpty(proposal.getComment()) ? View.GONE : View.VISIBLE);
        _description.setLabel(R.string.Description);
        _description.setValue(descPreview);
        _description.setOnClickListenerAndArrow(null);
        // A shorter preview means the text was truncated, so only then does the row open the full
        // comment. For example, a 250-character comment truncated near 100 characters gets the
        // arrow, while an 80-character one does not.
        if (descPreview.length() < proposal.getComment().length())
        {
            _description.setOnClickListenerAndArrow(new SafeClickListener(){
                @Override
                public void handle()
                {
                    ViewLongTextActivity.show(
                            ProposalDetailsActivity.this,
                            LS.fromResId(R.string.Description),
                            proposal.getComment());
                }
            });
        }

        // The row is hidden when there are no attachments. Its click handler is still set and
        // opens the document list for this proposal, keyed by its server id.
        _attachments.setVisibility(proposal.getAttachmentsCount() == 0 ? View.GONE : View.VISIBLE);
        _attachments.setLabel(R.string.Attachments);
        int count = proposal.getAttachmentsCount();
        _attachments.setValue(LS.fromResId(R.string.ProposalAttachments, LS.formatInteger(count)));
        _attachments.setOnClickListenerAndArrow(new SafeClickListener(){
            @Override
            public void handle()
            {
                DocumentsListActivity.show(ProposalDetailsActivity.this, ActorType.PROPOSAL, proposal.getServerId(), null);
            }
        });

        // The approvers row (editable) and the steps row (view only) are mutually exclusive. A
        // draft shows the editable approver list; any other status shows step progress.
        _approvers.setVisibility(isDraft() ? View.VISIBLE : View.GONE);
        _approvers.setLabel(R.string.Approvers);
        _approvers.setValue(LS.fromResId(R.string.ProposalCountApprovers, LS.formatInteger(proposal.getTotalApprovers())));
        _approvers.setOnClickListenerAndArrow(new SafeClickListener(){
            @Override
            public void handle()
            {
                EditApproverListActivity.show(ProposalDetailsActivity.this, proposal);
            }
        });

        _steps.setVisibility(isDraft() ? View.GONE : View.VISIBLE);
        _steps.setLabel(R.string.Steps);
        // Formats completed steps against total steps with the ProposalNumberStep resource.
        LS stepsStr = LS.fromResId(R.string.ProposalNumberStep, LS.formatInteger(proposal.getStepsCompleted()), LS.formatInteger(proposal.getTotalSteps()));
        _steps.setValue(stepsStr);
        _steps.setOnClickListenerAndArrow(new SafeClickListener(){
            @Override
            public void handle()
            {
                ViewApproverListActivity.show(ProposalDetailsActivity.this, proposal);
            }
        });

        // Hidden by default and shown only when a current approver id is positive. Without that
        // the row and any handler from an earlier fill stay invisible.
        _currentApprover.setVisibility(View.GONE);
        if (proposal.getCurrentApproverId() > 0)
        {
            _currentApprover.setVisibility(View.VISIBLE);
            _currentApprover.setLabel(R.string.ProposalCurrentApprover);
            _currentApprover.setValue(proposal.getCurrentApproverName());
            _currentApprover.setOnClickListenerAndArrow(new SafeClickListener(){
                @Override
                public void handle()
                {
                    ApproverDetailsActivity.show(
                            ProposalDetailsActivity.this,
                            proposal.getWoServerId(),
                            proposal.getCurrentApproverActorType(),
                            proposal.getCurrentApproverName(),
                            proposal.getCurrentApproverId());
                }
            });
        }

        _timeRemaining.setLabel(R.string.ProposalTimeRemaining);
        // A remaining time of zero is shown as Unknown. The row is visible only while the proposal
        // is Pending, whatever its value.
        _timeRemaining.setValue(proposal.getTimeRemaining() == 0 ? LS.fromResId(R.string.Unknown) : (DateTools.formatDurationUnrolled(proposal.getTimeRemaining())));
        _timeRemaining.setVisibility(ProposalStatus.Pending == proposal.getStatus() ? View.VISIBLE : View.GONE);

        // canApprove and canReject each recompute the full availability pair from the same
        // proposal, so the two buttons stay consistent.
        _approveBtn.setVisibility(canApprove(proposal) ? View.VISIBLE : View.GONE);
        _approveBtn.setOnClickListener(new SafeClickListener()
        {
            @Override
            public void handle()
            {
                // The handler keeps only the proposal id and work order id and writes them to a
                // parcel, so it can be handed to the editor screen and later run with the entered
                // comment.
                BaseEditLongTextActivity.TextConfig config = new BaseEditLongTextActivity.TextConfig.Builder()
                        .setTitle(LS.fromResId(R.string.ProposalApprove))
                        .setPositiveButtonKind(PositiveButtonKind.Save)
                        .setHandler(new ApproveResultHandler(proposal.getServerId(), proposal.getWoServerId()))
                        .setHint(LS.fromResId(R.string.Comment))
                        .setHelperText(LS.fromResId(R.string.ProposalApproveRejectDescription))
                        .setMaxLength(APPROVE_REJECT_COMMENT_MAX_LENGTH)
                        .build();
                EditLongTextActivity.show(ProposalDetailsActivity.this, config, -1);
            }
        });

        _rejectBtn.setVisibility(canReject(proposal) ? View.VISIBLE : View.GONE);
        _rejectBtn.setOnClickListener(new SafeClickListener()
        {
            @Override
            public void handle()
            {
                BaseEditLongTextActivity.TextConfig config = new BaseEditLongTextActivity.TextConfig.Builder()
                        .setTitle(LS.fromResId(R.string.ProposalReject))
                        .setPositiveButtonKind(PositiveButtonKind.Save)
                        .setHandler(new RejectResultHandler(proposal.getServerId(), proposal.getWoServerId()))
                        .setHint(LS.fromResId(R.string.Comment))
                        .setHelperText(LS.fromResId(R.string.ProposalApproveRejectDescription))
                        .setMaxLength(APPROVE_REJECT_COMMENT_MAX_LENGTH)
                        .build();
                EditLongTextActivity.show(ProposalDetailsActivity.this, config, -1);
            }
        });
    }

    /**
     * Returns the pair (canApprove, canReject). It starts from approve off and reject on. Pending
     * or Insufficient: a critical facilities proposal is approvable only by the current approver,
     * and rejectable by that approver or the proposal's creator. Otherwise someone in the approver
     * list can approve unless their status is None or Approved. A proxy approver outside the list
     * can approve up to their limit. Anyone else gets neither. Draft keeps reject only. Every
     * other status gets neither.
     */
    private Pair<Boolean, Boolean> getApproveRejectAvailability(Proposal proposal)
    {
        boolean canApprove = false;
        boolean canReject = true;
        if (proposal.getStatus() == ProposalStatus.Pending || proposal.getStatus() == ProposalStatus.Insufficient)
        {
            if (proposal.getType().isCriticalFacilitiesType())
            {
                canApprove = proposal.getApproverStatus() == ApproverStatus.CurrentApprover;
                // Rejection is withdrawn only when the user cannot approve and is also not the
                // creator, so a creator who is not the current approver can still reject.
                if (!canApprove && proposal.getCreatorId() != getMibetroContext().getSession().getUserId())
                {
                    canReject = false;
                }
            }
            else
            {
                if (proposal.isInApproverList())
                {
                    canApprove =
                            proposal.getApproverStatus() != ApproverStatus.None &&
                            proposal.getApproverStatus() != ApproverStatus.Approved;
                }
                else if (getMibetroContext().getSession().isProxyApprover())
                {
                    // The limit is resolved from workflow settings and static data in the
                    // proposal's currency context, so the comparison below uses one currency.
                    CurrencyValue nteLimit = getMibetroContext().getSession().getNteLimit(
                            getMibetroContext().getWorkflowSettings(),
                            getMibetroContext().getStaticData(),
                            proposal.getCurrencyContext());
                    // Equal amounts count as within the limit. For example, an amount of 1000
                    // against a limit of 1000 is approvable, and 1000.01 is not.
                    canApprove = proposal.getAmount().compareTo(nteLimit.getValue()) <= 0;
                }
                else
                {
                    canReject = false;
                }
            }
        }
        else if (proposal.getStatus() != ProposalStatus.Draft)
        {
            canReject = false;
        }
        return Pair.create(canApprove, canReject);
    }

    private boolean canApprove(Proposal proposal)
    {
        // Each call rebuilds the whole pair, reading session data each time.
        return getApproveRejectAvailability(proposal).first;
    }

    private boolean canReject(Proposal proposal)
    {
        return getApproveRejectAvailability(proposal).second;
    }

    private boolean isDraft()
    {
        // Reads the status from the current data holder rather than from a parameter, so it must
        // only be called after data has been loaded.
        return getDataHolder().getProposal().getStatus() == ProposalStatus.Draft;
    }

    @Override
    public DataSource createDataSource(Intent intent)
    {
        return new DataSource(intent);
    }

    @Override
    public int getCustomApplicationThemeId()
    {
        return 0;
    }

    @Override
    public boolean isSafeForNotifications()
    {
        return true;
    }

    /**
     * Carries the loaded proposal between the data source and the UI, and through a parcel when
     * state is saved.
     */
    public static class DataHolder extends AbstractDataHolder
    {
        private Proposal _proposal;

        public DataHolder()
        {
        }

        /**
         * The copy constructor passes the source to the base class but leaves _proposal null.
         * loadDataImpl sets it right after copying.
         */
        public DataHolder(DataHolder dataHolder)
        {
            super(dataHolder);
        }

        /**
         * Read order must mirror writeToParcel: base state first, then the proposal.
         */
        private DataHolder(ParcelReader parcel)
        {
            super(parcel);
            _proposal = (Proposal)parcel.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter parcel)
        {
            super.writeToParcel(parcel);
            parcel.writeMibetroParcelable(_proposal);
        }

        public Proposal getProposal()
        {
            return _proposal;
        }

        public void setProposal(Proposal proposal)
        {
            _proposal = proposal;
        }
    }

    /**
     * Loads the proposal with a single online request, keyed by the id taken from the launching
     * intent.
     */
    public static class DataSource extends AbstractDataSource<DataHolder>
    {
        private final int _proposalId;

        public DataSource(Intent activityIntent)
        {
            // Reload-after-restore mode is passed to the base class. A missing id extra reads as 0
            // and is still sent to the server.
            super(PersistIsLoadedState.ReLoadAfterRestore);
            _proposalId = activityIntent.getIntExtra(INTENT_PROPOSAL_ID, 0);
        }

        private DataSource(ParcelReader parcel)
        {
            super(parcel);
            // Only the id is parceled. The proposal itself lives in the DataHolder.
            _proposalId = parcel.readInt();
        }

        @Override
        public void writeToParcel(ParcelWriter parcel)
        {
            super.writeToParcel(parcel);
            parcel.writeInt(_proposalId);
        }

        @Override
        public DataHolder createEmptyDataHolder()
        {
            return new DataHolder();
        }

        @Override
        public DataHolder loadDataImpl(DataHolder currentDataHolder, boolean isForReload, DataSourceLoadingContext loadingContext)
                throws Exception
        {
            // Starts from a copy of the current holder, then replaces its proposal with the
            // freshly fetched one.
            DataHolder result = createDataHolder(currentDataHolder);
            ProposalDetailsMessage message = new ProposalDetailsMessage(_proposalId);
            loadingContext.sendMessageOnline(message);
            // The proposal is read as soon as sendMessageOnline returns, so it must already have
            // been set by handleResponse at that point.
            result.setProposal(message.getProposal());
            return result;
        }
    }

    /**
     * Single request tagged "prop" that sends the proposal id as the "id" attribute and parses the
     * reply into a Proposal.
     */
    public static class ProposalDetailsMessage extends BaseSingleMessage
    {
        private final int _proposalId;
        private Proposal _proposal;

        public ProposalDetailsMessage(int proposalId)
        {
            _proposalId = proposalId;
        }

        public ProposalDetailsMessage(ParcelReader parcel)
        {
            super(parcel);
            // Only the id is restored from a parcel. The parsed proposal is not persisted.
            _proposalId = parcel.readInt();
        }

        @Override
        public void writeToParcel(ParcelWriter parcel)
        {
            super.writeToParcel(parcel);
            parcel.writeInt(_proposalId);
        }

        @Override
        public void fillRequest(XmlRequest request) throws MissingLocalObjectException
        {
            request.attribute("id", _proposalId);
        }

        @Override
        public void handleResponse(XmlResponseElement responseElement) throws MissingLocalObjectException
        {
            // Base handling runs first, then a new Proposal is parsed from the response element
            // using the session.
            super.handleResponse(responseElement);
            _proposal = new Proposal();
            _proposal.parseFromXml(getContext().getSession(), responseElement);
        }

        @Override
        public LS getErrorDescription(ServerFailureException ex)
        {
            // A missing record gets a proposal-specific message. Every other failure code keeps
            // the base description.
            if (XsCode.RECORD_NOT_FOUND == ex.getCode())
            {
                return LS.fromResId(R.string.PropNotFound);
            }
            return super.getErrorDescription(ex);
        }

        public Proposal getProposal()
        {
            return _proposal;
        }

        @Override
        public String getTagName()
        {
            return "prop";
        }
    }

    /**
     * Runs with the comment confirmed in the editor. It is parcelable, so it carries only ids
     * rather than the proposal.
     */
    public static class ApproveResultHandler extends SimpleResultHandler<String>
    {
        private final int _proposalId;
        private final int _woServerId;

        public ApproveResultHandler(int proposalId, int woServerId)
        {
            _proposalId = proposalId;
            _woServerId = woServerId;
        }

        public ApproveResultHandler(ParcelReader parcel)
        {
            super(parcel);
            _proposalId = parcel.readInt();
            _woServerId = parcel.readInt();
        }

        @Override
        public void writeToParcel(ParcelWriter parcel)
        {
            super.writeToParcel(parcel);
            parcel.writeInt(_proposalId);
            parcel.writeInt(_woServerId);
        }

        @Override
        public void handleResult(BaseActivity activity, String comment)
        {
            WorkOrderManager woManager = activity.getMibetroContext().getWorkOrderManager();
            // The work order id comes from the proposal. When no local work order matches it,
            // nothing is saved and only the server message is sent.
            WorkOrder wo = woManager.getAnyWoByStorageId(StorageId.fromServerId(_woServerId));
            if (wo != null)
            {
                // The stored work order shows Approved immediately, before the server has
                // processed the action.
                wo.setProposalStatus(ProposalStatus.Approved);
                woManager.saveWorkOrderToDB(wo);
            }
            activity.getMibetroContext().getMessageManager()
                    .sendMessage(ProposalActionMessage.createForApprove(_proposalId, comment));
            // Finishes whatever activity the handler is given, with an OK result.
            activity.finishWithOk();
        }
    }

    /**
     * Mirror of ApproveResultHandler that records Rejected locally and sends the reject action.
     */
    public static class RejectResultHandler extends SimpleResultHandler<String>
    {
        private final int _proposalId;
        private final int _woServerId;

        public RejectResultHandler(int proposalId, int woServerId)
        {
            _proposalId = proposalId;
            _woServerId = woServerId;
        }

        public RejectResultHandler(ParcelReader parcel)
        {
            super(parcel);
            _proposalId = parcel.readInt();
            _woServerId = parcel.readInt();
        }

        @Override
        public void writeToParcel(ParcelWriter parcel)
        {
            super.writeToParcel(parcel);
            parcel.writeInt(_proposalId);
            parcel.writeInt(_woServerId);
        }

        @Override
        public void handleResult(BaseActivity activity, String comment)
        {
            WorkOrderManager woManager = activity.getMibetroContext().getWorkOrderManager();
            WorkOrder wo = woManager.getAnyWoByStorageId(StorageId.fromServerId(_woServerId));
            if (wo != null)
            {
                // The local status is saved as Rejected before the action message is sent.
                wo.setProposalStatus(ProposalStatus.Rejected);
                woManager.saveWorkOrderToDB(wo);
            }

            activity.getMibetroContext().getMessageManager()
                    .sendMessage(ProposalActionMessage.createForReject(_proposalId, comment));
            activity.finishWithOk();
        }
    }

    /**
     * Offline message tagged "propa" that carries one approve or reject action together with its
     * comment.
     */
    public static class ProposalActionMessage extends BaseOfflineMessage
    {
        private final int _proposalId;
        private final ProposalAction _proposalAction;
        private final String _comment;

        /**
         * Private: callers go through createForApprove or createForReject, so the action is always
         * one of the two enum values.
         */
        private ProposalActionMessage(int proposalId, ProposalAction proposalAction, String comment)
        {
            super();
            _proposalId = proposalId;
            _proposalAction = proposalAction;
            _comment = comment;
        }

        private ProposalActionMessage(ParcelReader parcel)
        {
            super(parcel);
            _proposalId = parcel.readInt();
            // Fields are read in the same order writeToParcel writes them: id, serialized action,
            // comment.
            _proposalAction = (ProposalAction)parcel.readSerializable();
            _comment = parcel.readString();
        }

        public static ProposalActionMessage createForApprove(int proposalId, String comment)
        {
            return new ProposalActionMessage(proposalId, ProposalAction.APPROVE, comment);
        }

        public static ProposalActionMessage createForReject(int proposalId, String comment)
        {
            return new ProposalActionMessage(proposalId, ProposalAction.REJECT, comment);
        }

        @Override
        public void writeToParcel(ParcelWriter parcel)
        {
            super.writeToParcel(parcel);
            parcel.writeInt(_proposalId);
            parcel.writeSerializable(_proposalAction);
            parcel.writeString(_comment);
        }

        @Override
        public void fillRequest(XmlRequest request) throws MissingLocalObjectException
        {
            request.attribute("id", _proposalId);
            // The action goes out as its numeric id from ProposalAction, and the comment as the
            // "c" attribute.
            request.attribute("a", _proposalAction.getActionId());
            request.attribute("c", _comment);
        }

        @Override
        public void handleResponse(XmlResponseElement responseElement) throws MissingLocalObjectException
        {
            super.handleResponse(responseElement);
            // The server may return a work order id in "xw", with 0 when absent. A details request
            // is sent only when that id is positive and the work order is already stored locally.
            int woId = responseElement.getIntAttribute("xw", 0);
            if (woId > 0)
            {
                StorageId woStorageId = StorageId.fromServerId(woId);
                if (getContext().getWorkOrderManager().getAnyWoByStorageId(woStorageId) != null)
                {
                    getContext().getMessageManager().sendMessage(new WODetailsMessage(woStorageId, true));
                }
            }
        }

        @Override
        public String getTagName()
        {
            return "propa";
        }

        /**
         * Numeric action codes sent in the "a" attribute: APPROVE is 1 and REJECT is 2.
         */
        public enum ProposalAction
        {
            APPROVE(1),
            REJECT(2),;

            private final int _actionId;

            ProposalAction(int actionId)
            {
                _actionId = actionId;
            }

            public int getActionId()
            {
                return _actionId;
            }
        }
    }
}
