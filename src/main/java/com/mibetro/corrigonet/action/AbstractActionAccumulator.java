/*
 * Collects the actions taken on one work order into a batch message, applying each action's local
 * effects to the work order as it goes. Server and local time are read once at construction, so
 * every action message added through one instance carries the same timestamps. Subclasses build
 * the concrete message in createActionMessage and drive the sequence in processAction. addAction
 * and its helpers record the status change, check-out and offline-lock release before appending
 * the message. The GPS reason and location from the latest action are kept so that sendGps can
 * store one fix afterwards.
 */
package com.mibetro.corrigonet.action;

import android.location.Location;

import com.mibetro.common.CurrentTimeProvider;
import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.OfflineException;
import com.mibetro.common.localization.LS;
import com.mibetro.common.queue.GenericBatchMessage;
import com.mibetro.common.queue.IMessageManager;
import com.mibetro.common.queue.Message;
import com.mibetro.common.storage.StorageId;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.gps.GpsReason;
import com.mibetro.corrigonet.gps.GpsRequestData;
import com.mibetro.corrigonet.jcservice.LoginFailureException;
import com.mibetro.corrigonet.queue.ServerFailureException;
import com.mibetro.corrigonet.staticdata.StaticDataManager;
import com.mibetro.corrigonet.ui.wo.actions.ActionValidationResult;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.corrigonet.wo.WorkOrder.Status;
import com.mibetro.corrigonet.wo.WorkOrderManager;

abstract class AbstractActionAccumulator<MessageT extends Message, ActionMessageT extends MessageT,
        BatchMessageT extends GenericBatchMessage<MessageT>> {

    protected final BatchMessageT _batchMessage;
    protected final WorkOrder _wo;
    /**
     * Read once in the constructor; updateLastCompleteDateUtc and updateFirstStartDate read the
     * server clock again when they are called.
     */
    private final long _currentServerTime;
    private final long _currentLocalTime;
    private final MibetroContext _context;
    /**
     * Holds the last non-null location passed to addAction. It stays null if no action supplied
     * one, and then sendGps stores nothing.
     */
    private Location _actionGpsLocation;
    private GpsReason _gpsReason;
    protected final ActionValidationResult _actionValidationResult;

    public AbstractActionAccumulator(MibetroContext context, WorkOrder wo,
                                     final ActionValidationResult actionValidationResult,
                                     BatchMessageT batchMessage) {
        this._context = context;
        _wo = wo;

        _currentServerTime = context.currentServerUtcTime();
        _currentLocalTime = CurrentTimeProvider.currentLocalTime();

        _actionValidationResult = actionValidationResult;
        _batchMessage = batchMessage;
    }

    public abstract void processAction() throws LoginFailureException, OfflineException, ServerFailureException, MissingLocalObjectException;

    public final StaticDataManager getStaticData() {
        return _context.getStaticData();
    }

    public final String getString(LS ls) {
        return _context.getString(ls);
    }

    public final WorkOrderManager getWorkOrderManager() {
        return _context.getWorkOrderManager();
    }

    public final IMessageManager getMessageManager() {
        return _context.getMessageManager();
    }

    public final MibetroContext getContext() {
        return _context;
    }

    public final Status getCurrentWoStatus() {
        return _wo.getStatus();
    }
    public final int getCheckedInUsersCount() {
        return _wo.getOtherCheckedInUsersCount();
    }

    public void updateLastCompleteDateUtc() {
        _wo.setLastCompleteDateUtc(getContext().currentServerUtcTime());
    }

    public void updateFirstStartDate() {
        // Zero marks an unset first start date, so only the first call sets it and later calls
        // leave it unchanged.
        if (_wo.getFirstStartDateUtc() == 0) {
            _wo.setFirstStartDateUtc(getContext().currentServerUtcTime());
        }
    }

    public long getActionServerTime() {
        return _currentServerTime;
    }

    public final ActionMessageT addAction(Action action, Status newStatus, String reason, GpsReason gpsReason, Location gpsLocation) {
        // Captured before any change so that the message records the transition. A null newStatus
        // leaves the work order status as it was and is passed to the message as null.
        Status oldStatus = _wo.getStatus();
        if (newStatus != null) {
            _wo.setStatus(newStatus);
        }

        // Only CHECK_OUT, CANCEL, COMPLETE and ONHOLD check out, and only when the current user is
        // checked in to this work order.
        if (action.isCheckOutAction(_wo)) {
            getWorkOrderManager().checkOut(_wo);
        }

        ActionMessageT message = createActionMessage(StorageId.fromLocalId(_wo.getLocalId()),
                action,
                _currentServerTime,
                _currentLocalTime,
                oldStatus,
                newStatus,
                reason,
                gpsLocation);

        _batchMessage.addMessage(message);
        // Overwritten on every call, even with null, so sendGps uses the reason of the last action
        // added.
        _gpsReason = gpsReason;
        if (gpsLocation != null) {
            _actionGpsLocation = gpsLocation;
        }

        // Runs after the message is queued; CANCEL and COMPLETE release any offline lock held on
        // the work order.
        updateLockedStatus(action);

        return message;
    }

    public final ActionMessageT addAction(Action action, Status newStatus, GpsReason reason, Location gpsLocation) {
        return addAction(action, newStatus, null, reason, gpsLocation);
    }

    public final void addPickUpAction(Location location) {
        addAction(Action.PICKUP, Status.OPEN, GpsReason.PICKUP, location);

        // Assignment happens after the pickup message is queued, and only for an unassigned work
        // order.
        if (_wo.isUnassigned()) {
            getWorkOrderManager().assignWoToCurrentUser(_wo);
        }
    }

    public final void addCheckInAction(Location location) {
        Status newStatus = Status.OPEN_IN_PROGRESS;
        // If the work order is already OPEN_IN_PROGRESS, its status is left alone and the message
        // carries a null new status.
        if (newStatus == getCurrentWoStatus()) {
            newStatus = null;
        }
        // The manager records the check-in before the check-in message is built and queued.
        getWorkOrderManager().checkIn(_wo);
        addAction(Action.CHECK_IN, newStatus, GpsReason.CHECK_IN, location);
    }

    public abstract ActionMessageT createActionMessage(StorageId storageId,
                                                       Action action,
                                                       long currentServerTime,
                                                       long currentLocalTime,
                                                       Status oldStatus,
                                                       Status newStatus,
                                                       String comments,
                                                       Location gpsLocation);

    public final void sendGps() {
        // Uses the reason of the last action added. If no location was recorded, the request data
        // is built but no fix is saved.
        final GpsRequestData gpsRequestData = new GpsRequestData(_gpsReason,
                "", StorageId.fromLocalId(_wo.getLocalId()));
        if (_actionGpsLocation != null) {
            _context.getWorkOrderManager().saveGpsFix(_actionGpsLocation, gpsRequestData);
        }
    }

    public void updateLockedStatus(Action action) {
        if ((action == Action.CANCEL || action == Action.COMPLETE) && _wo.isLockedForOffline()) {
            _wo.removeOfflineLock();
        }
    }

}
