/*
 * Turns work-order actions from the user into action messages, each carrying the location given at
 * construction. Each public method builds an accumulator bound to one work order, adds an action,
 * changes the local WO, then calls a processing step. The offline step saves the WO and queues the
 * message. The online step sends it at once. Offline-only methods declare no checked exceptions.
 * The methods that use or may use the online path propagate login, server, offline and
 * missing-object failures. Analytics, device time and lock-status lookup come lazily from a nested
 * Hilt entry point.
 */
package com.mibetro.corrigonet.action;

import android.location.Location;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.OfflineException;
import com.mibetro.common.queue.Message;
import com.mibetro.common.queue.OnlineBatchMessage;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.gps.GpsReason;
import com.mibetro.corrigonet.jcservice.LoginFailureException;
import com.mibetro.corrigonet.queue.ServerFailureException;
import com.mibetro.corrigonet.staticdata.ActionReason;
import com.mibetro.corrigonet.ui.wo.actions.ActionValidationResult;
import com.mibetro.corrigonet.ui.wo.actions.actions.VisitCheckInOutResult;
import com.mibetro.corrigonet.ui.wo.equipment.EquipmentDataHolder;
import com.mibetro.corrigonet.wo.WONoteMessage;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.corrigonet.wo.WorkOrderManager;
import com.mibetro.corrigonet.wo.equipment.WOEquipment;
import com.mibetro.database.DbEntityMapping;

import mibetro.enterprise.library.analytics.platform.Analytics;
import mibetro.enterprise.library.analytics.platform.events.OfflineWoCompletedEvent;
import mibetro.enterprise.library.time.domain.CurrentDateTimeService;
import mibetro.enterprise.shared.serverversion.data.ServerVersionHelper;
import mibetro.enterprise.shared.wo.offline.domain.GetWoOfflineLockStatusUseCase;
import mibetro.enterprise.shared.wo.offline.domain.entity.WoOfflineLockStatus;

import dagger.hilt.android.EntryPointAccessors;

public class ActionService {
    /**
     * Stays null until getDiEntryPoint first resolves it, then is reused for this instance's
     * lifetime.
     */
    private ActionServiceEntryPoint _diEntryPoint;
    private final MibetroContext _context;
    private ActionValidationResult _actionValidationResult;
    /**
     * Passed to every action added through this instance, so all of its actions share one recorded
     * position.
     */
    private final Location _location;

    public ActionService(MibetroContext context, ActionValidationResult actionValidationResult, Location location) {
        _context = context;
        _actionValidationResult = actionValidationResult;
        _location = location;
    }


    /**
     * Creates an OfflineActionAccumulator instance for the given work order.
     *
     * @param woStorageId - the WO storage ID.
     */
    public OfflineActionAccumulator createOfflineActionAccumulator(StorageId woStorageId) {
        // The accumulator is bound to this WO object; the changes made to it are what
        // processActionOffline later saves.
        WorkOrder wo = _context.getWorkOrderManager().getAnyWoByStorageId(woStorageId);
        return new OfflineActionAccumulator(_context, wo, _actionValidationResult);
    }

    /**
     * Creates AbstractActionAccumulator instance for the given work order: online for an unassigned WO,
     * offline otherwise.
     *
     * @param woStorageId - the WO storage ID.
     */
    public AbstractActionAccumulator createActionAccumulatorEx(StorageId woStorageId) {
        WorkOrder wo = _context.getWorkOrderManager().getAnyWoByStorageId(woStorageId);
        // An unassigned WO goes online, where a PICKUP response assigns it to the current user
        // (see OnlineActionMessage.handleResponse); any other WO is handled offline.
        return wo.isUnassigned()
                ? new OnlineActionAccumulator(_context, wo, _actionValidationResult)
                : new OfflineActionAccumulator(_context, wo, _actionValidationResult);
    }

    public void pickup(StorageId woStorageId) throws LoginFailureException,
            ServerFailureException, OfflineException, MissingLocalObjectException {
        // The checked exceptions can only come from the online branch; the offline accumulator's
        // processAction just delegates to processActionOffline.
        AbstractActionAccumulator actionAccumulator = createActionAccumulatorEx(woStorageId);
        actionAccumulator.addPickUpAction(_location);
        actionAccumulator.processAction();
    }

