/*
 * Manages the locally stored pending clock record (OrmPendingTimeCardItem) and turns clock-in and
 * clock-out actions into messages sent through the context's message manager. A record counts as
 * pending while its "deleted" flag is false. Clock-in refuses to run while such a record exists.
 * Clock-out flags the record as deleted instead of removing it, and cleanOldPendingRecords removes
 * flagged rows later. switchTo runs a clock-out and a clock-in for the same instant and sends both
 * in one OfflineBatchMessage.
 */
package com.mibetro.corrigonet.timecard;

import android.location.Location;

import com.mibetro.common.queue.OfflineBatchMessage;
import com.mibetro.common.storage.StorageId;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.staticdata.LaborCode;

import mibetro.enterprise.database.orm.Dao;
import mibetro.enterprise.database.orm.DeleteBuilder;
import mibetro.enterprise.database.orm.QueryBuilder;
import mibetro.enterprise.database.orm.table.OrmPendingTimeCardItem;

public class TimeCardManager {
    private final String TAG = getClass().getSimpleName();

    private final MibetroContext _context;

    public TimeCardManager(MibetroContext context) {
        this._context = context;
    }

    private MibetroContext getContext() {
        return _context;
    }

    /**
     * Looks up the DAO through the context's DB helper on every call; no instance is cached in
     * this class.
     */
    private Dao<OrmPendingTimeCardItem, Integer> getDao() {
        return getContext().getDBHelper().getDaoWrapper(OrmPendingTimeCardItem.class);
    }

    public OrmPendingTimeCardItem getByStorageId(StorageId storageId) {
        final QueryBuilder<OrmPendingTimeCardItem, Integer> qb = getDao().queryBuilder();
        storageId.addToStatementBuilder(qb);

        return qb.queryForFirst();
    }

    /**
     * The query has no ordering, so if more than one unflagged row existed, which one comes back
     * would not be defined by this query.
     */
    public OrmPendingTimeCardItem getPendingItem() {
        final QueryBuilder<OrmPendingTimeCardItem, Integer> qb = getDao().queryBuilder();
        qb.where().eq("deleted", Boolean.FALSE);

        return qb.queryForFirst();
    }

    public void savePendingItem(OrmPendingTimeCardItem pendingTimeCardItem) {
        getDao().createOrUpdate(pendingTimeCardItem);
    }

    /**
     * The record is saved before the message is built, so getPendingItem and isClockedIn see it
     * straight away. Throws if a pending record already exists, before anything is written.
     */
    private ClockInMessage clockInImpl(LaborCode laborCode, Location location, long dateTime) {
        if (getPendingItem() != null)
            throw new IllegalStateException("Clock In when pending record already exists");
        final OrmPendingTimeCardItem clockInItem = new OrmPendingTimeCardItem();
        clockInItem.setLaborCodeId(laborCode.getServerId());
        clockInItem.setLocalStartDateTime(dateTime);
        savePendingItem(clockInItem);
        return new ClockInMessage(clockInItem, location);
    }

    /**
     * Flags the record and saves it instead of deleting the row, so the record handed to
     * ClockOutMessage still exists. isClockedIn returns false immediately afterwards.
     */
    private ClockOutMessage clockOutImpl(Location location, long dateTime) {
        final OrmPendingTimeCardItem clockOutItem = getPendingItem();
        if (clockOutItem == null)
            throw new IllegalStateException("Clock Out when pending record doesn't exists");
        clockOutItem.setDeleted(true);
        savePendingItem(clockOutItem);
        return new ClockOutMessage(clockOutItem, dateTime, location);
    }

    public void clockIn(LaborCode laborCode, Location location, long dateTime) {
        ClockInMessage clockInMessage = clockInImpl(laborCode, location, dateTime);
        getContext().getMessageManager().sendMessage(clockInMessage);
    }

    public void clockOut(Location location, long dateTime) {
        ClockOutMessage clockOutMessage = clockOutImpl(location, dateTime);
        getContext().getMessageManager().sendMessage(clockOutMessage);
    }

    /**
     * Order matters: clockOutImpl must flag the old record before clockInImpl checks for one, or
     * clock-in would throw. If nobody is clocked in, clockOutImpl throws before anything is saved
     * or sent.
     */
    public void switchTo(LaborCode newLaborCode, Location location, long dateTime) {
        OfflineBatchMessage batchMessage = new OfflineBatchMessage();
        batchMessage.addMessage(clockOutImpl(location, dateTime));
        batchMessage.addMessage(clockInImpl(newLaborCode, location, dateTime));
        getContext().getMessageManager().sendMessage(batchMessage);
    }

    /**
     * Returns false when not clocked in. Otherwise it resolves the record's labor code through
     * getLaborCodeOrUnknown and reports that code's isProductive.
     */
    public boolean isCurrentlyProductive() {
        final OrmPendingTimeCardItem pendingRecord = getPendingItem();
        if (pendingRecord == null)
            return false;
        final LaborCode laborCode = getContext().getStaticData().getLaborCodeOrUnknown(pendingRecord.getLaborCodeId());
        return laborCode.isProductive();
    }

    public boolean isClockedIn() {
        return getPendingItem() != null;
    }

    /**
     * Removes the row matching the item's localId, whether or not it has been flagged as deleted.
     */
    public void deletePendingItem(OrmPendingTimeCardItem item) {
        final DeleteBuilder<OrmPendingTimeCardItem, Integer> db = getDao().deleteBuilder();
        db.where().eq("localId", item.getLocalId());
        db.delete();
    }

    /**
     * Purges rows flagged by clockOutImpl. Unflagged pending records are kept.
     */
    public void cleanOldPendingRecords() {
        final DeleteBuilder<OrmPendingTimeCardItem, Integer> db = getDao().deleteBuilder();
        db.where().eq("deleted", Boolean.TRUE);
        db.delete();
    }
}
