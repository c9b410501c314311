/*
 * Starts a work-order action by opening either a reason-list screen or a note screen. startAction
 * first checks whether a manager is starting a work order on which they are neither primary nor
 * secondary assignee. If so, and the holder is not yet confirmed, it shows an OK/Cancel dialog.
 * The dialog's OK callback marks the shared holder confirmed, builds a fresh helper and calls
 * startAction again, and this time the call passes through to explicitlyStartAction. The
 * confirmation state lives in the data holder, which the callback carries when it is parcelled.
 */
package com.mibetro.corrigonet.ui.wo.actions.actions;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.dialogs.OkCancelDialog;
import com.mibetro.common.ui.dialogs.OkDialog;
import com.mibetro.corrigonet.action.Action;
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext;
import com.mibetro.corrigonet.ui.wo.actions.ActionReasonListActivity;
import com.mibetro.corrigonet.ui.wo.actions.WoActionNoteActivity;
import com.mibetro.corrigonet.wo.WorkOrder;

public class ReasonWoActionHelper<ActivityT extends MibetroUiContext & WorkOrderUiContext> extends BaseWoActionHelper<ActivityT, ReasonWoActionHelper<ActivityT>, ReasonWoActionDataHolder<ActivityT>> {
    public ReasonWoActionHelper(ActivityT activity, ReasonWoActionDataHolder<ActivityT> actionDataHolder) {
        super(activity, actionDataHolder);
    }

    @Override
    public void startAction() {
        WorkOrder wo = getActivity().getExistingWorkOrder();
        // All three conditions must hold for the dialog path. Otherwise, for any non-START action,
        // an assigned user or a non-manager, control goes straight to explicitlyStartAction.
        if (getActionDataHolder().getAction() == Action.START
            && !wo.isPrimaryOrSecondaryAssignee()
        && getActivity().getMibetroContext().getSession().hasManagerPermission()) {
            if(!getActionDataHolder().isStartAssignmentConfirmed()) {
                // Managers starting a work order they are not assigned to must confirm first
                OkDialog confirmDialog = new OkCancelDialog<>(2131820848, 2131822316, new OnConfirmStartAction<ActivityT>(getActionDataHolder()));
                // The OK button is labelled with the action's displayable name instead of a fixed
                // text.
                confirmDialog.setOkName(getActionDataHolder().getAction().getDisplayableName());
                getActivity().showDialog(confirmDialog);
                // Returning here leaves the rest of the action to the dialog callback. Without it,
                // the reason or note screen would open before the manager confirmed.
                return;
            }
        }
        explicitlyStartAction();
    }

    /**
     * Skips the confirmation check entirely. Actions that support reasons open the reason list,
     * and all others open the note screen.
     */
    public final void explicitlyStartAction() {
        if (getActionDataHolder().getAction().isActionReasonSupported()) {
            showActionReasonActivity();
        } else {
            showActionNoteActivity();
        }
    }

    private void showActionNoteActivity() {
        // Both screens get the work order's storage id and the same data holder, so they keep the
        // action's state, including the confirmation flag.
        WoActionNoteActivity.show(getActivity(), getActivity().getExistingWorkOrder().getStorageId(), getActionDataHolder());
    }

    private void showActionReasonActivity() {
        ActionReasonListActivity.show(getActivity(), getActivity().getExistingWorkOrder().getStorageId(), getActionDataHolder());
    }

    public static class OnConfirmStartAction<ActivityT extends MibetroUiContext & WorkOrderUiContext> extends SimpleActivityAction<ActivityT> {
        public enum ConfirmationType {
            ASSIGNMENT, ESTIMATE
        }

        /**
         * Parcelled with the callback so that, after a restore, the OK handler still updates the
         * same action state it was created with.
         */
        private final ReasonWoActionDataHolder<ActivityT> _actionDataHolder;

        public OnConfirmStartAction(ReasonWoActionDataHolder<ActivityT> actionDataHolder) {
            super();
            _actionDataHolder = actionDataHolder;
        }

        public OnConfirmStartAction(ParcelReader reader) {
            super(reader);
            _actionDataHolder = (ReasonWoActionDataHolder<ActivityT>) reader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeMibetroParcelable(_actionDataHolder);
        }

        @Override
        public void onAction(ActivityT activity) {
            // The flag must be set before the new helper runs startAction. Otherwise the check in
            // startAction would show the dialog again.
            _actionDataHolder.setStartAssignmentConfirmed(true);
            // createHelper picks the helper class by action. For START this is a
            // ReasonWoActionHelper, whose startAction now goes directly to explicitlyStartAction.
            ReasonWoActionHelper oneTimeActionHelper = _actionDataHolder.createHelper(activity);
            oneTimeActionHelper.startAction();
        }
    }
}