    public void bulkPickup(WorkOrder wo) throws LoginFailureException,
            ServerFailureException, OfflineException, MissingLocalObjectException {
        // Always online, whatever the WO's assignment, so the server reply sets the status and may
        // assign the WO.
        AbstractActionAccumulator<Message, OnlineActionMessage, OnlineBatchMessage> actionAccumulator =
                new OnlineActionAccumulator(_context, wo, _actionValidationResult);
        actionAccumulator.addPickUpAction(_location);
        actionAccumulator.processAction();
    }

    public void start(StorageId woStorageId, String comments) {
        OfflineActionAccumulator actionAccumulator = createOfflineActionAccumulator(woStorageId);
        // Moves the WO to OPEN_IN_PROGRESS, with START as the GPS reason.
        actionAccumulator.addAction(Action.START, WorkOrder.Status.OPEN_IN_PROGRESS, comments, GpsReason.START, _location);

        // Must come before processActionOffline, which saves the WO; any change made after that
        // call would not be persisted by it.
        actionAccumulator.updateFirstStartDate();
        actionAccumulator.processActionOffline();
    }

    public void pause(StorageId woStorageId) {
        OfflineActionAccumulator actionAccumulator = createOfflineActionAccumulator(woStorageId);
        actionAccumulator.addAction(Action.PAUSE, WorkOrder.Status.OPEN_PAUSED, GpsReason.PAUSE, _location);

        actionAccumulator.processActionOffline();
    }

    public void checkIn(StorageId woStorageId) {
        OfflineActionAccumulator actionAccumulator = createOfflineActionAccumulator(woStorageId);
        actionAccumulator.addCheckInAction(_location);

        actionAccumulator.updateFirstStartDate();
        actionAccumulator.processActionOffline();
    }

    public void checkOut(StorageId woStorageId) {
        OfflineActionAccumulator actionAccumulator = createOfflineActionAccumulator(woStorageId);
        WorkOrder.Status setStatus = null;
        // Only the last check-out from an in-progress WO pauses it. For example, with
        // OPEN_IN_PROGRESS and a checked-in count of 1, setStatus stays null and null is passed as
        // the next status.
        if (WorkOrder.Status.OPEN_IN_PROGRESS == actionAccumulator.getCurrentWoStatus()
                && actionAccumulator.getCheckedInUsersCount() == 0) {//this is the last to check out.
            setStatus = WorkOrder.Status.OPEN_PAUSED;
        }
        actionAccumulator.addAction(Action.CHECK_OUT, setStatus, GpsReason.CHECK_OUT, _location);

        actionAccumulator.processActionOffline();
    }

    public VisitCheckInOutResult visitCheckIn(WorkOrder wo) throws LoginFailureException,
            ServerFailureException, OfflineException, MissingLocalObjectException {
        OnlineActionAccumulator actionAccumulator = new OnlineActionAccumulator(_context, wo, _actionValidationResult);
        // The message reference is kept because the server's visit result is read back from it
        // after processAction sends it.
        final OnlineActionMessage actionMessage = actionAccumulator.addAction(Action.VISIT_CHECK_IN, null,
                GpsReason.VISIT_CHECK_IN, _location);

        actionAccumulator.processAction();

        // Returns what the message's delegate recorded while handling the server response, so it
        // is only meaningful after processAction has returned.
        return actionMessage.getVisitCheckInOutResult();
    }

    public VisitCheckInOutResult visitCheckOut(WorkOrder wo, String comments) throws LoginFailureException,
            ServerFailureException, OfflineException, MissingLocalObjectException {
        OnlineActionAccumulator actionAccumulator = new OnlineActionAccumulator(_context, wo, _actionValidationResult);
        final OnlineActionMessage actionMessage = actionAccumulator.addAction(Action.VISIT_CHECK_OUT, null,
                comments, GpsReason.VISIT_CHECK_OUT, _location);
        actionAccumulator.processAction();

        return actionMessage.getVisitCheckInOutResult();
    }

