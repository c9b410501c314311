/*
 * Runs the visit check-in flow for the work order held by the activity. startAction fetches visit
 * info from the server in a background task and stores the reply in the data holder. A chain of
 * checks then either shows a yes/no dialog or moves on to the next check. Each dialog carries a
 * parcelable action that rebuilds a helper from the data holder and resumes the chain. The last
 * step runs VisitCheckInWoAction in a background task, and onExecuteActionCompleted shows the
 * visit number before navigating back to the work order details or list.
 */
package com.mibetro.corrigonet.ui.wo.actions.actions;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.ui.dialogs.OkCancelDialog;
import com.mibetro.common.ui.dialogs.OkDialog;
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext;
import com.mibetro.corrigonet.ui.wo.details.WoDetailsActivity;

public class VisitCheckInWoActionHelper<ActivityT extends MibetroUiContext & WorkOrderUiContext> extends
        BaseWoActionHelper<ActivityT, VisitCheckInWoActionHelper<ActivityT>, VisitCheckInWoActionDataHolder<ActivityT>> {

    public VisitCheckInWoActionHelper(ActivityT activity, VisitCheckInWoActionDataHolder<ActivityT> actionDataHolder) {
        super(activity, actionDataHolder);
    }

    @Override
    public void startAction() {
        // The server id is read on the calling thread and kept in a final local so the background
        // job can use it.
        final int workOrderServerId = getActivity().getExistingWorkOrder().getServerId();

        getActivity().executeTask(new MibetroAsyncTask<ActivityT, WoVisitInfoMessage>(AsyncTaskKind.LOAD) {

            @Override
            public WoVisitInfoMessage makeBackgroundJob() throws Exception {
                WoVisitInfoMessage woVisitInfoMessage = new WoVisitInfoMessage(workOrderServerId);
                // The message object itself becomes the task result; its three flags are consulted
                // later through the data holder.
                getContext().getMessageManager().sendMessageOnline(woVisitInfoMessage);
                return woVisitInfoMessage;
            }

            @Override
            public void handleResult(WoVisitInfoMessage result, ActivityT context) {
                // The reply must be stored before the chain starts, because every check below
                // queries the data holder. A new helper is then built for the context the task
                // hands back, and that helper begins the chain.
                getActionDataHolder().setWoVisitInfoMessageResult(result);
                getActionDataHolder().createHelper(context).checkIfNewerWorkOrderExists();
            }
        });
    }

    /**
     * First check. If a newer visit work order exists, it asks a yes/no question whose action
     * jumps straight to the previous-visit check-out step, so the period check is skipped on that
     * path. Otherwise it falls through to the period check.
     */
    private void checkIfNewerWorkOrderExists() {
        if (getActionDataHolder().isNewerVisitWoExists()) {
            OkCancelDialog<ActivityT> dialog = new OkCancelDialog<ActivityT>(LS.fromResId(2131822363),
                    new CheckIfPrevVisitCheckOutPossibleAction<ActivityT>(getActionDataHolder()));
            dialog.setYesNoStyle();
            getActivity().showDialog(dialog);
        } else {
            checkIfWorkOrderPeriodFinished();
        }
    }

    /**
     * Second check, reached only when no newer visit work order exists. A finished period leads to
     * a yes/no question that continues at the same next step; otherwise that step runs directly.
     */
    private void checkIfWorkOrderPeriodFinished() {
        if (getActionDataHolder().isVisitWoPeriodFinished()) {
            OkCancelDialog<ActivityT> dialog = new OkCancelDialog<ActivityT>(LS.fromResId(2131822364),
                    new CheckIfPrevVisitCheckOutPossibleAction<ActivityT>(getActionDataHolder()));
            dialog.setYesNoStyle();
            getActivity().showDialog(dialog);
        } else {
            checkIfPrevVisitCheckOutPossible();
        }
    }

    private void checkIfPrevVisitCheckOutPossible() {
        // Unlike the two earlier checks, a true flag is what raises the question here. When
        // check-out of the last visit is not possible, the check-in runs at once.
        if (getActionDataHolder().isLastVisitCheckOutPossible()) {
            OkCancelDialog<ActivityT> dialog = new OkCancelDialog<ActivityT>(LS.fromResId(2131822365),
                    new ExecuteActionAction<ActivityT>(getActionDataHolder()));
            dialog.setYesNoStyle();
            getActivity().showDialog(dialog);
        } else {
            executeAction();
        }
    }

    private void executeAction() {
        getActivity().executeTask(new DelegatedUIActionAsyncTask() {
            @Override
            public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext dataSourceContext) throws Exception {
                // Runs inside the background job with the data holder and the activity's existing
                // work order. The DelegatedUIAction that executeAction returns becomes the task's
                // result.
                VisitCheckInWoAction action = new VisitCheckInWoAction(VisitCheckInWoActionHelper.this.getActionDataHolder());
                return action.executeAction(VisitCheckInWoActionHelper.this.getActivity(),
                        VisitCheckInWoActionHelper.this.getActivity().getExistingWorkOrder());
            }
        });
    }

    /**
     * Builds the dialog text from the visit number in the result, formatted as an integer. Its
     * action then navigates back to the work order details or list.
     */
    public void onExecuteActionCompleted(VisitCheckInOutResult executeActionResult) {
        OkDialog<MibetroUiContext> dialog = new OkDialog<MibetroUiContext>(
                LS.fromResId(2131822367, LS.formatInteger(executeActionResult.getVisitNumber())),
                new BackToWoDetailsAction());
        getActivity().showDialog(dialog);
    }

    /**
     * Dialog action that resumes the flow at executeAction. It keeps the data holder, so after the
     * action is written to and read back from a parcel the flow can continue with a fresh helper
     * for whichever activity runs it.
     */
    public static class ExecuteActionAction<ActivityT extends MibetroUiContext & WorkOrderUiContext> extends SimpleActivityAction<ActivityT> {
        private final VisitCheckInWoActionDataHolder<ActivityT> _actionDataHolder;


        public ExecuteActionAction(VisitCheckInWoActionDataHolder<ActivityT> actionDataHolder) {
            super();
            _actionDataHolder = actionDataHolder;
        }


        public ExecuteActionAction(ParcelReader parcel) {
            super(parcel);
            // The fields are read in the same order writeToParcel writes them: base fields first,
            // then the data holder.
            _actionDataHolder = parcel.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter dest) {
            super.writeToParcel(dest);
            dest.writeMibetroParcelable(_actionDataHolder);
        }

        @Override
        public void onAction(ActivityT activity) {
            // executeAction is private, but this nested class can still call it because it is
            // declared inside the helper.
            _actionDataHolder.createHelper(activity).executeAction();
        }

    }

    /**
     * Shared by the newer-work-order and period-finished questions. It enters the chain at the
     * previous-visit check-out step.
     */
    public static class CheckIfPrevVisitCheckOutPossibleAction<ActivityT extends MibetroUiContext & WorkOrderUiContext> extends SimpleActivityAction<ActivityT> {
        private final VisitCheckInWoActionDataHolder<ActivityT> _actionDataHolder;


        public CheckIfPrevVisitCheckOutPossibleAction(VisitCheckInWoActionDataHolder<ActivityT> actionDataHolder) {
            super();
            _actionDataHolder = actionDataHolder;
        }


        public CheckIfPrevVisitCheckOutPossibleAction(ParcelReader parcel) {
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
            _actionDataHolder.createHelper(activity).checkIfPrevVisitCheckOutPossible();
        }

    }

    /**
     * It has no fields of its own, so parcelling covers only the base class state.
     */
    public static class BackToWoDetailsAction extends SimpleActivityAction<MibetroUiContext> {
        public BackToWoDetailsAction() {
            super();
        }

        public BackToWoDetailsAction(ParcelReader parcel) {
            super(parcel);
        }

        @Override
        public void onAction(MibetroUiContext activity) {
            activity.applyCompoundNavigation(WoDetailsActivity.createBackToWoDetailsOrListNavigation());
        }
    }


}
