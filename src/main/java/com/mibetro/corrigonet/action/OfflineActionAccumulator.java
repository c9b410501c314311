/*
 * Builds ActionMessage objects for one work order, changes that WO locally, then saves it, queues
 * the single message or batch and records GPS. It also holds the hold and reopen rules.
 * saveNextStatusAfterReOpen stores OPEN or NEW before a hold. getNextStatusAfterReOpen picks the
 * reopen status. clearLastActionReason keeps the approval-hold reason. Flag actions branch on
 * whether the server version supports multiple flags.
 */
package com.mibetro.corrigonet.action;

import android.location.Location;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.OfflineException;
import com.mibetro.common.queue.OfflineBatchMessage;
import com.mibetro.common.queue.OfflineMessage;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.gps.GpsReason;
import com.mibetro.corrigonet.jcservice.LoginFailureException;
import com.mibetro.corrigonet.queue.ServerFailureException;
import com.mibetro.corrigonet.ui.wo.actions.ActionValidationResult;
import com.mibetro.corrigonet.wo.WONoteMessage;
import com.mibetro.corrigonet.wo.WorkOrder;

import mibetro.enterprise.shared.serverversion.data.ServerVersionHelper;

/*package*/class OfflineActionAccumulator extends AbstractActionAccumulator<OfflineMessage, ActionMessage, OfflineBatchMessage> {
    public OfflineActionAccumulator(MibetroContext context, WorkOrder wo, ActionValidationResult actionValidationResult) {
        // Each accumulator gets its own batch, which processActionOffline later sends.
        super(context, wo, actionValidationResult, new OfflineBatchMessage());
    }

    @Override
    public ActionMessage createActionMessage(StorageId woStorageId, Action action, long actionTime, long actionTimeOffset,
                                                WorkOrder.Status nextStatus, WorkOrder.Status currentStatus, String note, Location location) {
        ActionMessage actionMessage = new ActionMessage(woStorageId, action, actionTime, actionTimeOffset,
                nextStatus, currentStatus, _actionValidationResult, location);

        // Comments are set only for a non-empty note, so null and "" both leave them unset.
        if (!StringTools.isEmpty(note)) {
            actionMessage.setComments(note);
        }
        return actionMessage;
    }

    /**
     * Shares the checked-exception signature of the online variant but only delegates to the
     * offline path.
     */
    public void processAction() throws LoginFailureException, OfflineException, ServerFailureException, MissingLocalObjectException {
        processActionOffline();
    }

    public void processActionOffline() {
        // The WO is saved before its message is queued, so local state is stored before the
        // message goes to the queue.
        getWorkOrderManager().saveWorkOrderToDB(_wo);

        getMessageManager().sendMessage(_batchMessage.getTheOnlyMessageOrBatch());
        sendGps();
    }

    /**
     * Determines the status to restore on re-open: OPEN for any open status, NEW otherwise.
     *
     * @param newWoStatus the current work order status.
     */
    private WorkOrder.Status calculateOldStatusForHoldAndAttention(WorkOrder.Status newWoStatus) {
        WorkOrder.Status oldWoStatus;
        // For example, OPEN_IN_PROGRESS gives OPEN, while NEW, ONHOLD or any other non-open status
        // gives NEW.
        switch (newWoStatus) {
            case OPEN:
            case OPEN_IN_PROGRESS:
            case OPEN_PAUSED:
                oldWoStatus = WorkOrder.Status.OPEN;
                break;
            default:
                oldWoStatus = WorkOrder.Status.NEW;
        }
        return oldWoStatus;
    }


    public void saveNextStatusAfterReOpen() {
        WorkOrder.Status currentStatus = _wo.getStatus();
        WorkOrder.Status nextStatus = calculateOldStatusForHoldAndAttention(currentStatus);
        _wo.setNextStatusAfterReOpen(nextStatus);
    }

    /**
     * Has side effects: it may set reason 1306 or clear the saved status, so call it once per
     * reopen.
     */
    public WorkOrder.Status getNextStatusAfterReOpen() {
        final boolean noApprovalNeeded = _wo.isNoApprovalNeeded();

        final boolean isCriticalFacility = _wo.getCriticalFacilityWoState().isCritical();
        // A critical-facility WO without the no-approval mark goes back ONHOLD instead of
        // reopening.
        if (isCriticalFacility && !noApprovalNeeded) {
            // action reason id marking a WO moved on hold for approval
            _wo.setLastActionReasonId(1306);
            return WorkOrder.Status.ONHOLD;
        }

        WorkOrder.Status newStatus = WorkOrder.Status.NEW;
        final WorkOrder.Status currentStatus = _wo.getStatus();
        // The status saved by saveNextStatusAfterReOpen is used only when the WO is ONHOLD and
        // sent to a connected provider. For example, an ONHOLD WO not sent to one reopens as NEW.
        if ((WorkOrder.Status.ONHOLD == currentStatus) && (_wo.isSentToConnectedProvider())) {
            //get previous status
            newStatus = _wo.getNextStatusAfterReOpen();
            //clear previous status
            _wo.setNextStatusAfterReOpen(null);
        }

        return newStatus;
    }

    public void clearLastActionReason() {
        // For example, an ONHOLD WO with reason 1306 keeps it, while an ONHOLD WO with any other
        // reason has it cleared.
        if (_wo.getStatus() != WorkOrder.Status.ONHOLD || _wo.getLastActionReasonId() != 1306) {
            _wo.clearLastActionReasonId();
        }
    }

    /**
     * reasonId is a flag reason for SET_FLAG and CLEAR_FLAG, and an action reason for every other
     * action.
     */
    public ActionMessage addActionWithReason(Action actionName, WorkOrder.Status woStatus,
                                             GpsReason gpsReason, int reasonId, String notes, Location location) {
        ActionMessage actionMessage = addAction(actionName, woStatus, notes, gpsReason, location);

        if (actionName == Action.SET_FLAG) {
            if (ServerVersionHelper.isMultipleFlagsSupported(getContext().getSession().getServerVersion())) {
                // With multiple-flag support, a flag record is added with the action's server
                // time; otherwise the WO's single flag field is set.
                getWorkOrderManager().addFlag(_wo, reasonId, getActionServerTime(), notes);
            } else {
                _wo.setFlagReasonId(reasonId);
            }
            actionMessage.setFlagReasonId(reasonId);
        } else if (actionName == Action.CLEAR_FLAG) {

            if (ServerVersionHelper.isMultipleFlagsSupported(getContext().getSession().getServerVersion())) {
                getWorkOrderManager().deleteFlag(_wo, reasonId);
                // Only the multiple-flag branch puts the cleared flag's id on the message.
                actionMessage.setFlagReasonId(reasonId);
            } else {
                _wo.clearFlagReasonId();
            }
        } else {
            _wo.setLastActionReasonId(reasonId);
            actionMessage.setActionReasonId(reasonId);
        }

        updateLockedStatus(actionName);
        return actionMessage;
    }

    public WONoteMessage updateCompletionNote(String notes) {
        return getWorkOrderManager().createOrUpdateCompletionNote(_wo, notes);
    }

    public void setRepairCode(int repairCodeId) {
        _wo.setRepairCodeId(repairCodeId);
    }
}