    public void cancel(StorageId clstId, int actionReasonId, String comment) {
        OfflineActionAccumulator actionAccumulator = createOfflineActionAccumulator(clstId);

        WorkOrderManager manager = _context.getWorkOrderManager();
        // The auto-cancel choice comes from the settings of the parent WO's community.
        boolean cancelChildWos = manager.getCommunitySettings(manager.
                getAnyWoByStorageId(clstId).getCommunityId()).isAutoCancelChildren();

        actionAccumulator.addActionWithReason(Action.CANCEL, WorkOrder.Status.CANCELLED,
                GpsReason.CANCEL, actionReasonId, comment, _location);
        if (cancelChildWos) {
            // Only children stored locally are touched, and cancelled or completed ones are
            // skipped. Each changed child is saved on its own, and no action message is added for
            // any child.
            for (WorkOrder childWO : manager.getChildWOsExistingInLocalStorage(clstId)) {
                WorkOrder.Status status = childWO.getStatus();
                if (WorkOrder.Status.CANCELLED != status && WorkOrder.Status.COMPLETED != status) {
                    cancelLocalChildWo(childWO);
                    manager.saveWorkOrderToDB(childWO);
                }
            }
        }

        // Flags are removed only when the server version supports multiple flags; this runs before
        // processActionOffline saves actionAccumulator._wo.
        if (ServerVersionHelper.isMultipleFlagsSupported(_context.getSession().getServerVersion())) {
            manager.deleteFlags(actionAccumulator._wo, ActionReason.ACTION_REASONS_TO_BE_CLEARED_ON_CANCEL);
        }

        actionAccumulator.processActionOffline();
    }

    /**
     * Applies the local effects of a cancel to a child WO without queuing an action. It sets the
     * status and reason, resets the local check-in start date, drops any offline lock and clears
     * flags on multi-flag servers.
     */
    private void cancelLocalChildWo(WorkOrder wo) {
        wo.setStatus(WorkOrder.Status.CANCELLED);
        // action reason for a child WO cancelled along with its parent
        wo.setLastActionReasonId(1796);
        if (wo.isCurrentUserCheckedIn()) {
            wo.setLocalCheckInStartDate(0, 0);
        }
        if (wo.isLockedForOffline()) {
            wo.removeOfflineLock();
        }
        if (ServerVersionHelper.isMultipleFlagsSupported(_context.getSession().getServerVersion())) {
            _context.getWorkOrderManager().deleteFlags(wo, ActionReason.ACTION_REASONS_TO_BE_CLEARED_ON_CANCEL);
        }
    }

    public void onHold(StorageId clstId, int actionReasonId, String comment) {
        OfflineActionAccumulator actionAccumulator = createOfflineActionAccumulator(clstId);

        // Remember the status to restore when the WO is re-opened
        actionAccumulator.saveNextStatusAfterReOpen();

        // The status saved just above was read while the WO still had its pre-hold status; for
        // example, OPEN_PAUSED is stored as OPEN.
        actionAccumulator.addActionWithReason(Action.ONHOLD, WorkOrder.Status.ONHOLD,
                GpsReason.ON_HOLD, actionReasonId, comment, _location);

        actionAccumulator.processActionOffline();
    }

    public void reOpen(StorageId clstId, String notes) {
        OfflineActionAccumulator actionAccumulator = createOfflineActionAccumulator(clstId);

        // Computed before the REOPEN action is added. It can return ONHOLD for a critical-facility
        // WO that still needs approval, and it may change the WO's reason or saved status.
        WorkOrder.Status newStatus = actionAccumulator.getNextStatusAfterReOpen();
        actionAccumulator.addAction(Action.REOPEN, newStatus, notes,
                GpsReason.REOPEN, _location);
        // Keeps the approval-hold reason only when getNextStatusAfterReOpen has left the WO ONHOLD
        // with that reason; otherwise the reason is cleared.
        actionAccumulator.clearLastActionReason();

        actionAccumulator.processActionOffline();
    }

    public void setFlag(StorageId clstId, int actionReasonId, String comments) {
        OfflineActionAccumulator actionAccumulator = createOfflineActionAccumulator(clstId);

        // A null status means the flag action passes no next status.
        actionAccumulator.addActionWithReason(Action.SET_FLAG, null, GpsReason.SET_FLAG,
                actionReasonId, comments, _location);
        actionAccumulator.processActionOffline();
    }

    public void clearFlag(StorageId clstId, int actionReasonId) {
        OfflineActionAccumulator actionAccumulator = createOfflineActionAccumulator(clstId);

        actionAccumulator.addActionWithReason(Action.CLEAR_FLAG, null, GpsReason.CLEAR_FLAG,
                actionReasonId, null, _location);
        actionAccumulator.processActionOffline();
    }


