/*
 * Runs the visit check-out flow for the activity's work order. Visit info is first fetched from
 * the server in a background task and stored in the data holder. Three checks follow in order,
 * each either asking the user through a dialog whose parcelable action resumes the flow, or moving
 * on. The flow then opens VisitCheckOutCommentActivity with the data holder. executeAction runs
 * VisitCheckOutWoAction in the background, and onExecuteActionCompleted records the visit id and
 * leads, through an optional dialog, to navigation back to the work order that then opens the
 * visit's documents.
 */
package com.mibetro.corrigonet.ui.wo.actions.actions;

import android.content.Intent;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.ui.delegatedactions.SimpleDelegatedUIAction;
import com.mibetro.common.ui.dialogs.OkCancelDialog;
import com.mibetro.common.ui.dialogs.OkDialog;
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext;
import com.mibetro.corrigonet.ui.wo.actions.VisitCheckOutCommentActivity;
import com.mibetro.corrigonet.ui.wo.details.WoDetailsActivity;
import com.mibetro.corrigonet.ui.wo.documents.VisitDocumentsListActivity;

public class VisitCheckOutWoActionHelper<ActivityT extends MibetroUiContext & WorkOrderUiContext> extends
        BaseWoActionHelper<ActivityT, VisitCheckOutWoActionHelper<ActivityT>, VisitCheckOutWoActionDataHolder<ActivityT>> {

    public VisitCheckOutWoActionHelper(ActivityT activity, VisitCheckOutWoActionDataHolder<ActivityT> actionDataHolder) {
        super(activity, actionDataHolder);
    }

    @Override
    public void startAction() {
        // The server id is captured on the calling thread as a final local for use by the
        // background job.
        final int workOrderServerId = getActivity().getExistingWorkOrder().getServerId();

        getActivity().executeTask(new MibetroAsyncTask<ActivityT, WoVisitInfoMessage>(AsyncTaskKind.LOAD) {

            @Override
            public WoVisitInfoMessage makeBackgroundJob() throws Exception {
                WoVisitInfoMessage woVisitInfoMessage = new WoVisitInfoMessage(workOrderServerId);
                getContext().getMessageManager().sendMessageOnline(woVisitInfoMessage);
                return woVisitInfoMessage;
            }

            @Override
            public void handleResult(WoVisitInfoMessage result, ActivityT context) {
                // The reply is stored first because every later check reads it from the data
                // holder. A helper built for the returned context then starts the chain.
                getActionDataHolder().setWoVisitInfoMessageResult(result);
                getActionDataHolder().createHelper(context).checkIfNewerWorkOrderExists();
            }
        });
    }

    /**
     * First check. When a newer visit work order exists, a yes/no question continues at the
     * last-visit check, skipping the period check; otherwise the period check runs.
     */
    private void checkIfNewerWorkOrderExists() {
        if (getActionDataHolder().isNewerVisitWoExists()) {
            OkCancelDialog<ActivityT> dialog = new OkCancelDialog<ActivityT>(LS.fromResId(2131822363),
                    new CheckIfLastVisitCheckOutPossibleAction<ActivityT>(getActionDataHolder()));
            dialog.setYesNoStyle();
            getActivity().showDialog(dialog);
        } else {
            checkIfWorkOrderPeriodFinished();
        }
    }

    /**
     * Second check. It is reached only when no newer visit work order exists, and both of its
     * branches lead to the last-visit check.
     */
    private void checkIfWorkOrderPeriodFinished() {
        if (getActionDataHolder().isVisitWoPeriodFinished()) {
            OkCancelDialog<ActivityT> dialog = new OkCancelDialog<ActivityT>(LS.fromResId(2131822364),
                    new CheckIfLastVisitCheckOutPossibleAction<ActivityT>(getActionDataHolder()));
            dialog.setYesNoStyle();
            getActivity().showDialog(dialog);
        } else {
            checkIfLastVisitCheckOutPossible();
        }
    }

    private void checkIfLastVisitCheckOutPossible() {
        // The flag is negated here, the reverse of the check-in flow. When check-out of the last
        // visit is not possible the user gets a proceed/cancel question, and both paths end at the
        // comment screen.
        if (!getActionDataHolder().isLastVisitCheckOutPossible()) {
            OkCancelDialog<ActivityT> dialog = new OkCancelDialog<ActivityT>(LS.fromResId(2131822366),
                    new ShowVisitCheckOutCommentActivityAction<ActivityT>(getActionDataHolder()));
            dialog.setProceedCancelStyle();
            getActivity().showDialog(dialog);
        } else {
            showVisitCheckOutCommentActivity();
        }
    }

    private void showVisitCheckOutCommentActivity() {
        // The comment screen receives the work order's storage id and the whole data holder under
        // the "actionDataHolder" key, so it works from the same state the checks used.
        Intent intent = getActivity().createIntent(VisitCheckOutCommentActivity.class);
        IntentHelper.putWoId(intent, getActivity().getExistingWorkOrder().getStorageId());
        IntentHelper.putExtra(intent, "actionDataHolder", getActionDataHolder());
        getActivity().startActivity(intent);
    }

    /**
     * Public so code outside this helper can start the check-out once a comment is ready. The
     * action is built from the current data holder, so a comment set on that holder before this
     * call is the one sent.
     */
    public void executeAction() {
        getActivity().executeTask(new DelegatedUIActionAsyncTask() {
            @Override
            public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext dataSourceContext) throws Exception {
                VisitCheckOutWoAction action = new VisitCheckOutWoAction(VisitCheckOutWoActionHelper.this.getActionDataHolder());
                return action.executeAction(VisitCheckOutWoActionHelper.this.getActivity(),
                        VisitCheckOutWoActionHelper.this.getActivity().getExistingWorkOrder());
            }
        });
    }

    public void onExecuteActionCompleted(VisitCheckInOutResult executeActionResult) {
        VisitCheckOutWoActionDataHolder actionDataHolder = getActionDataHolder();
        // The visit id is stored before either branch runs, because showVisitAttachmentsActivity
        // reads it from the holder, both directly and after the dialog.
        actionDataHolder.setVisitId(executeActionResult.getVisitId());

        // When the result reports a newly created visit, an OK dialog showing the visit number
        // comes first and its action opens the attachments. Otherwise the attachments open at
        // once.
        if (executeActionResult.isVisitCreated()) {
            OkDialog<ActivityT> dialog = new OkDialog<ActivityT>(
                    LS.fromResId(2131822368, LS.formatInteger(executeActionResult.getVisitNumber())),
                    new ShowVisitAttachmentsActivityAction<ActivityT>(getActionDataHolder()));
            getActivity().showDialog(dialog);
        } else {
            showVisitAttachmentsActivity();
        }
    }

    private void showVisitAttachmentsActivity() {
        // Navigates back to the work order details or list, passing a ShowVisitAttachmentsAction
        // that carries only the visit id.
        getActivity().applyCompoundNavigation(WoDetailsActivity.createBackToWoDetailsOrListNavigation(
                new ShowVisitAttachmentsAction(getActionDataHolder().getVisitId())));
    }

    /**
     * OK-dialog action that keeps the data holder, and with it the stored visit id, so the
     * attachments step can run on a fresh helper after parcelling.
     */
    public static class ShowVisitAttachmentsActivityAction<ActivityT extends MibetroUiContext & WorkOrderUiContext> extends SimpleActivityAction<ActivityT> {
        private final VisitCheckOutWoActionDataHolder<ActivityT> _actionDataHolder;

        public ShowVisitAttachmentsActivityAction(VisitCheckOutWoActionDataHolder<ActivityT> actionDataHolder) {
            super();
            _actionDataHolder = actionDataHolder;
        }

        public ShowVisitAttachmentsActivityAction(ParcelReader parcel) {
            super(parcel);
            _actionDataHolder = parcel.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter dest) {
            super.writeToParcel(dest);
            dest.writeMibetroParcelable(_actionDataHolder);
        }

        @Override
        public void onAction(ActivityT activity) {
            _actionDataHolder.createHelper(activity).showVisitAttachmentsActivity();
        }
    }

    /**
     * Carries only the visit id, so it stays valid after parcelling without the data holder.
     */
    public static class ShowVisitAttachmentsAction extends SimpleDelegatedUIAction<MibetroUiContext> {
        private final int _visitId;


        public ShowVisitAttachmentsAction(int visitId) {
            super();
            _visitId = visitId;
        }


        public ShowVisitAttachmentsAction(ParcelReader parcel) {
            super(parcel);
            // The visit id is read after the base fields, matching writeToParcel.
            this._visitId = parcel.readInt();
        }

        @Override
        public void writeToParcel(ParcelWriter dest) {
            super.writeToParcel(dest);
            dest.writeInt(_visitId);
        }

        @Override
        public void showUI(MibetroUiContext activity) {
            VisitDocumentsListActivity.show(activity, _visitId);
        }

    }

    /**
     * Shared by the newer-work-order and period-finished questions. It resumes the chain at the
     * last-visit check.
     */
    public static class CheckIfLastVisitCheckOutPossibleAction<ActivityT extends MibetroUiContext & WorkOrderUiContext> extends SimpleActivityAction<ActivityT> {
        private final VisitCheckOutWoActionDataHolder<ActivityT> _actionDataHolder;


        public CheckIfLastVisitCheckOutPossibleAction(VisitCheckOutWoActionDataHolder<ActivityT> actionDataHolder) {
            super();
            _actionDataHolder = actionDataHolder;
        }


        public CheckIfLastVisitCheckOutPossibleAction(ParcelReader parcel) {
            super(parcel);
            _actionDataHolder = parcel.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter dest) {
            super.writeToParcel(dest);
            dest.writeMibetroParcelable(_actionDataHolder);
        }

        @Override
        public void onAction(ActivityT activity) {
            _actionDataHolder.createHelper(activity).checkIfLastVisitCheckOutPossible();
        }

    }

    public static class ShowVisitCheckOutCommentActivityAction<ActivityT extends MibetroUiContext & WorkOrderUiContext> extends SimpleActivityAction<ActivityT> {
        private final VisitCheckOutWoActionDataHolder<ActivityT> _actionDataHolder;

        public ShowVisitCheckOutCommentActivityAction(VisitCheckOutWoActionDataHolder<ActivityT> _actionDataHolder) {
            // With no explicit super call, the superclass's no-argument constructor runs, the same
            // one the other actions call explicitly.
            this._actionDataHolder = _actionDataHolder;
        }

        public ShowVisitCheckOutCommentActivityAction(ParcelReader parcel) {
            super(parcel);
            _actionDataHolder = parcel.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter dest) {
            super.writeToParcel(dest);
            dest.writeMibetroParcelable(_actionDataHolder);
        }

        @Override
        public void onAction(ActivityT activity) {
            _actionDataHolder.createHelper(activity).showVisitCheckOutCommentActivity();
        }
    }



}