    public void complete(WorkOrder wo, int repairCodeId, String completionNote) {
        // Runs first, writing through the manager by storage ID, before the accumulator looks the
        // WO up again.
        addDefaultEquipmentItemIfNecessary(wo);
        OfflineActionAccumulator actionAccumulator = createOfflineActionAccumulator(wo.getStorageId());
        final ActionMessage actionMessage = actionAccumulator.addAction(Action.COMPLETE, WorkOrder.Status.COMPLETED,
                GpsReason.COMPLETE, _location);

        // The repair code is written both to the WO that gets saved and to the message that gets
        // sent.
        actionAccumulator.setRepairCode(repairCodeId);
        actionMessage.setRepairCodeId(repairCodeId);

        // A null note becomes an empty string; a note message is attached only when the manager
        // returns one.
        final WONoteMessage noteMessage = actionAccumulator.updateCompletionNote(StringTools.stringOrEmpty(completionNote));
        if (noteMessage != null) {
            actionMessage.setNoteMessage(noteMessage);
        }
        if (ServerVersionHelper.isMultipleFlagsSupported(_context.getSession().getServerVersion())) {
            _context.getWorkOrderManager().deleteAutoClearFlags(actionAccumulator._wo);
        }

        actionAccumulator.updateLastCompleteDateUtc();

        actionAccumulator.processActionOffline();
        // Tracked after the action is queued, using the WO object passed in rather than the
        // accumulator's.
        trackOfflineWoCompletedEvent(wo);
    }

    /**
     * Sends an analytics event only when the lock status is Locked and the WO metadata has been
     * downloaded. isLockValid compares device epoch milliseconds with the lock expiry. For
     * example, device time 1000 and expiry 1500 give true, and equal values give false.
     */
    private void trackOfflineWoCompletedEvent(WorkOrder wo) {
        final ActionServiceEntryPoint diEntryPoint = getDiEntryPoint();
        GetWoOfflineLockStatusUseCase.Input input = GetWoOfflineLockStatusUseCase.Input.fromJava(
                wo.getOfflineLockOwnerId(),
                DbEntityMapping.toDomain(wo.getOfflineMetadataDownloadStatus()),
                null);
        WoOfflineLockStatus lockStatus = diEntryPoint.provideGetWoOfflineLockStatusUseCase().invoke(input);
        if (lockStatus instanceof WoOfflineLockStatus.Locked &&
                ((WoOfflineLockStatus.Locked) lockStatus).getDownloadStatus().isWorkOrderMetadataDownloaded()
        ) {
            boolean isLockValid = diEntryPoint.provideDateTimeRepository().getDeviceTimestamp().toEpochMilli()
                    < wo.getOfflineLockExpirationTime();

            Analytics analytics = diEntryPoint.provideAnalytics();
            analytics.trackEvent(new OfflineWoCompletedEvent(isLockValid));
        }
    }

    private void addDefaultEquipmentItemIfNecessary(WorkOrder wo) {
        // A NOT_RELATED equipment placeholder is added only when the workflow requires equipment,
        // the WO is a visit and it has no items with equipment assets.
        if (_context.getWorkflowSettings().isEquipmentRequired() && wo.isVisit() && !wo.hasItemsWithEquipmentAssets()) {
            final EquipmentDataHolder equipmentDataHolder = new EquipmentDataHolder(WOEquipment.Type.NOT_RELATED);
            try {
                _context.getWorkOrderManager().saveNewEquipment(wo.getStorageId(), equipmentDataHolder);
            } catch (MissingLocalObjectException e) {
                // Rethrown unchecked so that complete keeps a signature without checked
                // exceptions.
                throw new RuntimeException(e);
            }
        }
    }

    private ActionServiceEntryPoint getDiEntryPoint() {
        if (_diEntryPoint == null) {
            // Resolved from the application context on first use and then cached in _diEntryPoint.
            _diEntryPoint = EntryPointAccessors.fromApplication(_context.getAndroidContext(), ActionServiceEntryPoint.class);
        }
        return _diEntryPoint;
    }

    /**
     * The bindings ActionService pulls from Hilt; the Hilt wrapper interface installs them in the
     * singleton component.
     */
    public interface ActionServiceEntryPoint {
        Analytics provideAnalytics();
        CurrentDateTimeService provideDateTimeRepository();
        GetWoOfflineLockStatusUseCase provideGetWoOfflineLockStatusUseCase();
    }
}
