/*
 * Keeps the local database copy of work orders and their child records (items, notes, costs,
 * equipment, procedures and steps, flags, attachments, work plans, stored GPS fixes) in step with
 * server responses and local edits, and hands change messages to the context's message manager.
 * Server XML enters through handleWoResponse, which decides between delete, insert and modify and
 * whether the copy is full, then rewrites the children in one batch through updateWoChildren. Work
 * order writes meant to keep lastUpdateTime and the offline lock notification current go through
 * saveWorkOrderToDB. Child writes go through saveWOChildToDB, which may downgrade the parent's
 * offline download status. Procedure and step execution statuses are derived on each read from the
 * sorted procedures and steps, and dependencies come lazily from a Hilt entry point.
 */
package com.mibetro.corrigonet.wo;

import android.app.AlarmManager;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibetro.common.CurrentTimeProvider;
import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.OfflineException;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.queue.OnlineBatchMessage;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.action.Action;
import com.mibetro.corrigonet.data.Operation;
import com.mibetro.corrigonet.data.StoredGpsFix;
import com.mibetro.corrigonet.gps.GpsRequestData;
import com.mibetro.corrigonet.jcservice.LoginFailureException;
import com.mibetro.corrigonet.queue.ServerFailureException;
import com.mibetro.corrigonet.staticdata.ActionReason;
import com.mibetro.corrigonet.staticdata.CustomFieldType;
import com.mibetro.corrigonet.staticdata.ProcedureCustomFieldsParseHelper;
import com.mibetro.corrigonet.staticdata.ProcedureStepConstraintsValidator;
import com.mibetro.corrigonet.staticdata.StringCustomFieldsParseHelper;
import com.mibetro.corrigonet.ui.wo.WoDescriptionHelper;
import com.mibetro.corrigonet.ui.wo.costs.LaborCostData;
import com.mibetro.corrigonet.ui.wo.equipment.EquipmentDataHolder;
import com.mibetro.corrigonet.ui.wo.procedure.correctivework.CreateCorrectiveWorkMessage;
import com.mibetro.corrigonet.ui.wo.procedure.step.WoProcedureStepFlagUpdateMessage;
import com.mibetro.corrigonet.ui.wo.procedure.step.WoProcedureStepStatusUpdateMessage;
import com.mibetro.corrigonet.ui.wo.procedure.workorder.CreateOfflineWoMessage;
import com.mibetro.corrigonet.wo.equipment.WOEquipment;
import com.mibetro.corrigonet.wo.equipment.WOEquipmentUpdateMessage;
import com.mibetro.corrigonet.wo.update.WOUpdateAssignmentMessage;
import com.mibetro.corrigonet.wo.workplans.OnlineWorkPlanItem;
import com.mibetro.database.OrmExtension;
import com.mibetro.database.OrmFromXmlExtension;
import com.mibetro.database.provider.AttachmentDbProviderExt;

import mibetro.enterprise.database.attachment.data.AttachmentDbProvider;
import mibetro.enterprise.database.attachment.data.DbAttachment;
import mibetro.enterprise.database.orm.CommonPersistenceHelper;
import mibetro.enterprise.database.orm.Dao;
import mibetro.enterprise.database.orm.DeleteBuilder;
import mibetro.enterprise.database.orm.QueryBuilder;
import mibetro.enterprise.database.orm.UpdateBuilder;
import mibetro.enterprise.database.orm.Where;
import mibetro.enterprise.database.orm.table.OrmConcurrentEntity;
import mibetro.enterprise.database.orm.table.wo.OrmWorkPlan;
import mibetro.enterprise.database.orm.table.wo.OrmWorkPlanItem;
import mibetro.enterprise.database.workorder.data.DbWoOfflineLock;
import mibetro.enterprise.database.workorder.data.DbWoOfflineMetadataDownloadStatus;
import mibetro.enterprise.library.dataidentifier.core.WorkOrderId;
import mibetro.enterprise.library.result.domain.entity.CallResult;
import mibetro.enterprise.shared.attachment.domain.FetchAttachmentsCountUseCase;
import mibetro.enterprise.shared.serverversion.data.OfflineAttachmentEnablementProvider;
import mibetro.enterprise.shared.serverversion.data.ServerVersionHelper;
import mibetro.enterprise.shared.wo.offline.data.repository.LocalWoOfflineLockRepositoryImplKt;
import mibetro.enterprise.shared.wo.offline.domain.CheckWoReferredEntitiesCachedUseCase;
import mibetro.enterprise.shared.wo.offline.domain.RescheduleWoLockNotificationUseCase;
import mibetro.enterprise.shared.wo.offline.domain.entity.AssetId;
import mibetro.enterprise.shared.wo.offline.domain.entity.AssetModelId;
import mibetro.enterprise.shared.wo.offline.domain.entity.OfflineWoError;
import mibetro.enterprise.shared.wo.offline.domain.entity.WoReferredEntityIds;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.EntryPointAccessors;
import dagger.hilt.components.SingletonComponent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import timber.log.Timber;

public class WorkOrderManager {
    /**
     * One hour in milliseconds (3,600,000). Callers cast the hour count to long before
     * multiplying, so a count such as 1000 hours (3,600,000,000 ms) does not overflow int.
     */
    private static final int HOUR = 60 * 60 * 1000;

    /**
     * Filled on the first call to getDiEntryPoint and reused afterwards; stays null until some
     * dependency is first needed.
     */
    private DiEntryPoint _diEntryPoint;

    /**
     * Selects how handleWoResponse treats a response: WO_LIST stores a non-full summary and leaves
     * children alone, WO_CREATE and WO_CREATE_ONLINE always mark the copy full, and WO_DETAILS is
     * full unless the "rm" attribute equals "c". The mode is also passed on to
     * WorkOrder.updateFromXml.
     */
    public enum WOResponseMode {
        WO_DETAILS,
        WO_LIST,
        WO_CREATE,
        WO_CREATE_ONLINE
    }
    private final MibetroContext _context;
    private final CommonPersistenceHelper _dbHelper;
    /**
     * Used only by assignWoToCurrentUser; the deletion and lock queries below read the user id
     * from the session instead.
     */
    private final int _userId;
    private final String _userName;

    /**
     * The DB helper is read once here and shared by every query and DAO in this object.
     */
    public WorkOrderManager(final MibetroContext context, int userId, String userName) {
        super();
        _context = context;
        _dbHelper = context.getDBHelper();
        _userId = userId;
        _userName = userName;
    }

    public void assignWo(final StorageId storageId,
                         Assignee assigneeData,
                         int assignmentType,
                         String comment) throws ServerFailureException, OfflineException, LoginFailureException, MissingLocalObjectException {

        // The local record only supplies the previous primary assignee id, which is sent alongside
        // the new assignee; nothing is written locally, and the online send throws when offline or
        // on server or login failure.
        final WorkOrder wo = getAnyWoByStorageId(storageId);

        _context.getMessageManager().sendMessageOnline(
                new WOUpdateAssignmentMessage(
                        storageId,
                        assigneeData,
                        assignmentType,
                        wo.getPrimaryAssigneeId(),
                        comment
                ));
    }

    public long countWorkOrders() {
        // Soft-deleted rows, those with deleted = TRUE, are left out of the count.
        final QueryBuilder<WorkOrder, Integer> queryBuilder = _dbHelper.queryBuilder(WorkOrder.class);
        queryBuilder.where().eq("deleted", Boolean.FALSE);
        return queryBuilder.queryForCountAll();
    }

    /**
     * Returns null when the server reports the work order as gone; otherwise returns the saved
     * local record. The xs codes empty, "200" and "205" are accepted, "404" means not found, and
     * any other code throws IllegalArgumentException before the database is touched.
     */
    public WorkOrder handleWoResponse(final XmlResponseElement message, final StorageId storageId, final WOResponseMode mode) {
        final String xs = message.getAttributeValue("xs");
        final boolean xsOk = StringTools.isEmpty(xs) || "200".equals(xs) || "205".equals(xs);
        final boolean notFound = "404".equals(xs);
        if (!(xsOk || notFound)) {
            throw new IllegalArgumentException("Unexpected xs code '" + xs + "'");
        }

        final int serverId = message.getIntAttribute("id");
        // With no storage id the lookup goes by the server id from the message. Both lookups can
        // return a soft-deleted row, which the modify path below revives.
        WorkOrder wo = storageId == null ? getByServerId(serverId) : getAnyWoByStorageId(storageId);

        final RecordStatus rs = RecordStatus.of(message);
        // A 404 or a Deleted record status only flags an existing row as deleted; when no local
        // row exists nothing is stored, and null is returned either way.
        if (notFound || RecordStatus.Deleted == rs) {
            // Work order deleted, mark it as deleted
            if (wo != null) {
                wo.setDeleted(true);
                saveWorkOrderToDB(wo);
            }
            return null;
        }

        final String opCode = message.getAttributeValue("rs");
        // An "rs" attribute that is present but empty counts as its own case. Example: rs="" gives
        // opCode_i true and inserted false, so the fields are not re-read from XML below, yet in
        // non-list modes the children are still updated.
        final boolean opCode_i = (opCode != null && opCode.length() == 0);
        final boolean inserted = (rs == RecordStatus.Inserted) && !opCode_i;
        final boolean modified = (rs == RecordStatus.Modified);
        // Any other combination, such as an unrecognised record status, throws here before
        // anything is written.
        if (!(opCode_i || inserted || modified)) {
            throw new RuntimeException("bad xs code: " + xs + " or opcode: " + opCode);
        }
        boolean full = false;
        // A response for a work order not stored locally creates a row only on insert; a modify or
        // empty-opcode response for an unknown work order throws.
        if (wo == null) {
            if (inserted) {
                wo = new WorkOrder();
            } else {
                throw new RuntimeException(
                        "WorkOrder not found in local storage for modify. xs code: " + xs + " or opcode: " + rs);
            }
        } else {
            // Clears a soft delete left by an earlier response or clean-up, so the row is visible
            // to non-deleted queries again.
            wo.setDeleted(false);
        }
        if ((WOResponseMode.WO_CREATE == mode) || (WOResponseMode.WO_CREATE_ONLINE == mode)) {
            full = true;
        }
        // WO_DETAILS mode derives full from the "rm" attribute: full is true for any value other
        // than "c", including a missing attribute.
        if (WOResponseMode.WO_DETAILS == mode) {
            final String rm = message.getAttributeValue("rm");
            full = (!"c".equals(rm));
        }
        // List responses are saved immediately as not full, so a list refresh never leaves a stale
        // full flag on a row whose children were not reloaded.
        if (inserted || modified) {
            wo.updateFromXml(_context, message, mode);
            if (WOResponseMode.WO_LIST == mode) {
                makeWoNotFull(wo);
            }
        }
        // In list mode the record is assigned to the session user in memory when it is neither
        // primary nor secondary assignee, and the save at the end persists that; children are not
        // touched.
        if (WOResponseMode.WO_LIST == mode) {
            if (!wo.isPrimaryOrSecondaryAssignee()) {
                assignWoToCurrentUser(wo);
            }
        } else {
            // A brand new record is saved first so it has a local id, which the child updaters and
            // the full-response deletion use as the workOrder_id foreign key.
            if (0 == wo.getLocalId()) {
                saveWorkOrderToDB(wo);
            }
            updateWoChildren(message, wo, full);
        }
        // The full flag is set only after the children have been replaced, and the final save
        // stores it together with a fresh lastUpdateTime.
        if (full) {
            wo.setFull();
        }
        saveWorkOrderToDB(wo);
        return wo;
    }

    /**
     * Every save here stamps lastUpdateTime, which cleanForDeletion and getWoForUpdate compare
     * against the current local time. The lock notification is then rescheduled from the work
     * order's server id and its lock owner id, owner name, expiration and warning times, and the
     * call blocks until the use case returns.
     */
    public void saveWorkOrderToDB(final WorkOrder wo) {
        // set last update time
        wo.setLastUpdateTime();
        _dbHelper.getDaoWrapper(WorkOrder.class).createOrUpdate(wo);

        RescheduleWoLockNotificationUseCase rescheduleWoLockNotificationUseCase = getDiEntryPoint().provideRescheduleWoLockNotificationUseCase();
        rescheduleWoLockNotificationUseCase.invokeBlocking(
                RescheduleWoLockNotificationUseCase.Input.createFromJava(
                        wo.getServerId(),
                        LocalWoOfflineLockRepositoryImplKt.toDomainEntity(
                                new DbWoOfflineLock(
                                        wo.getOfflineLockOwnerId(),
                                        wo.getOfflineLockOwnerName(),
                                        wo.getOfflineLockExpirationTime(),
                                        wo.getOfflineLockWarningTime()))));
    }

    public <T extends WOChild> void saveWOChildToDB(T woChild, Class<T> woChildClass) {
        // The child row is written before the integrity check, so a failed or negative check never
        // prevents the child itself from being stored.
        _dbHelper.getDaoWrapper(woChildClass).createOrUpdate(woChild);
        updateWoOfflineDownloadStatus(woChild, woChildClass);
    }

    private <T extends WOChild> void updateWoOfflineDownloadStatus(
            final T woChild,
            final Class<T> woChildClass) {

        // A child with no parent is logged as an error and skipped rather than thrown, so the save
        // that already happened stands.
        WorkOrder wo = woChild.getWorkOrder();
        if (wo == null) {
            String format = String.format(
                    Locale.ROOT,
                    "WorkOrderManager.updateWoOfflineDownloadStatus: child.getWorkOrder() is null. Child type: %1$s.",
                    woChild.getClass().getSimpleName());
            RuntimeException exception = new RuntimeException(format);
            Timber.e(exception);
            return;
        }

        boolean isWoOfflineIntegrityCheckRequired = isWoOfflineIntegrityCheckRequired(wo);
        if (!isWoOfflineIntegrityCheckRequired) {
            return;
        }

        Boolean isAllWoReferredEntitiesCached = isAllWoReferredEntitiesCached(woChild, woChildClass);
        // Only an explicit FALSE downgrades the status; TRUE and null (a failed check) leave it as
        // it was.
        if (isAllWoReferredEntitiesCached == Boolean.FALSE) {
            setWoOfflineDownloadStatusToNotDownloaded(wo);
        }
    }

    /**
     * True when the in-memory record is InSync; otherwise an unsaved record (local id 0) gives
     * false, and a saved one is re-read from the database because the in-memory copy may lag
     * behind the stored status. getByLocalId throws if that row no longer exists.
     */
    private boolean isWoOfflineIntegrityCheckRequired(final WorkOrder wo) {
        DbWoOfflineMetadataDownloadStatus status = wo.getOfflineMetadataDownloadStatus();
        if (status == DbWoOfflineMetadataDownloadStatus.InSync) {
            return true;
        }

        int woDatabaseId = wo.getLocalId();
        if (woDatabaseId == 0) {
            return false;
        }

        WorkOrder woInDb = getByLocalId(woDatabaseId);
        DbWoOfflineMetadataDownloadStatus statusInDb = woInDb.getOfflineMetadataDownloadStatus();

        return statusInDb == DbWoOfflineMetadataDownloadStatus.InSync;
    }

    /**
     * The in-memory record is always updated; the database is written only for a saved record, and
     * then only the offlineDownloadStatus column, so other fields of the stored row keep their
     * stored values.
     */
    private void setWoOfflineDownloadStatusToNotDownloaded(WorkOrder wo) {
        DbWoOfflineMetadataDownloadStatus status = DbWoOfflineMetadataDownloadStatus.OutOfSync;
        wo.setOfflineMetadataDownloadStatus(status);

        int woDatabaseId = wo.getLocalId();
        if (woDatabaseId != 0) {
            Dao<WorkOrder, Integer> daoWrapper = _dbHelper.getDaoWrapper(WorkOrder.class);
            UpdateBuilder<WorkOrder, Integer> updateBuilder = daoWrapper.updateBuilder();
            updateBuilder.where().eq("localId", woDatabaseId);
            updateBuilder.updateColumnValue("offlineDownloadStatus", status);
            updateBuilder.update();
        }
    }

    /**
     * Returns a tri-state Boolean. TRUE for any child type other than WOItem, WOEquipment and
     * WOProcedure (matched by exact class), FALSE for a won procedure whose corrective work tasks
     * are not downloaded, null when the check fails, and otherwise the use case's data.
     */
    private <T extends WOChild> Boolean isAllWoReferredEntitiesCached(
            final T woChild,
            final Class<T> woChildClass) {

        final AssetId assetId;
        final AssetModelId assetModelId;
        if (woChildClass == WOItem.class) {
            WOItem woItem = (WOItem) woChild;
            assetId = new AssetId(woItem.getAssetId());
            assetModelId = new AssetModelId(woItem.getModelId());
        } else if (woChildClass == WOEquipment.class) {
            WOEquipment woEquipment = (WOEquipment) woChild;
            assetId = new AssetId(woEquipment.getAssetId());
            assetModelId = new AssetModelId(woEquipment.getAssetModelId());
        } else if (woChildClass == WOProcedure.class) {
            WOProcedure woProcedure = (WOProcedure) woChild;

            if (woProcedure.isWon() && !woProcedure.isOfflineCorrectiveWorkTasksDownloaded()) {
                // Corrective work tasks of a won procedure are not downloaded for offline use yet.
                return Boolean.FALSE;
            }

            assetId = new AssetId(woProcedure.getAssetId());
            assetModelId = new AssetModelId(woProcedure.getAssetModelId());
        } else {
            return Boolean.TRUE;
        }

        // The referred-entity check runs blocking on the caller's thread; its result type is cast
        // unchecked to a CallResult of Boolean and OfflineWoError.
        CheckWoReferredEntitiesCachedUseCase checkWoReferredEntitiesCachedUseCase =
                getDiEntryPoint().provideCheckWoReferredEntitiesCachedUseCase();

        WoReferredEntityIds woReferredEntityIds = createWoReferredEntityIds(assetId, assetModelId);

        //noinspection unchecked
        CallResult<? extends Boolean, ? extends OfflineWoError> checkWoReferredEntitiesCachedResult =
                (CallResult<? extends Boolean, ? extends OfflineWoError>)
                        checkWoReferredEntitiesCachedUseCase.invokeBlocking(woReferredEntityIds);

        // On failure the cause is logged wrapped in a RuntimeException and null is returned, which
        // updateWoOfflineDownloadStatus treats as not FALSE.
        if (!checkWoReferredEntitiesCachedResult.isSuccess()) {
            OfflineWoError failureReason = checkWoReferredEntitiesCachedResult.getFailureReasonOrNull();
            Throwable cause = failureReason != null ? failureReason.getCause() : null;
            RuntimeException exception =
                    new RuntimeException(
                            "WorkOrderManager.isAllWoReferredEntitiesCached: checkWoReferredEntitiesCached failed.",
                            cause);
            Timber.e(exception);
            // Don't block WO caching due to unexpected error.
            return null;
        }

        return checkWoReferredEntitiesCachedResult.getDataOrNull();
    }

    /**
     * Null ids and ids equal to 0 become empty lists, and the third list is always empty. Example:
     * asset 12 and model 0 give ([AssetId(12)], [], []).
     */
    private WoReferredEntityIds createWoReferredEntityIds(final AssetId assetId, final AssetModelId assetModelId) {
        return new WoReferredEntityIds(
                assetId == null || assetId.getId() == 0
                        ? Collections.emptyList()
                        : Collections.singletonList(assetId),
                assetModelId == null || assetModelId.getId() == 0
                        ? Collections.emptyList()
                        : Collections.singletonList(assetModelId),
                Collections.emptyList()
        );
    }

    public <T extends WOChild> void deleteWOChildFromDB(T woChild, Class<T> woChildClass) {
        // A hard delete by the child's DAO; unlike saveWOChildToDB it runs no offline integrity
        // check.
        _dbHelper.getDaoWrapper(woChildClass).delete(woChild);
    }

    public WorkOrder getByServerId(final int serverId) {
        // Matches soft-deleted rows too and returns the first match, or null when none has this
        // server id.
        final QueryBuilder<WorkOrder, Integer> queryBuilder = _dbHelper.queryBuilder(WorkOrder.class);
        queryBuilder.where().eq("serverId", Integer.valueOf(serverId));
        return queryBuilder.queryForFirst();
    }

    /**
     * The storage id adds its own condition to the query, local or server id, and soft-deleted
     * rows are returned as well.
     */
    public WorkOrder getAnyWoByStorageId(final StorageId storageId) {
        if (storageId == null) {
            throw new IllegalArgumentException("storageId is required");
        }
        final QueryBuilder<WorkOrder, Integer> queryBuilder = _dbHelper.queryBuilder(WorkOrder.class);
        storageId.addToStatementBuilder(queryBuilder);
        //By ID might not provide result, this might be deleted
        return queryBuilder.queryForFirst();
    }

    public WorkOrder getFullWoByStorageId(final StorageId storageId) {
        final WorkOrder wo = getAnyWoByStorageId(storageId);
        if (null == wo) {
            return null;
        }
        // Null is returned for a record that is not full or is soft-deleted, as well as for one
        // that does not exist.
        if (!wo.isFull() || wo.isDeleted()) {
            Timber.d("Don't return non-full WO: %s", wo.toString());
            return null;
        }
        return wo;
    }

    /**
     * Throws RuntimeException when no row has this local id, unlike the storage id lookups, which
     * return null.
     */
    public WorkOrder getByLocalId(final int localId) {
        final Dao<WorkOrder, Integer> wDao = _dbHelper.getDaoWrapper(WorkOrder.class);
        WorkOrder wo = wDao.queryForId(localId);
        if (null == wo) {
            throw new RuntimeException("There is no " + localId + " in DB");
        }
        return wo;
    }

    /**
     * Changes the record in memory only; the caller must save it, as handleWoResponse does with
     * its final save.
     */
    public void assignWoToCurrentUser(final WorkOrder wo) {
        // Assign new WO to current user
        wo.setAssignmentType(AssignmentType.PRIMARY);
        wo.setPrimaryAssigneeId(_userId);
        wo.setEmployeeName(_userName);
        wo.setProviderType(0);
    }

    /**
     * Marks as deleted all my work work orders except the given ones and the ones locked by the current user.
     *
     * @param myWorkList local IDs of the work orders to keep
     */
    public void removeNonMyWorkWOs(final Iterable<Integer> myWorkList) {
        Timber.d("removeNonMyWorkWOs. myWorkList: %s", myWorkList);
        final UpdateBuilder<WorkOrder, Integer> qb = _dbHelper.updateBuilder(WorkOrder.class);
        qb.updateColumnValue("deleted", Boolean.TRUE);
        // Example: myWorkList [3, 7] soft-deletes row 9 when it is not yet deleted, is a primary
        // or secondary assignment and its lock owner differs from the session user; rows 3 and 7,
        // other assignment types and rows locked by the session user stay untouched.
        qb.where().not().in("localId", myWorkList).and().eq("deleted", Boolean.FALSE).and()
                .in("assignmentType", AssignmentType.PRIMARY, AssignmentType.SECONDARY)
                //Don't delete wos locked by current user
                .and().ne("offlineLockOwnerId", _context.getSession().getUserId());

        // Only the deleted column is set; rows are not removed, so cleanCacheBeforeSystemStart can
        // purge them later.
        qb.update();
    }

    /**
     * @param dataCleanUpHoursCount - maximum period in hours to keep data locally
     * @return return list of serverIDs for removed WorkOrders
     */
    public List<Integer> cleanForDeletion(final int dataCleanUpHoursCount) {
        // The same Where is used first to read the server ids and then as the update condition, so
        // the returned list names the rows that the update flags as deleted.
        final Dao<WorkOrder, Integer> wDao = _dbHelper.getDaoWrapper(WorkOrder.class);
        final QueryBuilder<WorkOrder, Integer> qb = wDao.queryBuilder(); //select WOs to be removed

        final Where<WorkOrder, Integer> queryQhere = qb.where();
        // A row is chosen when it is not yet deleted, its lock owner is not the session user, and
        // it is either a cancelled work order never checked in (localCheckInStartDateUtc 0) or a
        // completed or non-primary/secondary one unchanged for the period. Example: 48 hours gives
        // a cutoff of now minus 172,800,000 ms.
        queryQhere.and(
                queryQhere.eq("deleted", Boolean.FALSE),
                queryQhere.or(
                        //Delete not checked in Cancelled WOs
                        queryQhere.and(
                                queryQhere.eq("status", WorkOrder.Status.CANCELLED),
                                queryQhere.eq("localCheckInStartDateUtc", 0)),
                        // Delete completed or not mine WOs not changed for the given period
                        queryQhere.and(
                                queryQhere.or(
                                        queryQhere.eq("status", WorkOrder.Status.COMPLETED),
                                        queryQhere.notIn("assignmentType", AssignmentType.PRIMARY, AssignmentType.SECONDARY)),
                                queryQhere.le("lastUpdateTime", CurrentTimeProvider.currentLocalTime() - (long) dataCleanUpHoursCount * HOUR))),
                // Don't delete WOs locked by current user
                queryQhere.ne("offlineLockOwnerId", _context.getSession().getUserId()));

        // The ids must be read before the update, because once deleted is TRUE the deleted = FALSE
        // condition no longer matches those rows.
        final List<Integer> woIDs = qb.queryForSpecificIntColumn("serverId");

        UpdateBuilder<WorkOrder, Integer> b = wDao.updateBuilder();
        b.updateColumnValue("deleted", Boolean.TRUE);
        b.setWhere(queryQhere);
        b.update();

        return woIDs;
    }

    /**
     * @return Return WOs which are NOT deleted and older than hours
     */
    public List<WorkOrder> getWoForUpdate(final int updateOlderThanHours) {
        // Example: updateOlderThanHours 6 returns non-deleted primary or secondary work orders
        // whose lastUpdateTime is at least 21,600,000 ms before the current local time.
        final QueryBuilder<WorkOrder, Integer> qb = _dbHelper.queryBuilder(WorkOrder.class);
        qb.where().eq("deleted", Boolean.FALSE).and()
                .in("assignmentType", AssignmentType.PRIMARY, AssignmentType.SECONDARY).and()
                .le("lastUpdateTime", CurrentTimeProvider.currentLocalTime() - (long) updateOlderThanHours * HOUR);
        return qb.query();
    }

    /**
     * Sends to server requests for work orders' full details for the work orders
     * that are locked for offline use by the current session user and
     * which don't have full details.
     */
    public void loadMissingOfflineWorkOrderDetails()
        throws ServerFailureException, LoginFailureException, MissingLocalObjectException, OfflineException {
        // All requests go in one batch message, each addressed by local id so the response can be
        // matched to the stored row; the batch is sent even when the list is empty.
        List<Integer> offlineWoLocalIds = getNotFullOfflineWorkOrderLocalIds();
        OnlineBatchMessage batchMessage = new OnlineBatchMessage();
        for (Integer offlineWoLocalId : offlineWoLocalIds) {
            batchMessage.addMessage(new WODetailsMessage(StorageId.fromLocalId(offlineWoLocalId)));
        }
        _context.getMessageManager().sendMessageOnline(batchMessage);
    }

    private List<Integer> getNotFullOfflineWorkOrderLocalIds() {
        QueryBuilder<WorkOrder, Integer> queryBuilder = _dbHelper.queryBuilder(WorkOrder.class);

        // Selects non-deleted, not-full rows whose offline lock owner is the session user, and
        // returns only their local ids.
        Where<WorkOrder, Integer> where = queryBuilder.where();
        // in offline download state
        where.eq("deleted", Boolean.FALSE)
                .and().eq("offlineLockOwnerId", _context.getSession().getUserId())
                .and().eq("full", Boolean.FALSE);

        return queryBuilder.queryForSpecificIntColumn("localId");
    }

    /**
     * Deletes community level entites not related to any work order. To do that we get used community ids from work orders,
     * select records not related to the list, find their ids and pass the ids into delete statement.
     * @return unused ids.
     */
    public List<Integer> deleteUnusedCommunities() {
        // used community IDs
        QueryBuilder<WorkOrder, Integer> usedCommunityIDQueryBuilder = _dbHelper.queryBuilder(WorkOrder.class);
        // Communities of soft-deleted work orders are not counted as used, so their settings rows
        // are removed here as well.
        usedCommunityIDQueryBuilder.where().eq("deleted", Boolean.FALSE);
        List<Integer> usedCommunityIDs = usedCommunityIDQueryBuilder.queryForSpecificIntColumn("communityId");

        // clean up unused Community Level Settings
        final Dao<CommunityLevelSettings, Integer> clsDao = _dbHelper.getDaoWrapper(CommunityLevelSettings.class);
        // Settings rows whose id is not among the used community ids are hard-deleted, and their
        // ids are returned.
        final QueryBuilder<CommunityLevelSettings, Integer> unusedIdsQueryBuilder = clsDao.queryBuilder();
        unusedIdsQueryBuilder.where()
                .not().in("id", usedCommunityIDs);
        final List<Integer> ids = unusedIdsQueryBuilder.queryForSpecificIntColumn("id");
        clsDao.deleteIds(ids);

        return ids;
    }

    /**
     * Deletes unused work plans - we get root IDs (rootWoId) from work orders - select all other work plans and delete them.
     * @return unused work plan ids.
     */
    public List<Integer> deleteUnusedWorkPlans() {
        // used root WO IDs
        final QueryBuilder<WorkOrder, Integer> usedRootWoIDQueryBuilder = _dbHelper.queryBuilder(WorkOrder.class);
        // A work plan's id equals its root work order's server id, as
        // handleNewChildWoWorkPlanItemResponse sets it, so plans are matched against the rootWoId
        // column of non-deleted work orders.
        usedRootWoIDQueryBuilder.where().eq("deleted", Boolean.FALSE);
        List<Integer> usedRootWoIDs = usedRootWoIDQueryBuilder.queryForSpecificIntColumn("rootWoId");

        // clean up work plans
        final Dao<OrmWorkPlan, Integer> wpDao = _dbHelper.getDaoWrapper(OrmWorkPlan.class);
        final QueryBuilder<OrmWorkPlan, Integer> unusedIdsQueryBuilder = wpDao.queryBuilder();
        unusedIdsQueryBuilder.where()
                .not().in("id", usedRootWoIDs);
        final List<Integer> ids = unusedIdsQueryBuilder.queryForSpecificIntColumn("id");
        // The unused plans are hard-deleted by id; their items are not touched here.
        wpDao.deleteIds(ids);

        return ids;
    }

    /**
     * AlarmManager.INTERVAL_DAY is 86,400,000 ms, so fixes with a timestamp strictly earlier than
     * now minus 172,800,000 ms are removed.
     */
    public void deleteExpiredLocations() {
        // clean up values saved more than two days ago
        final long expiredTime = CurrentTimeProvider.currentLocalTime() - AlarmManager.INTERVAL_DAY * 2;

        DeleteBuilder<StoredGpsFix, Integer> builder = _dbHelper.deleteBuilder(StoredGpsFix.class);
        Where<StoredGpsFix, Integer> where = builder.where();
        where.lt("timestamp", expiredTime);
        builder.delete();
    }

    /**
     * The tables walked by every per-work-order child deletion and soft deletion. DbAttachment is
     * not a WOChild and goes through the attachment provider instead; a child table left out of
     * this list is skipped by those clean-ups, and any other class here throws
     * IllegalArgumentException.
     */
    private static final Class<?>[] WO_CHILD_CLASSES = { WOItem.class, WONote.class, WOLaborCost.class, WOMaterialCost.class,
            WOMiscCost.class, WOSpotPurchaseCost.class, WOCustomField.class, WOServiceFee.class, WOEquipment.class, WOProcedure.class,
            WOProcedureStep.class, WoEstimateItem.class, WoFlag.class, RequiredDocument.class, DbAttachment.class };

    /**
     * All child writes for one response run as one batch task. For a full response every procedure
     * step of the work order is deleted first and re-created by the updaters, and afterwards any
     * child whose server id was not in the response is deleted; a partial response only adds or
     * updates.
     */
    private void updateWoChildren(final XmlResponseElement message, final WorkOrder parentWo, final boolean full) {
        Callable<Void> action = new Callable<Void>() {
            public Void call() throws Exception {
                // Collects, per child class, the server ids the updaters processed, which the
                // full-response deletion then keeps.
                ClassToIdsMapping woChildrenServerIds = new ClassToIdsMapping();

                if (full) {
                    deleteAllProceduresSteps(parentWo);
                }
                WoChildUpdater updater = null;

                // One updater is created per child element of the response; the updater factory
                // returns null for element names it does not handle, and those are skipped.
                for (XmlResponseElement child : message.getChildren()) {
                    // Create specific WO child updater
                    updater = WoChildUpdater.Companion
                            .create(
                                    _context.getWorkOrderManager(),
                                    parentWo,
                                    child,
                                    _context.getDBHelper(),
                                    getDiEntryPoint().provideAttachmentDbProvider());
                    if (null == updater) {
                        //Not found, is OK
                        continue;
                    }
                    updater.update(full, child);

                    ClassToIdsMapping woChildServerIds = updater.getProcessedWoChildServerIds();
                    if (woChildServerIds.isNotEmpty()) {
                        // Entries are merged class by class, so several elements of the same child
                        // type add to one id set.
                        for (Map.Entry<Class<?>, Set<Integer>> entry : woChildServerIds.getMap().entrySet()) {
                            woChildrenServerIds.add(entry);
                        }
                    }
                }
                if (full) {
                    // The local id is non-zero here because handleWoResponse saved a new record
                    // before calling this method.
                    deleteWoChildren(parentWo.getLocalId(), woChildrenServerIds);
                }

                return null;
            }
        };
        _dbHelper.getDaoWrapper(WOChild.class).callBatchTasks(action);
    }

    private void deleteWoChildren(int workOrderLocalId, ClassToIdsMapping skipServerIds) {
        for (final Class<?> woChildClass : WO_CHILD_CLASSES) {
            // Each class gets its own set of server ids to keep.
            deleteWoChildren(woChildClass, workOrderLocalId, skipServerIds.get(woChildClass));
        }
    }

    private void deleteWoChildren(Class<?> woChildClass, int workOrderLocalId, Collection<Integer> skipServerIds) {
        // WOChild subclasses are deleted through their own DAO, and attachments through the
        // attachment provider.
        if (WOChild.class.isAssignableFrom(woChildClass)) {
            @SuppressWarnings("unchecked")
            Class<? extends WOChild> woChildClassTemp = (Class<? extends WOChild>) woChildClass;
            deleteGenericWoChildren(woChildClassTemp, workOrderLocalId, skipServerIds);
        } else if (woChildClass == DbAttachment.class) {
            deleteAttachmentWoChildren(workOrderLocalId, skipServerIds);
        } else {
            throw new IllegalArgumentException(String.format(
                    Locale.ROOT,
                    "The \"woChildClass\" parameter has an incorrect value. woChildClass.name: %1$s.",
                    woChildClass.getName()));
        }
    }

    /**
     * Deletes this work order's rows of one child table except those with server id 0 and those
     * listed. Example: rows with server ids 0, 5 and 7 and a keep set {5} leave only row 7
     * deleted; the row with 0 has no server id yet.
     */
    private <T extends WOChild> void deleteGenericWoChildren(
            Class<T> woChildClass, int workOrderLocalId, Collection<Integer> skipServerIds) {

        Dao<T, Integer> dao = _dbHelper.getDaoWrapper(woChildClass);
        DeleteBuilder<T, Integer> builder = dao.deleteBuilder();
        Where<T, Integer> where = builder.where();

        where.eq("workOrder_id", workOrderLocalId);

        where.and();
        where.ne("serverId", 0);

        where.and();
        where.notIn("serverId", skipServerIds);

        builder.delete();
    }

    /**
     * The attachment provider deletes this work order's attachments except those whose server ids
     * are listed, blocking until done.
     */
    private void deleteAttachmentWoChildren(int workOrderLocalId, Collection<Integer> skipoServerIds) {
        final AttachmentDbProvider attachmentDbProvider = getDiEntryPoint().provideAttachmentDbProvider();
        AttachmentDbProviderExt.deleteAttachmentsByWoLocalIdBlocking(
                attachmentDbProvider,
                new WorkOrderId.Local(workOrderLocalId),
                skipoServerIds);
    }

    /**
     * Links each pick list value to the step and creates it; the step row is updated after each
     * value is created.
     */
    private void insertProcedureStepValues(WOProcedureStep procedureStep, List<WoProcedureStepPickListValue> procedureStepValues) {
        final Dao<WOProcedureStep, Integer> procedureStepsDao = _dbHelper.getDaoWrapper(WOProcedureStep.class);
        final Dao<WoProcedureStepPickListValue, Integer> procedureStepValuesDao = _dbHelper
                .getDaoWrapper(WoProcedureStepPickListValue.class);

        for (WoProcedureStepPickListValue procedureStepValue : procedureStepValues) {
            procedureStepValue.setStep(procedureStep);
            procedureStepValuesDao.create(procedureStepValue);

            procedureStepsDao.update(procedureStep);
        }
    }

    /**
     * Builds a step for each "i" child, links it to the procedure and the work order, and returns
     * the server ids of the steps created. A won procedure's corrective work and created work
     * orders come from the "aw" and "w" children, and the procedure's cached values are recomputed
     * from the new steps.
     */
    public List<Integer> insertProcedureSteps(XmlResponseElement stepsElement, WorkOrder workOrder, WOProcedure procedure) {
        final Dao<WOProcedureStep, Integer> stepsDao = _dbHelper.getDaoWrapper(WOProcedureStep.class);

        WOProcedure.CachedValuesAccumulator cachedValuesAccumulator = new WOProcedure.CachedValuesAccumulator();

        List<Integer> serverIds = new ArrayList<>();

        for (XmlResponseElement child : stepsElement.getChildren("i")) {
            final WOProcedureStep step = new WOProcedureStep();
            OrmFromXmlExtension.fillFromResponse(step, child);
            step.setProcedure(procedure);
            step.setWorkOrder(workOrder);
            step.setDeleted(false);

            //Fill step "dt" and "dlv" values
            if (!ServerVersionHelper.isProcedureConstraintsSupported(_context.getSession().getServerVersion())) {

                // Servers without procedure constraint support carry the data type and values as
                // "dt" and "dlv" attributes, which are stored directly on the step.
                StringCustomFieldsParseHelper parseHelper = new StringCustomFieldsParseHelper("dt", "dlv");
                parseHelper.parseDataTypeFromXml(child);
                parseHelper.parseValuesFromXml(child);

                step.setCustomFieldDataType(parseHelper.getDataType());
                step.setCustomFieldInnerDataType(parseHelper.getOriginalDataType());
                step.setCustomFieldValues(parseHelper.getValues());
            }

            // This helper reads the "dt" data type and collects the pickListItem tags; its type
            // and values are stored only when constraints are supported.
            ProcedureCustomFieldsParseHelper parseHelper = new ProcedureCustomFieldsParseHelper("dt", "pickListItem");
            parseHelper.parseDataTypeFromXml(child);

            List<ProcedureWoData> createdWos = new ArrayList<>();

            // Child elements named "pickListItem" feed the parse helper, while "aw" and "w" each
            // become one created work order entry; other names are ignored.
            for (XmlResponseElement e : child.getChildren()) {
                String name = e.getName();
                if ("pickListItem".equals(name)) {
                    parseHelper.parsePickListItemTag(e);
                } else if ("aw".equals(name) || "w".equals(name)) {
                    createdWos.add(ProcedureWoData.createFromProcedureStepResponse(_context, e));
                }
            }

            step.setCreatedWos(createdWos, getFetchAttachmentsCountUseCase());

            if (ServerVersionHelper.isProcedureConstraintsSupported(_context.getSession().getServerVersion())) {
                step.setCustomFieldDataType(parseHelper.getDataType());
                step.setCustomFieldInnerDataType(parseHelper.getOriginalDataType());

                // The step is created before its pick list values so each value row can reference
                // the step's local id.
                stepsDao.create(step);
                List<WoProcedureStepPickListValue> pickListValues = parseHelper
                        .getValues()
                        .stream()
                        .map(WoProcedureStepPickListValue::new)
                        .collect(Collectors.toList());
                // Each parsed value becomes one WoProcedureStepPickListValue row, later matched by
                // getProcedureStepConstraints on stepId and value.
                insertProcedureStepValues(step, pickListValues);

            } else {
                stepsDao.create(step);
            }

            // Each step is folded into the accumulator as it is created, and the totals are
            // written onto the procedure once after the loop.
            cachedValuesAccumulator.accumulateStep(step);
            serverIds.add(step.getServerId());
        }

        cachedValuesAccumulator.fillProcedure(procedure);
        // Going through saveWOChildToDB also runs the offline integrity check, which for a won
        // procedure without downloaded corrective tasks marks the work order OutOfSync.
        saveWOChildToDB(procedure, WOProcedure.class);

        return serverIds;
    }

    public void insertProcedure(XmlResponseElement procedureElement, WorkOrder workOrder) {
        // The procedure row is saved first so the steps created next can reference it; the same
        // element holds both the procedure attributes and its "i" step children.
        final WOProcedure procedure = new WOProcedure();
        OrmFromXmlExtension.fillFromResponse(procedure, procedureElement);
        procedure.setWorkOrder(workOrder);
        saveWOChildToDB(procedure, WOProcedure.class);

        insertProcedureSteps(procedureElement, workOrder, procedure);
    }

    public void deleteProcedure(WOProcedure procedure) throws MissingLocalObjectException {
        // Steps and their pick list values are removed before the procedure row itself.
        deleteProcedureSteps(procedure);
        deleteWOChildFromDB(procedure, WOProcedure.class);
    }

    /**
     * Deletes every step of the work order together with their pick list values. The values go
     * first, through a subquery on the step local ids; deleting the steps first would leave that
     * subquery empty and the values behind.
     */
    private void deleteAllProceduresSteps(WorkOrder workOrder) {
        final Dao<WOProcedureStep, Integer> stepsDao = _dbHelper.getDaoWrapper(WOProcedureStep.class);

        QueryBuilder<WOProcedureStep, Integer> stepsQueryBuilder = stepsDao.queryBuilder();

        stepsQueryBuilder
                .where()
                .eq("workOrder_id", workOrder);
        // Limiting the subquery to the localId column lets it serve as the IN list for the pick
        // list value deletion.
        stepsQueryBuilder.selectColumns("localId");

        deleteProcedureStepPickListValues(stepsQueryBuilder);

        DeleteBuilder<WOProcedureStep, Integer> deleteStepsBuilder =
                _dbHelper.<WOProcedureStep, Integer>getDaoWrapper(WOProcedureStep.class).deleteBuilder();

        deleteStepsBuilder
                .where()
                .eq("workOrder_id", workOrder);

        deleteStepsBuilder.delete();
    }

    /**
     * Same order as deleteAllProceduresSteps but limited to one procedure: pick list values first,
     * then the steps.
     */
    public void deleteProcedureSteps(WOProcedure procedure) {
        final Dao<WOProcedureStep, Integer> stepsDao = _dbHelper.getDaoWrapper(WOProcedureStep.class);

        QueryBuilder<WOProcedureStep, Integer> stepsQueryBuilder = stepsDao.queryBuilder();

        stepsQueryBuilder
                .where()
                .eq("procedureId", procedure);
        stepsQueryBuilder.selectColumns("localId");

        deleteProcedureStepPickListValues(stepsQueryBuilder);

        DeleteBuilder<WOProcedureStep, Integer> deleteStepsBuilder = stepsDao.deleteBuilder();

        deleteStepsBuilder
                .where()
                .eq("procedureId", procedure);

        deleteStepsBuilder.delete();
    }

    /**
     * Deletes pick list values whose stepId appears in the given subquery, which must select only
     * step local ids.
     */
    private void deleteProcedureStepPickListValues(QueryBuilder<WOProcedureStep, Integer> stepsQueryBuilder) {
        final Dao<WoProcedureStepPickListValue, Integer> pickListValuesDao = _dbHelper.getDaoWrapper(WoProcedureStepPickListValue.class);
        DeleteBuilder<WoProcedureStepPickListValue, Integer> deleteStepValuesBuilder = pickListValuesDao.deleteBuilder();
        deleteStepValuesBuilder
                .where()
                .in("stepId", stepsQueryBuilder);
        deleteStepValuesBuilder.delete();
    }

    private void makeWoNotFull(final WorkOrder wo) {
        // The not-full flag is persisted at once through saveWorkOrderToDB.
        wo.setNotFull();
        saveWorkOrderToDB(wo);
    }

    public void clearWoOnServerError(final StorageId storageId) {
        // we don't know what error occurs so what we will do on client is mark not full or delete wo
        final Dao<WorkOrder, Integer> wDao = _context.getDBHelper().getDaoWrapper(WorkOrder.class);
        // Does nothing when no local record exists for this storage id.
        final WorkOrder wo = getAnyWoByStorageId(storageId);
        if (null == wo) {
            return;
        }
        // A work order never created on the server, or one the user is neither primary nor
        // secondary assignee of, is flagged deleted; otherwise it is kept and only marked not full
        // so details can be fetched again.
        if (!wo.isCreatedOnServer()) {
            wo.setDeleted(true);
            Timber.d("Mark WO as deleted");
        } else if (!wo.isPrimaryOrSecondaryAssignee()) {
            wo.setDeleted(true);
            Timber.d("Mark WO as deleted");
        } else {
            wo.setNotFull();
            Timber.d("Mark WO as not full");
        }
        // In every case child rows are flagged deleted and attachments are hard-deleted.
        markAllWoChildrenAsDeletedOrDelete(wo.getLocalId());
        // This writes through the DAO directly, so lastUpdateTime is not stamped and the lock
        // notification is not rescheduled, unlike saveWorkOrderToDB.
        wDao.update(wo);
    }

    private void markAllWoChildrenAsDeletedOrDelete(int workOrderLocalId) {
        for (final Class<?> woChildClass : WO_CHILD_CLASSES) {
            markWoChildrenAsDeletedOrDelete(woChildClass, workOrderLocalId);
        }
    }

    private void markWoChildrenAsDeletedOrDelete(Class<?> woChildClass, int workOrderLocalId) {
        if (WOChild.class.isAssignableFrom(woChildClass)) {
            @SuppressWarnings("unchecked")
            Class<? extends WOChild> woChildClassTemp = (Class<? extends WOChild>) woChildClass;
            markGenericWoChildrenAsDeleted(woChildClassTemp, workOrderLocalId);
        } else if (woChildClass == DbAttachment.class) {
            deleteAttachmentWoChildren(workOrderLocalId);
        } else {
            throw new IllegalArgumentException(String.format(
                    Locale.ROOT,
                    "The \"woChildClass\" parameter has an incorrect value. woChildClass.name: %1$s.",
                    woChildClass.getName()));
        }
    }

    /**
     * Flags every row of this child table for the work order as deleted, including rows with
     * server id 0.
     */
    private <T extends WOChild> void markGenericWoChildrenAsDeleted(Class<T> woChildClass, int workOrderLocalId) {
        UpdateBuilder<T, Integer> woChildDeleteBuilder = _dbHelper.updateBuilder(woChildClass);
        woChildDeleteBuilder.updateColumnValue("deleted", Boolean.TRUE);
        woChildDeleteBuilder.where().eq("workOrder_id", workOrderLocalId);
        woChildDeleteBuilder.update();
    }

    /**
     * Hard-deletes all children of the work order in every listed table, local-only rows included,
     * and all its attachments.
     */
    public void deleteAllWoChildren(int workOrderLocalId) {
        for (final Class<?> woChildClass : WO_CHILD_CLASSES) {
            deleteWoChildren(woChildClass, workOrderLocalId);
        }
    }

    private void deleteWoChildren(Class<?> woChildClass, int workOrderLocalId) {
        if (WOChild.class.isAssignableFrom(woChildClass)) {
            @SuppressWarnings("unchecked")
            Class<? extends WOChild> woChildClassTemp = (Class<? extends WOChild>) woChildClass;
            deleteGenericWoChildren(woChildClassTemp, workOrderLocalId);
        } else if (woChildClass == DbAttachment.class) {
            deleteAttachmentWoChildren(workOrderLocalId);
        } else {
            throw new IllegalArgumentException(String.format(
                    Locale.ROOT,
                    "The \"woChildClass\" parameter has an incorrect value. woChildClass.name: %1$s.",
                    woChildClass.getName()));
        }
    }

    /**
     * Removes every row of this child table for the work order, with no server id kept.
     */
    private <T extends WOChild> void deleteGenericWoChildren(Class<T> woChildClass, int workOrderLocalId) {
        DeleteBuilder <T, Integer> woChildDeleteBuilder = _dbHelper.deleteBuilder(woChildClass);
        woChildDeleteBuilder.where().eq("workOrder_id", workOrderLocalId);
        woChildDeleteBuilder.delete();
    }

    /**
     * Passing null as the list of ids to keep deletes all attachments of the work order.
     */
    private void deleteAttachmentWoChildren(int workOrderLocalId) {
        final AttachmentDbProvider attachmentDbProvider = getDiEntryPoint().provideAttachmentDbProvider();
        AttachmentDbProviderExt.deleteAttachmentsByWoLocalIdBlocking(
                attachmentDbProvider,
                new WorkOrderId.Local(workOrderLocalId),
                null);
    }

    /**
     * @param storageId - work order id
     */
    public void makeWoNotFull(final StorageId storageId) {
        // A no-op when no local record exists for this storage id.
        final WorkOrder wo = getAnyWoByStorageId(storageId);
        if (null != wo) {
            makeWoNotFull(wo);
        }
    }

    /**
     * Deletes work orders that were marked deleted, together with their children,
     * except the given depended work orders.
     */
    public void cleanCacheBeforeSystemStart(final List<Integer> dependedWoLocalIds) {
        Timber.d("cleanCacheBeforeSystemStart start, dependedWoIDs: %s", dependedWoLocalIds);
        final Dao<WorkOrder, Integer> wDao = _dbHelper.getDaoWrapper(WorkOrder.class);
        final QueryBuilder<WorkOrder, Integer> qb = _dbHelper.queryBuilder(WorkOrder.class);

        // With no ids to keep, every soft-deleted work order is purged; otherwise rows whose local
        // id is listed are kept.
        if (dependedWoLocalIds != null && !dependedWoLocalIds.isEmpty()) {
            qb.where().not()
                    //Don't delete dependent WOs
                    .in("localId", dependedWoLocalIds)
                    .and()
                    .eq("deleted", Boolean.TRUE);
        } else {
            //Delete deleted WOs
            qb.where().eq("deleted", Boolean.TRUE);
        }

        List<WorkOrder> deleted = qb.query();
        // Children are hard-deleted per work order before the work order rows, which are then
        // removed in one DAO call.
        for (WorkOrder w : deleted) {
            deleteAllWoChildren(w.getLocalId());
        }
        wDao.delete(deleted);
        Timber.d("cleanCacheBeforeSystemStart end: " + deleted.size() + " deleted WOs");
    }

    public <T extends WOChild> T getExistingWOChildByStorageId(final StorageId storageId, Class<T> woChildClass)
            throws MissingLocalObjectException {

        // Same as the three-argument form without reloading the parent work order.
        return getExistingWOChildByStorageId(storageId, woChildClass, false);
    }

    public <T extends WOChild> T getExistingWOChildByStorageId(
            final StorageId storageId, Class<T> woChildClass, boolean refresh)
        throws MissingLocalObjectException {

        // Throws MissingLocalObjectException instead of returning null; soft-deleted children are
        // still found.
        T woChild = tryGetWOChildByStorageId(storageId, woChildClass);
        if (woChild == null) {
            throw new MissingLocalObjectException(woChildClass, storageId);
        }

        // With refresh, the parent work order, and for a step also its procedure, are re-read from
        // the database so callers see current parent values instead of the ones loaded with the
        // child.
        if (refresh) {
            Dao<WorkOrder, Integer> wDao = _dbHelper.getDaoWrapper(WorkOrder.class);
            wDao.refresh(woChild.getWorkOrder());

            if (woChildClass == WOProcedureStep.class) {
                WOProcedureStep procedureStep = (WOProcedureStep) woChild;

                Dao<WOProcedure, Integer> procedureDao = _dbHelper.getDaoWrapper(WOProcedure.class);
                procedureDao.refresh(procedureStep.getProcedure());
            }
        }

        return woChild;
    }

    public <T extends WOChild> T tryGetWOChildByStorageId(final StorageId storageId, Class<T> woChildClass) {
        // Returns the first match or null when none exists; soft-deleted rows are included.
        final QueryBuilder<T, Integer> qb = _dbHelper.queryBuilder(woChildClass);
        storageId.addToStatementBuilder(qb);

        return qb.queryForFirst();
    }

    public <T extends WOChild> T getWOChildByLocalId(int localId, Class<T> woChildClass) {
        Dao<T, Integer> dao = _dbHelper.getDaoWrapper(woChildClass);
        // Throws RuntimeException naming the class when no row has this local id.
        T woChild = dao.queryForId(localId);
        if (woChild == null) {
            throw new RuntimeException("There is no '" + woChildClass.getSimpleName() + "' " + localId + " in DB");
        }
        return woChild;
    }

    @SuppressWarnings("unchecked")
    public<T extends OrmConcurrentEntity> T getOrmIdContainerByServerId(int serverId, Class<T> ormConcurrentEntityClass) {
        final QueryBuilder<T, Integer> qb = _dbHelper.queryBuilder(ormConcurrentEntityClass);
        qb.where().eq("serverId", serverId);

        // Returns null and only logs at debug level when no row has this server id.
        OrmConcurrentEntity ormIdContainer = qb.queryForFirst();
        if (ormIdContainer == null) {
            Timber.d("There is no " + serverId + " of '" + ormConcurrentEntityClass.getSimpleName() + "' in DB");
        }
        return (T) ormIdContainer;
    }

    public<T extends WOChild> T getWOChildByServerId(int serverId, Class<T> woChildClass) {
        return getOrmIdContainerByServerId(serverId, woChildClass);
    }

    /**
     * Like getWOChildByLocalId, but also re-reads the parent work order, and for a procedure step
     * its procedure, as the refresh form of getExistingWOChildByStorageId does.
     */
    public <T extends WOChild> T loadWOChildByLocalId(int localId, Class<T> woChildClass) {
        Dao<T, Integer> dao = _dbHelper.getDaoWrapper(woChildClass);
        T woChild = dao.queryForId(localId);
        if (woChild == null) {
            throw new RuntimeException("There is no " + localId + " of '" + woChildClass.getSimpleName() + "' in DB");
        }
        Dao<WorkOrder, Integer> wDao = _dbHelper.getDaoWrapper(WorkOrder.class);
        wDao.refresh(woChild.getWorkOrder());
        if (woChildClass == WOProcedureStep.class) {
            WOProcedureStep procedureStep = (WOProcedureStep) woChild;
            Dao<WOProcedure, Integer> procedureDao = _dbHelper.getDaoWrapper(WOProcedure.class);
            procedureDao.refresh(procedureStep.getProcedure());
        }
        return woChild;
    }

    public List<WorkOrder> queryCheckedInWOsForCurrentUser() {
        final QueryBuilder<WorkOrder, Integer> qb = _dbHelper.queryBuilder(WorkOrder.class);
        // A positive localCheckInStartDateUtc marks a checked-in work order: checkIn sets it to
        // server UTC time and checkOut resets it to 0. Soft-deleted rows are left out.
        qb.where().eq("deleted", Boolean.FALSE).and().gt("localCheckInStartDateUtc", 0);
        return qb.query();
    }

    public void checkIn(WorkOrder workOrder) {
        // Both the local time and the server UTC time are stored; getCheckOutLaborCostData reads
        // the local one as start time and the UTC one for duration.
        workOrder.setLocalCheckInStartDate(CurrentTimeProvider.currentLocalTime(), _context.currentServerUtcTime());
        saveWorkOrderToDB(workOrder);
    }

    public void checkOut(WorkOrder workOrder) {
        // Zero in both fields is what queryCheckedInWOsForCurrentUser treats as not checked in.
        workOrder.setLocalCheckInStartDate(0L, 0L);
        saveWorkOrderToDB(workOrder);
    }

    public List<WorkOrder> getChildWOsExistingInLocalStorage(StorageId storageId) {
        final WorkOrder workOrder = getAnyWoByStorageId(storageId);
        // A rootWoId of 0 means the work order belongs to no work plan, so it has no children.
        if (workOrder.getRootWoId() == 0) {
            return Collections.emptyList();
        } else {
            final QueryBuilder<OrmWorkPlanItem, Integer> childParentIds;
            // The root work order's server id equals its rootWoId, and its work plan has that same
            // id, so all items of the plan are taken. Otherwise only items whose parent is this
            // work order are taken.
            if (workOrder.getServerId() == workOrder.getRootWoId()) {
                // if selected work order is a root work order we get child ids of the whole work plan
                childParentIds = _dbHelper.queryBuilder(OrmWorkPlanItem.class);
                childParentIds.where().eq("workPlan_id", getWorkPlan(workOrder.getRootWoId()));
            } else {
                // if selected work order isn't a root work order we get child ids of this work order id
                childParentIds = _dbHelper.queryBuilder(OrmWorkPlanItem.class);
                childParentIds.where().eq("parentWoId", workOrder.getServerId());
            }
            childParentIds.selectColumns("childWoId");

            final QueryBuilder<WorkOrder, Integer> builder = _dbHelper.queryBuilder(WorkOrder.class);
            // Only work orders stored locally are returned, matched on server id, and soft-deleted
            // rows are included.
            builder.where().in("serverId", childParentIds);
            return builder.query();
        }
    }

    public CommunityLevelSettings getCommunitySettings(int communityId) {
        final Dao<CommunityLevelSettings, Integer> daoWrapper = _dbHelper.getDaoWrapper(CommunityLevelSettings.class);
        // Settings are keyed by community id and the result is null when none is stored.
        return daoWrapper.queryForId(communityId);
    }

    public void saveCommunitySettings(CommunityLevelSettings settings) {
        final Dao<CommunityLevelSettings, Integer> daoWrapper = _dbHelper.getDaoWrapper(CommunityLevelSettings.class);
        daoWrapper.createOrUpdate(settings);
    }

    public List<WOCustomField> getWOCustomFields(WorkOrder workOrder) {
        final QueryBuilder<WOCustomField, Integer> qb = _dbHelper.queryBuilder(WOCustomField.class);
        // Soft-deleted custom fields are left out.
        qb.where().eq("deleted", Boolean.FALSE)
                .and().eq("workOrder_id", workOrder);
        return qb.query();
    }

    private WONote createNewWOCompletionNote(final StorageId storageId, String text) {
        return createNewWONote(storageId, text, NoteType.COMPLETION);
    }

    /**
     * The note is only built and not saved: it carries the current local time, the session user's
     * display name as author, the type and the work order found by storage id.
     */
    private WONote createNewWONote(final StorageId storageId, String text, NoteType type) {
        final WorkOrder workOrder = getAnyWoByStorageId(storageId);
        final WONote newNote = new WONote();
        newNote.setLastUpdate(CurrentTimeProvider.currentLocalTime());
        newNote.setText(text);
        newNote.setAuthor(_context.getSession().getUserDisplayName());
        newNote.setType(type);
        newNote.setWorkOrder(workOrder);
        return newNote;
    }

    public WONoteMessage createNewWONoteMessage(final StorageId storageId, String text, NoteType type) {
        final WONote newNote = createNewWONote(storageId, text, type);
        // The note is not saved here; the message wraps it as an INSERT.
        return new WONoteMessage(Operation.INSERT, newNote);
    }

    public WONote createNewWONote(final StorageId storageId, String text, boolean isPublic) {
        // true maps to PUBLIC, false to REGULAR.
        return createNewWONote(storageId, text, isPublic ? NoteType.PUBLIC : NoteType.REGULAR);
    }

    /**
     * No stored note and empty text returns null without saving. No stored note and some text
     * creates a note and returns an INSERT message. An existing note always takes the new text,
     * even an empty one, and returns an UPDATE message. The note is saved before the message is
     * returned.
     */
    public WONoteMessage createOrUpdateCompletionNote(final WorkOrder workOrder, final String note) {
        WONote completionNote = workOrder.getCompletionNote();
        boolean completionNoteNew = (completionNote == null);
        boolean completionNoteDeleted = completionNoteNew && StringTools.isEmpty(note);

        WONote newNote = workOrder.getCompletionNote();
        if (newNote == null) {
            if (completionNoteDeleted) {
                Timber.i("Don't create empty completion note");
                return null;
            }

            newNote = createNewWOCompletionNote(workOrder.getStorageId(), note);
        } else {
            newNote.setText(note);
        }
        saveWOChildToDB(newNote, WONote.class);
        return new WONoteMessage(completionNoteNew ? Operation.INSERT : Operation.UPDATE, newNote);
    }

    public void handleWorkPlanResponse(OrmWorkPlan ormWorkPlan, List<OnlineWorkPlanItem> onlineWorkPlanItems) {
        // The plan is saved before its items so each item can reference it.
        saveWorkPlan(ormWorkPlan);
        updateWorkPlanItems(ormWorkPlan, onlineWorkPlanItems);
    }

    public void saveWorkPlan(OrmWorkPlan ormWorkPlan) {
        Dao<OrmWorkPlan, Integer> daoWrapper = _dbHelper.getDaoWrapper(OrmWorkPlan.class);
        daoWrapper.createOrUpdate(ormWorkPlan);
    }

    public OrmWorkPlan getWorkPlan(int workPlanId) {
        Dao<OrmWorkPlan, Integer> daoWrapper = _dbHelper.getDaoWrapper(OrmWorkPlan.class);
        return daoWrapper.queryForId(workPlanId);
    }

    public OrmWorkPlanItem getWorkPlanItemForChildWo(int childWoId) {
        final Dao<OrmWorkPlanItem, Integer> daoWrapper = _dbHelper.getDaoWrapper(OrmWorkPlanItem.class);
        final QueryBuilder<OrmWorkPlanItem, Integer> queryBuilder = daoWrapper.queryBuilder();
        queryBuilder.where().eq("childWoId", childWoId);
        return queryBuilder.queryForFirst();
    }

    /**
     * Responsibility of this method is to update work plan items from server with the actual data.
     * @param ormWorkPlan - WorkPlan object related to work plan items.
     * @param newWorkPlanItems - work plan items from the server.
     */
    private void updateWorkPlanItems(final OrmWorkPlan ormWorkPlan, @NonNull final List<OnlineWorkPlanItem> newWorkPlanItems) {
        // Each server item is added or updated, then stored items of this plan whose server id is
        // not among the new ones are deleted. Example: stored 1, 2, 3 and server 2, 3, 4 update 2
        // and 3, create 4 and delete 1.
        final List<Integer> newWorkPlanItemsServerIds = new ArrayList<>(newWorkPlanItems.size());
        for (final OnlineWorkPlanItem newWorkPlanItem : newWorkPlanItems) {
            final int serverId = newWorkPlanItem.getServerId();
            updateWorkPlanItem(newWorkPlanItem, ormWorkPlan, serverId);
            newWorkPlanItemsServerIds.add(serverId);
        }

        // getItems() reflects the plan object as passed in, so a plan without loaded items skips
        // the deletion step.
        if (ormWorkPlan.getItems() == null) {
            // No locally stored items to remove
            return;
        }
        List<Integer> workPlanItemLocalIds = new ArrayList<>();
        for (OrmWorkPlanItem dbWorkPlanItem : ormWorkPlan.getItems()) {
            if (!newWorkPlanItemsServerIds.contains(dbWorkPlanItem.getServerId())) {
                workPlanItemLocalIds.add(dbWorkPlanItem.getLocalId());
            }
        }
        // The delete is limited to this plan by its id as well as to the collected local ids.
        DeleteBuilder<OrmWorkPlanItem, Integer> deleteBuilder = _dbHelper.deleteBuilder(OrmWorkPlanItem.class);
        deleteBuilder
                .where().eq("workPlan_id", ormWorkPlan.getId())
                .and().in("localId", workPlanItemLocalIds);
        deleteBuilder.delete();
    }

    private void updateWorkPlanItem(OnlineWorkPlanItem newWorkPlanItem, OrmWorkPlan ormWorkPlan, int serverId) {
        // The lookup by server id spans all plans, and the item found is moved to this plan.
        final QueryBuilder<OrmWorkPlanItem, Integer> queryBUilder = _dbHelper.queryBuilder(OrmWorkPlanItem.class);
        queryBUilder.where().eq("serverId", serverId);
        OrmWorkPlanItem workPlanItemToUpdate = queryBUilder.queryForFirst();
        if (workPlanItemToUpdate == null) {
            workPlanItemToUpdate = new OrmWorkPlanItem();
        }
        OrmExtension.updateFromOnlineItem(workPlanItemToUpdate, newWorkPlanItem);
        workPlanItemToUpdate.setOrmWorkPlan(ormWorkPlan);
        saveWorkPlanItemToDb(workPlanItemToUpdate);
    }

    private void saveWorkPlanItemToDb(OrmWorkPlanItem ormWorkPlanItem) {
        final Dao<OrmWorkPlanItem, Integer> daoWrapper = _dbHelper.getDaoWrapper(OrmWorkPlanItem.class);
        daoWrapper.createOrUpdate(ormWorkPlanItem);
    }

    public int getChildWOsCount(StorageId storageId) {
        WorkOrder workOrder = getAnyWoByStorageId(storageId);
        QueryBuilder<OrmWorkPlanItem, Integer> queryBuilder = _dbHelper.queryBuilder(OrmWorkPlanItem.class);
        // Counts only direct children, the items whose parentWoId is this work order's server id.
        queryBuilder.where().eq("parentWoId", workOrder.getServerId());
        return (int) queryBuilder.queryForCountAll();
    }

    public boolean canHaveChildWO(StorageId storageId) {
        WorkOrder workOrder = getAnyWoByStorageId(storageId);
        // A standalone work order (rootWoId 0) or the root itself may always get children; any
        // other work order only when its own plan item has level CHILD. Throws
        // IllegalStateException when that item is not stored.
        if (workOrder.getRootWoId() == 0) {
            return true;
        } else if (workOrder.getServerId() == workOrder.getRootWoId()) {
            return true;
        } else {
            QueryBuilder<OrmWorkPlanItem, Integer> queryBuilder = _dbHelper.queryBuilder(OrmWorkPlanItem.class);
            queryBuilder.where().eq("childWoId", workOrder.getServerId());
            OrmWorkPlanItem parentItem = queryBuilder.queryForFirst();
            if (parentItem == null) {
                throw new IllegalStateException("Specified WO expected to have corresponding WP item which is not found.");
            }
            return parentItem.getLevel() == OrmWorkPlanItem.Level.CHILD;
        }
    }

    public void handleNewChildWoWorkPlanItemResponse(
            WorkOrder childWorkOrder,
            int parentServerId,
            int workPlanItemServerId,
            int workPlanItemConcurrencyId,
            int rootWoConcurrencyId) {

        // The root work order's server id is both its key and the id of its work plan.
        int rootWoServerId = childWorkOrder.getRootWoId();

        WorkOrder rootWo = getAnyWoByStorageId(StorageId.fromServerId(rootWoServerId));
        OrmWorkPlan workPlan = getWorkPlan(rootWoServerId);

        if (rootWo != null) {
            // When the root was standalone until now it becomes a root: its rootWoId is set to its
            // own server id and an empty plan with that id is created, to be filled by later work
            // plan responses. A plan that already exists here throws IllegalStateException.
            if (rootWo.getRootWoId() == 0) {
                // It was not a root wo before
                // In this case we did not have WorkPlan for rootWO - so creating it. It will get updated by actual values later.
                if (workPlan != null) throw new IllegalStateException("Somehow there is already WorkPlan for WO " + rootWo);
                rootWo.setRootWoId(rootWoServerId);
                saveWorkOrderToDB(rootWo);
                workPlan = new OrmWorkPlan();
                workPlan.setId(rootWoServerId);
                saveWorkPlan(workPlan);
            } else {
                if (workPlan == null) {
                    // It is a root wo, but we do not have work plan
                    // In this case we just log error
                    Timber.w("Somehow we can't find a WorkPlan for WO %s", rootWo);
                }
            }
        }
        // A concurrency id of 0 means none was returned; a non-zero one is stored only when it
        // differs from the stored value.
        if (rootWoConcurrencyId != 0) {
            // update rootWO with concurrencyId
            WorkOrder updatedRootWo = getAnyWoByStorageId(StorageId.fromServerId(rootWoServerId));
            if (updatedRootWo != null && rootWoConcurrencyId != updatedRootWo.getConcurrencyId()) {
                if (updatedRootWo != rootWo) {
                    Timber.w("Concurrency ID is updated for non-root WO");
                }
                updatedRootWo.setConcurrencyId(rootWoConcurrencyId);
                saveWorkOrderToDB(updatedRootWo);
            }
        }
        // With no plan the item is not stored at all.
        if (workPlan != null) {
            // If workPlan is null we can't do anything here.
            // It should be updated later by the actual values.

            // Update local storage with response values
            OrmWorkPlanItem workPlanItem = new OrmWorkPlanItem();
            workPlanItem.setServerId(workPlanItemServerId);
            workPlanItem.setConcurrencyId(workPlanItemConcurrencyId);
            workPlanItem.setWoId(childWorkOrder.getServerId());
            workPlanItem.setParentId(parentServerId);
            workPlanItem.setOrmWorkPlan(workPlan);
            // Level is 1 when the parent is the root and 2 otherwise. Example: root 100 with
            // parent 100 gives 1; root 100 with parent 150 gives 2.
            OrmWorkPlanItem.Level level = OrmWorkPlanItem.Level.fromInt(parentServerId != childWorkOrder.getRootWoId() ? 2 : 1);
            workPlanItem.setLevel(level);
            saveWorkPlanItemToDb(workPlanItem);
        }
    }

    public void saveEquipment(Operation operation, WOEquipment equipment) {
        saveWOChildToDB(equipment, WOEquipment.class);
        // The local write comes first, then a change message is passed to the message manager; the
        // call declares none of the offline exceptions that sendMessageOnline does.
        _context.getMessageManager().sendMessage(new WOEquipmentUpdateMessage(operation, equipment));
    }

    public void saveEquipmentLocalOnly(WOEquipment equipment) {
        saveWOChildToDB(equipment, WOEquipment.class);
    }

    public void saveNewEquipment(StorageId workOrderStorageId, WOEquipment.Type equipmentType)
            throws MissingLocalObjectException {
        WOEquipment equipment = new WOEquipment(equipmentType);
        // Each public overload only builds the equipment in its own way and shares the private
        // save below.
        saveNewEquipment(workOrderStorageId, equipment);
    }

    public void saveNewEquipment(StorageId workOrderStorageId, EquipmentDataHolder equipmentDataHolder)
            throws MissingLocalObjectException {
        WOEquipment equipment = new WOEquipment(equipmentDataHolder);
        saveNewEquipment(workOrderStorageId, equipment);
    }

    public void saveNewEquipment(
            StorageId workOrderStorageId,
            EquipmentDataHolder equipmentDataHolder,
            int equipmentAssetServerId,
            String equipmentAssetName) throws MissingLocalObjectException {
        WOEquipment equipment = new WOEquipment(equipmentDataHolder, equipmentAssetServerId, equipmentAssetName);
        saveNewEquipment(workOrderStorageId, equipment);
    }

    private void saveNewEquipment(StorageId workOrderStorageId, WOEquipment equipment)
            throws MissingLocalObjectException {
        WorkOrder workOrder = getAnyWoByStorageId(workOrderStorageId);

        List<WOEquipment> equipments = workOrder.getNonDeletedEquipments();
        // Example: a work order with exactly one non-deleted equipment that is not related has it
        // deleted, with a DELETE message, before the new one is added; with zero or two or more
        // nothing is removed.
        if (equipments.size() == 1) {
            WOEquipment singleEquipment = equipments.get(0);
            if (singleEquipment.isNotRelated()) {
                // If there is one existing not related equipment, then it shall be deleted:
                deleteEquipment(singleEquipment.getStorageId());
            }
        }

        equipment.setWorkOrder(workOrder);
        // The new equipment is linked to the work order and saved with an INSERT message.
        saveEquipment(Operation.INSERT, equipment);
    }

    public void deleteEquipment(StorageId equipmentStorageId) throws MissingLocalObjectException {
        // Throws MissingLocalObjectException when not stored; the row is kept with deleted set and
        // a DELETE message is sent.
        WOEquipment equipment = getExistingWOChildByStorageId(equipmentStorageId, WOEquipment.class);
        equipment.setDeleted(true);
        saveEquipment(Operation.DELETE, equipment);
    }

    public WOEquipment getEquipmentByAssetId(StorageId workOrderStorageId, int assetId) {
        WorkOrder workOrder = getAnyWoByStorageId(workOrderStorageId);

        final QueryBuilder<WOEquipment, Integer> qb = _dbHelper.queryBuilder(WOEquipment.class);
        // Returns the first non-deleted equipment of this work order with this asset id, or null.
        qb.where().eq("deleted", Boolean.FALSE)
                .and().eq("workOrder_id", workOrder)
                .and().eq("assetId", assetId);

        return qb.queryForFirst();
    }

    /**
     * The item is saved first, then the work order is re-read so the description built from it
     * includes the saved item, and the new description is stored through saveWorkOrderToDB.
     */
    public void saveWoItemToDB(WOItem item) {
        // save
        saveWOChildToDB(item, WOItem.class);
        // and update description
        final WorkOrder workOrder = item.getWorkOrder();
        final Dao<WorkOrder, Integer> woDao = _dbHelper.getDaoWrapper(WorkOrder.class);
        woDao.refresh(workOrder);
        final String sDescription = WoDescriptionHelper.getWoDescription(_context, workOrder);
        workOrder.setDescription(sDescription);
        saveWorkOrderToDB(workOrder);
    }

    @Nullable
    public LaborCostData getCheckOutLaborCostData(WorkOrder workOrder) {
        // Returns null when the current user is not checked in to this work order.
        if (!workOrder.isCurrentUserCheckedIn()) {
            return null;
        }
        LaborCostData laborCostData = new LaborCostData();
        // Duration is whole minutes of server UTC time since check-in, truncated by integer
        // division. Example: 5,430,000 ms gives 90 minutes.
        laborCostData.setStartTime(workOrder.getLocalCheckInStartDateWoLocal());
        // duration in minutes
        laborCostData.setDuration((int) ((_context.currentServerUtcTime() - workOrder.getLocalCheckInStartDateUtc()) / 60000L));
        // A negative duration, from clocks that do not line up, is logged with both local and UTC
        // times and clamped to 0.
        if (laborCostData.getDuration() < 0) {
            Timber.e("Somehow check out duration is negative "
                    + laborCostData.getDuration()
                    + " local start " + DateTools.formatDateTime_Debug(workOrder.getLocalCheckInStartDateWoLocal())
                    + " utc start " + DateTools.formatUtcDateTime_Debug(workOrder.getLocalCheckInStartDateUtc())
                    + " local now " + DateTools.formatDateTime_Debug(CurrentTimeProvider.currentLocalTime())
                    + " utc now " + DateTools.formatUtcDateTime_Debug(_context.currentServerUtcTime()));
            laborCostData.setDuration(0);
        }
        return laborCostData;
    }

    public void saveGpsFix(final Location gpsFix, final GpsRequestData gpsRequestData) {
        // 0 is stored when the request is not tied to a work order; otherwise the fix stores the
        // local id of the linked work order.
        final int localDependWoId = gpsRequestData.getWoStorageId() == null
                ? 0
                : getAnyWoByStorageId(gpsRequestData.getWoStorageId()).getLocalId();
        final StoredGpsFix info = new StoredGpsFix(gpsFix, gpsRequestData, localDependWoId);
        Dao<StoredGpsFix, Integer> gpsDao = _dbHelper.getDaoWrapper(StoredGpsFix.class);
        // createOrUpdate keys on the fix's id, so a fix with an existing id replaces that row.
        gpsDao.createOrUpdate(info);
    }

    public List<StoredGpsFix> getStoredGpsFixes(long startTime) {
        QueryBuilder<StoredGpsFix, Integer> queryBuilder = _dbHelper.queryBuilder(StoredGpsFix.class);
        // Returns fixes at or after startTime, oldest first.
        queryBuilder.where().ge(      //greater or equals
                "timestamp", startTime);
        queryBuilder.orderBy("timestamp", true);
        return queryBuilder.query();
    }

    public void handleAssetAddressUpdate(int assetServerId) {
        QueryBuilder<WorkOrder, Integer> qb = _dbHelper.queryBuilder(WorkOrder.class);
        // Every non-deleted work order on this main asset is marked not full and saved, so
        // getFullWoByStorageId stops returning it.
        qb.where()
                .eq("deleted", false)
                .and()
                .eq("mainAssetId", assetServerId);

        List<WorkOrder> orders = qb.query();
        for (WorkOrder order : orders) {
            order.setNotFull();
            saveWorkOrderToDB(order);
        }
    }

    public List<WorkOrder> getExistingWorkOrdersByServerIds(Integer[] serverIds) {
        QueryBuilder<WorkOrder, Integer> qb = _dbHelper.queryBuilder(WorkOrder.class);
        // Only non-deleted work orders among the given server ids are returned; ids with no stored
        // row are skipped.
        qb
                .where()
                .in("serverId", serverIds)
                .and()
                .eq("deleted", false);

        return qb.query();
    }

    /**
     * This method is used to remove obsolete gps fixes. As gps fixes can depend on wo that is not in local storage, we need to find all
     * depended wo local ids.
     * @return list of depended on wo local ids.
     */
    public List<Integer> getGpsFixDependedIDs() {
        // Returns dependWOLocalId of every stored fix, with 0 for fixes not tied to a work order
        // and repeats for fixes of the same work order.
        return _dbHelper.queryBuilder(StoredGpsFix.class).queryForSpecificIntColumn("dependWOLocalId");
    }

    public void addFlag(WorkOrder workOrder, int reasonId, long time, String comment) {
        // The flag row is saved, but the work order's flagReasonId changes only in memory and must
        // be saved by the caller.
        WoFlag instance = new WoFlag();
        instance.setReasonId(reasonId);
        instance.setAuthor(_context.getSession().getUserDisplayName());
        instance.setDate(time);
        instance.setComment(comment);
        instance.setWorkOrder(workOrder);
        saveWOChildToDB(instance, WoFlag.class);
        workOrder.setFlagReasonId(reasonId);
    }

    public void deleteFlag(WorkOrder workOrder, int reasonId) {
        // Removes the first flag with this reason, then recomputes the work order's flag reason
        // from the remaining flags, in memory only.
        WoFlag woFlag = getFlagByLocalWoIdReasonId(workOrder.getLocalId(), reasonId);
        deleteWOChildFromDB(woFlag, WoFlag.class);
        updateWorkOrderFlagReasonId(workOrder);
    }

    public void deleteFlags(WorkOrder workOrder, Iterable<Integer> reasonIds) {
        // All flags of the work order whose reason is in reasonIds are removed in one statement.
        DeleteBuilder<WoFlag, Integer> deleteBuilder = createFlagsDeleteBuilder(workOrder);
        deleteBuilder.andWhere().in("reasonId", reasonIds);
        deleteBuilder.delete();
        updateWorkOrderFlagReasonId(workOrder);
    }

    public void deleteAutoClearFlags(WorkOrder workOrder) {
        QueryBuilder<ActionReason, Integer> actionReasonQueryBuilder = _dbHelper.queryBuilder(ActionReason.class);
        // The subquery selects the server ids of reasons for the set-flag action that clear
        // automatically; flags with those reasons are then removed.
        actionReasonQueryBuilder.andWhere()
                .eq("action", Action.SET_FLAG.getRequestType())
                .and()
                .eq("isAutoClear", true);
        actionReasonQueryBuilder.selectColumns("serverId");

        DeleteBuilder<WoFlag, Integer> deleteBuilder = createFlagsDeleteBuilder(workOrder);
        deleteBuilder.andWhere().in("reasonId", actionReasonQueryBuilder);
        deleteBuilder.delete();

        updateWorkOrderFlagReasonId(workOrder);
    }

    private void deleteAllFlags(WorkOrder workOrder) {
        // Removes every flag of the work order, then recomputes the reason id.
        createFlagsDeleteBuilder(workOrder).delete();
        updateWorkOrderFlagReasonId(workOrder);
    }

    private DeleteBuilder<WoFlag, Integer> createFlagsDeleteBuilder(WorkOrder workOrder) {
        DeleteBuilder<WoFlag, Integer> deleteBuilder = _dbHelper.deleteBuilder(WoFlag.class);
        deleteBuilder.andWhere().eq("workOrder_id", workOrder.getLocalId());
        return deleteBuilder;
    }

    /**
     * For a work order that is not full, or a server without multiple flags support,
     * getLatestFlagReasonId returns the stored field, so the value stays as it was after flags are
     * deleted.
     */
    private void updateWorkOrderFlagReasonId(WorkOrder workOrder) {
        int flagReasonId = getLatestFlagReasonId(workOrder);
        workOrder.setFlagReasonId(flagReasonId);
    }

    public WoFlag getFlagByLocalWoIdReasonId(int workOrderLocalId, int reasonId) {
        // Returns the first flag of the work order with this reason, or null.
        QueryBuilder<WoFlag, Integer> queryBuilder = createFlagsQueryBuilder(workOrderLocalId);
        queryBuilder.andWhere().eq("reasonId", reasonId);
        return queryBuilder.queryForFirst();
    }

    /**
     * Checks whether a given work order is flagged.
     * Supports cases of full multi-flags and full non multi-flags work orders. For full non multi-flags work order
     * return result solely based on work order data, for the others makes a query in local db.
     *
     * @param workOrder work order to check.
     * @return if the flagged work order.
     */
    public boolean isFlagged(WorkOrder workOrder) {
        // Full work order on a multi-flag server: flagged when any flag row exists. Otherwise:
        // flagged when the stored reason id is positive.
        if (workOrder.isFull()
                && ServerVersionHelper.isMultipleFlagsSupported(_context.getSession().getServerVersion())) {
            WoFlag lastFlag = getLatestFlag(workOrder.getLocalId());
            return lastFlag != null;
        } else {
            return workOrder.getFlagReasonId() > 0;
        }
    }

    /**
     * Supports cases of full multi-flags and full non multi-flags work orders. For full non multi-flags work order
     * returns flag reason id from work order db field, for the others queries the latest flag in local db.
     *
     * @param workOrder work order entity for which the latest flag reason id should be returned.
     * @return the latest flag reason id.
     */
    public int getLatestFlagReasonId(WorkOrder workOrder) {
        // 0 is returned when a full multi-flag work order has no flag rows.
        int flagReasonId;
        if (!workOrder.isFull()
                || !ServerVersionHelper.isMultipleFlagsSupported(_context.getSession().getServerVersion())) {
            flagReasonId = workOrder.getFlagReasonId();
        } else {
            WoFlag lastFlag = getLatestFlag(workOrder.getLocalId());
            flagReasonId = lastFlag != null ? lastFlag.getReasonId() : 0;
        }
        return flagReasonId;
    }

    private WoFlag getLatestFlag(int workOrderLocalId) {
        return createOrderedFlagsQueryBuilder(workOrderLocalId).queryForFirst();
    }

    public List<WoFlag> getOrderedFlags(int workOrderLocalId) {
        return createOrderedFlagsQueryBuilder(workOrderLocalId).query();
    }

    private QueryBuilder<WoFlag, Integer> createOrderedFlagsQueryBuilder(int workOrderLocalId) {
        QueryBuilder<WoFlag, Integer> queryBuilder = createFlagsQueryBuilder(workOrderLocalId);

        // Newest date first, ties broken by lower server id and then lower local id, so the first
        // row is the latest flag.
        queryBuilder
                .orderBy("date", false)
                .orderBy("serverId", true)
                .orderBy("localId", true);

        return queryBuilder;
    }

    public int getFlagsCount(int workOrderLocalId) {
        // Counts all flag rows of the work order, whatever its full state or server version.
        return (int) createFlagsQueryBuilder(workOrderLocalId).queryForCountAll();
    }

    private QueryBuilder<WoFlag, Integer> createFlagsQueryBuilder(int workOrderLocalId) {
        QueryBuilder<WoFlag, Integer> queryBuilder = _dbHelper.queryBuilder(WoFlag.class);
        queryBuilder.andWhere().eq("workOrder_id", workOrderLocalId);
        return queryBuilder;
    }

    public boolean tryHandleUpdateFlagsResponse(WorkOrder workOrder, XmlResponseElement updateFlagsResponse) {
        // Returns false, leaving the element unhandled, when its name is not "woFlagItems" or the
        // server does not support multiple flags.
        if ("woFlagItems".equals(updateFlagsResponse.getName())
                && ServerVersionHelper.isMultipleFlagsSupported(_context.getSession().getServerVersion())) {
            handleUpdateFlagsResponse(workOrder, updateFlagsResponse);
            return true;
        } else {
            return false;
        }
    }

    /**
     * The response is the full flag set: all stored flags are deleted, each "woFlagItem" becomes a
     * new row, and the work order's reason id is recomputed from them.
     */
    private void handleUpdateFlagsResponse(WorkOrder workOrder, XmlResponseElement updateFlagsResponse) {
        deleteAllFlags(workOrder);
        for (XmlResponseElement flagElement : updateFlagsResponse.getChildren("woFlagItem")) {
            WoFlag woFlag = new WoFlag();
            woFlag.setServerId(flagElement.getIntAttribute("id"));
            woFlag.setConcurrencyId(flagElement.getIntAttribute("cid"));
            woFlag.setReasonId(flagElement.getIntAttribute("flagReasonId"));
            woFlag.setAuthor(flagElement.getAttributeValue("flaggedBy"));
            woFlag.setDate(flagElement.getUtcDateAttribute("flaggedOn"));
            woFlag.setComment(flagElement.getAttributeValue("comment"));
            woFlag.setWorkOrder(workOrder);
            saveWOChildToDB(woFlag, WoFlag.class);
        }
        updateWorkOrderFlagReasonId(workOrder);
    }

    public @Nullable
    ProcedureStepConstraintsValidator getProcedureStepConstraints(final WOProcedureStep step,
                                                                  final String fieldValue,
                                                                  final int stepActionsTakenCount,
                                                                  final int stepWonActionsTakenCount) {
        ProcedureStepConstraintsValidator constraints = null;
        // An empty value gives null, meaning no constraints apply.
        if (StringTools.isEmpty(fieldValue)) {
            return null;
        }

        // Only pick list steps have stored constraints; a value with no matching stored pick list
        // entry also gives null.
        if (step.getCustomFieldDataType() == CustomFieldType.PICK_LIST) {
            QueryBuilder<WoProcedureStepPickListValue, Integer> queryBuilder =
                    _context.getDBHelper().queryBuilder(WoProcedureStepPickListValue.class);
            queryBuilder.where()
                    .eq("stepId", step)
                    .and()
                    .eq("value", fieldValue);

            WoProcedureStepPickListValue procedureStepPickListValue = queryBuilder.queryForFirst();
            if (procedureStepPickListValue != null) {
                // The required actions come from the pick list entry and are checked against the
                // taken counts passed in.
                constraints = new ProcedureStepConstraintsValidator(
                        procedureStepPickListValue.getActionsRequired(),
                        stepActionsTakenCount,
                        stepWonActionsTakenCount);
            }
        }

        return constraints;
    }

    public @Nullable
    ProcedureStepConstraintsValidator getProcedureStepConstraintValidator(final WOProcedureStep step,
                                                                          final String fieldValue) {

        // A positive descriptor id means constraints are looked up in static data; otherwise they
        // come from the step's stored pick list values.
        if (step.getCustomFieldDescriptorId() > 0) {
            return _context.getStaticData()
                    .getProcedureStepConstraints(
                            step.getCustomFieldDescriptorId(),
                            fieldValue,
                            step.getActionsTaken(),
                            step.getWonActionsTaken());
        }

        return getProcedureStepConstraints(
                step,
                fieldValue,
                step.getActionsTaken(),
                step.getWonActionsTaken());
    }

    /**
     * The procedure is re-read so getSteps reflects the steps saved so far, the cached totals are
     * recomputed from every step, and the procedure is saved.
     */
    public void refreshProcedureCachedValues(WOProcedure procedure) {
        Dao<WOProcedure, Integer> daoWrapper = _dbHelper.getDaoWrapper(WOProcedure.class);
        daoWrapper.refresh(procedure);

        WOProcedure.CachedValuesAccumulator cachedValuesAccumulator = new WOProcedure.CachedValuesAccumulator();

        for (WOProcedureStep wps : procedure.getSteps()) {
            cachedValuesAccumulator.accumulateStep(wps);
        }

        cachedValuesAccumulator.fillProcedure(procedure);

        saveWOChildToDB(procedure, WOProcedure.class);
    }

    public void updateProcedureAndStepConcurrencyIds(
            final StorageId stepStorageId,
            int procedureConcurrencyId,
            int stepConcurrencyId,
            @Nullable Map<Integer, Integer> concurrencyIdsByServerId) throws MissingLocalObjectException {

        // When both ids are 0 nothing is updated, not even the related steps in the map.
        if (stepConcurrencyId == 0 && procedureConcurrencyId == 0) {
            return;
        }

        WOProcedureStep step = getExistingWOChildByStorageId(stepStorageId, WOProcedureStep.class);
        // Only positive ids are stored. Example: step 0 and procedure 5 leave the step alone and
        // set the procedure's concurrency id to 5.
        if (stepConcurrencyId > 0) {
            step.setConcurrencyId(stepConcurrencyId);
            saveWOChildToDB(step, WOProcedureStep.class);
        }

        if (procedureConcurrencyId > 0) {
            StorageId procedureId = step.getProcedure().getStorageId();
            WOProcedure procedure = getExistingWOChildByStorageId(procedureId, WOProcedure.class);
            procedure.setConcurrencyId(procedureConcurrencyId);
            saveWOChildToDB(procedure, WOProcedure.class);
        }

        // Keys are server ids of other steps, values their new concurrency ids; each step must be
        // stored or MissingLocalObjectException is thrown.
        if (concurrencyIdsByServerId != null) {
            for (Map.Entry<Integer, Integer> entry : concurrencyIdsByServerId.entrySet()) {
                StorageId stepId = StorageId.fromServerId(entry.getKey());
                WOProcedureStep relatedStep = getExistingWOChildByStorageId(stepId, WOProcedureStep.class);
                relatedStep.setConcurrencyId(entry.getValue());
                saveWOChildToDB(relatedStep, WOProcedureStep.class);
            }
        }
    }

    private void updateCustomFieldProcedureStepStatus(WOProcedureStep step) {
        String customFieldValue = step.getCustomFieldValue();
        ProcedureStepConstraintsValidator constraintsValidator = getProcedureStepConstraintValidator(step, customFieldValue);
        // No constraints counts as fulfilled.
        boolean statusSelectionPermitted =
                constraintsValidator == null || constraintsValidator.getAllConstraintsFulfilled();

        // DONE needs fulfilled constraints and either a non-empty value or a not supported
        // attribute; otherwise OPEN. The status is set in memory and not saved here.
        ProcedureStatus status = statusSelectionPermitted && (!StringTools.isEmpty(customFieldValue) || step.isNotSupportedAttribute())
                ? ProcedureStatus.DONE
                : ProcedureStatus.OPEN;

        step.setStatus(status);
    }

    public void saveProcedureStep(WOProcedureStep step, boolean updateProcedureCachedValues) {
        // After the step is saved, later not-applicable attribute steps may be reopened, and the
        // procedure's cached values are refreshed when requested.
        saveWOChildToDB(step, WOProcedureStep.class);
        updateFutureNotApplicableAttributeStepStatuses(step);

        if (updateProcedureCachedValues) {
            refreshProcedureCachedValues(step.getProcedure());
        }
    }

    /**
     * Updates procedure step data.
     *
     * @param step                   step for update
     * @param comment                comment value. It shall be not null if comment update is intended
     * @param attributeNewStatus     new composite string status of custom field for attribute step
     * @param attributeCustomFieldOn attribute value selection for attribute step ON/OFF
     * @param status                 DONE/NOT_DONE status selection for TEXT or DOCUMENT type step
     * @return whether the attribute value selection is ON for a field or attribute step
     */
    public boolean updateProcedureStep(
            WOProcedureStep step,
            String comment,
            String attributeNewStatus,
            Boolean attributeCustomFieldOn,
            Boolean status) {

        // Nothing is saved here; the caller persists the step.
        if (comment != null) {
            step.updateComment(comment, getFetchAttachmentsCountUseCase());
        }

        boolean attributeOn = false;
        // The attribute value and status are applied only to field or attribute steps and only
        // when both the new status and the ON flag are given; otherwise false is returned.
        if (step.isFieldOrAttribute() && attributeNewStatus != null && attributeCustomFieldOn != null) {
            attributeOn = attributeCustomFieldOn;
            step.setCustomFieldValue(attributeNewStatus);

            updateCustomFieldProcedureStepStatus(step);

            // The current attribute value is set only when the selection is ON and the value is
            // non-empty.
            if (step.isAttribute() && attributeOn && !attributeNewStatus.isEmpty()) {
                step.setAttributeCurrentValue(attributeNewStatus);
            }
        }

        // A text or document step maps the Boolean straight to a status through fromBoolean.
        if ((step.isText() || step.isDocument()) && status != null) {
            final ProcedureStatus newStatus = ProcedureStatus.fromBoolean(status);
            step.setStatus(newStatus);
        }

        return attributeOn;
    }

    /**
     * Handles change of step flag saved on server
     *
     * @param stepServerId    server id of flagged step
     * @param newFlagReasonId selected flag id
     */
    public void updateProcedureStepFlag(int stepServerId, int newFlagReasonId) throws MissingLocalObjectException {
        // The step is loaded with refresh so its parent work order and procedure are current
        // before saving and refreshing the procedure totals.
        StorageId storageId = StorageId.fromServerId(stepServerId);
        WOProcedureStep step = getExistingWOChildByStorageId(storageId, WOProcedureStep.class, true);
        step.setFlagReasonId(newFlagReasonId);
        saveProcedureStep(step, true);
        _context.getMessageManager().sendMessage(new WoProcedureStepFlagUpdateMessage(step));
    }

    public void updateProcedureStepCorrectiveWorkCreated(
            WOProcedureStep step, Integer correctiveWorkServerId, String correctiveWorkNumber) {
        // The step's status is recomputed and saved before the message, so the message is built
        // from the saved state.
        step.updateCorrectiveWorkCreated(getFetchAttachmentsCountUseCase());
        updateCustomFieldProcedureStepStatus(step);
        saveProcedureStep(step, true);

        _context.getMessageManager().sendMessage(
                new CreateCorrectiveWorkMessage(step, correctiveWorkServerId, correctiveWorkNumber));
    }

    public void updateProcedureStepWoCreated(
            WOProcedureStep step,
            ProcedureWoData creatingWorkOrderData,
            int procedureConcurrencyId,
            int stepConcurrencyId)
            throws MissingLocalObjectException {

        // Only field or attribute steps have their status recomputed; the concurrency ids are
        // applied after the save.
        step.createOrUpdateWoData(creatingWorkOrderData, getFetchAttachmentsCountUseCase());

        if (step.isFieldOrAttribute()) {
            updateCustomFieldProcedureStepStatus(step);
        }
        saveProcedureStep(step, true);

        updateProcedureAndStepConcurrencyIds(
                step.getStorageId(),
                procedureConcurrencyId,
                stepConcurrencyId,
                null);
    }

    public void updateProcedureStepOfflineWoCreated(
            UUID configurationId,
            WOProcedureStep step,
            int procedureConcurrencyId,
            String woTypeName,
            ProcedureWoData creatingWorkOrderData) {

        // The message carries the configuration id, the local id of the created work order data,
        // the step's server id, the procedure concurrency id and the work order type name.
        step.createOrUpdateWoData(creatingWorkOrderData, getFetchAttachmentsCountUseCase());

        if (step.isFieldOrAttribute()) {
            updateCustomFieldProcedureStepStatus(step);
        }
        saveProcedureStep(step, true);

        _context.getMessageManager().sendMessage(new CreateOfflineWoMessage(
                configurationId,
                creatingWorkOrderData.getLocalId(),
                step.getServerId(),
                procedureConcurrencyId,
                woTypeName));
    }

    public void updateProcedureStepOfflineWoDelivered(
            WOProcedureStep step,
            ProcedureWoData deliveredWorkOrderData,
            int procedureConcurrencyId,
            int stepConcurrencyId)
            throws MissingLocalObjectException {

        // Unlike the creation paths, the step's status is not recomputed here.
        step.createOrUpdateWoData(deliveredWorkOrderData, getFetchAttachmentsCountUseCase());

        saveProcedureStep(step, true);

        updateProcedureAndStepConcurrencyIds(
                step.getStorageId(),
                procedureConcurrencyId,
                stepConcurrencyId,
                null);
    }

    public void updateProcedureStepAttachmentAdded(WOProcedureStep step) {
        FetchAttachmentsCountUseCase fetchAttachmentsCountUseCase = getFetchAttachmentsCountUseCase();
        // With offline attachments on, the actions-taken bit string is rebuilt through the
        // attachment count use case; otherwise the stored count is increased by 1.
        if (isOfflineAttachmentsEnabled()) {
            step.updateActionsTakenBitString(fetchAttachmentsCountUseCase);
        } else {
            step.updateAttachmentsCount(step.getAttachmentsCount() + 1, fetchAttachmentsCountUseCase);
        }

        if (step.isFieldOrAttribute()) {
            updateCustomFieldProcedureStepStatus(step);
        }

        saveProcedureStep(step, true);
    }

    /**
     * Mirror of the added case: the bit string is rebuilt, or the stored count is decreased by 1.
     */
    public void updateProcedureStepAttachmentDeleted(WOProcedureStep step) {
        FetchAttachmentsCountUseCase fetchAttachmentsCountUseCase = getFetchAttachmentsCountUseCase();
        if (isOfflineAttachmentsEnabled()) {
            step.updateActionsTakenBitString(fetchAttachmentsCountUseCase);
        } else {
            step.updateAttachmentsCount(step.getAttachmentsCount() - 1, fetchAttachmentsCountUseCase);
        }

        if (step.isFieldOrAttribute()) {
            updateCustomFieldProcedureStepStatus(step);
        }

        saveProcedureStep(step, true);
    }

    public void updateProcedureStepAttachmentDeleted(
            WOProcedureStep step,
            int procedureConcurrencyId,
            int stepConcurrencyId)
            throws MissingLocalObjectException {

        // Same as the single-argument form, then stores the returned concurrency ids.
        updateProcedureStepAttachmentDeleted(step);

        updateProcedureAndStepConcurrencyIds(
                step.getStorageId(),
                procedureConcurrencyId,
                stepConcurrencyId,
                null);
    }

    public void updateProcedureStepStatus(
            StorageId stepStorageId,
            ProcedureStatus status)
        throws MissingLocalObjectException {

        // The status is saved, later not-applicable attribute steps may be reopened, the procedure
        // totals are refreshed, and a status message is queued.
        WOProcedureStep step = getExistingWOChildByStorageId(stepStorageId, WOProcedureStep.class);
        step.setStatus(status);
        saveProcedureStep(step, true);

        _context.getMessageManager().sendMessage(new WoProcedureStepStatusUpdateMessage(step));
    }

    /**
     * Marks as done every not done step of a procedure that is optional, a text, a document or a not supported
     * attribute, and that is not a supported field or attribute. A status update message is sent for each marked step.
     *
     * @param procedureStorageId {@link StorageId} of the procedure.
     *
     * @throws MissingLocalObjectException if the Work Order Procedure is not found.
     */
    public WOProcedure markProcedureAsDone(
            final StorageId procedureStorageId)
            throws MissingLocalObjectException {

        // Throws MissingLocalObjectException when the procedure is not stored.
        final WOProcedure procedure = getExistingWOChildByStorageId(procedureStorageId, WOProcedure.class);
        procedure.getSteps().forEach(step -> {
            if (step.isDone()) {
                // Don't change the status if it is already done.
                return;
            }

            // && binds tighter than ||. Example: a required field step is skipped by the first
            // clause; a required text step passes the first clause and is marked when it is not a
            // supported field or attribute.
            if (step.isRequired() && !step.isText() && !step.isDocument() && !step.isNotSupportedAttribute() ||
                    (step.isFieldOrAttribute() && !step.isNotSupportedAttribute())) {
                // Skip required steps and supported fields or attributes.
                return;
            }
            // Each step goes through saveWOChildToDB rather than saveProcedureStep, so later steps
            // are not reopened; one status message is queued per step changed.
            step.setStatus(ProcedureStatus.DONE);
            saveWOChildToDB(step, WOProcedureStep.class);
            _context.getMessageManager().sendMessage(new WoProcedureStepStatusUpdateMessage(step));
        });
        // Refresh the procedure's cached values after updating statuses of steps.
        refreshProcedureCachedValues(procedure);

        return procedure;
    }

    public @NonNull RequiredDocument getRequiredDocumentById(final int id) {
        // Returns the first required document with this server id, or throws RuntimeException when
        // none is stored.
        return _context.getDBHelper()
                .queryBuilder(RequiredDocument.class)
                .where().eq("serverId", id)
                .query().stream().findFirst()
                .orElseThrow(() -> new RuntimeException("Required document with id=" + id + " not found!"));
    }

    public ProcedureExecutionStatus getProcedureExecutionStatus(WOProcedure procedure) {
        // The work order is re-read by local id so statuses come from its stored procedures; null
        // is returned when the procedure's server id is not among them.
        StorageId workOrderStorageId = StorageId.fromLocalId(procedure.getWorkOrder().getLocalId());
        WorkOrder workOrder = getAnyWoByStorageId(workOrderStorageId);
        LinkedHashMap<Integer, ProcedureExecutionStatus> statuses =
                getProcedureExecutionStatuses(workOrder);
        return statuses.get(procedure.getServerId());
    }

    public LinkedHashMap<Integer, ProcedureExecutionStatus> getProcedureExecutionStatuses(
            WorkOrder workOrder) {

        // Walks the procedures in sorted order; the map keeps that order and is keyed by server
        // id. On a critical work order, after the first open or under-review procedure every later
        // one is FUTURE.
        LinkedHashMap<Integer, ProcedureExecutionStatus> result = new LinkedHashMap<>();

        CriticalFacilityWoState criticalFacilityWoState = workOrder.getCriticalFacilityWoState();
        boolean isCritical = criticalFacilityWoState.isCritical();
        // Starts from the work order's own editing state; when that is already true, every
        // procedure that is not under review comes out FUTURE.
        boolean isEditing = criticalFacilityWoState.isEditing();

        WOProcedure[] procedures = workOrder.getSortedProcedures().toArray(new WOProcedure[0]);
        for (int i = 0; i < procedures.length; i++) {
            WOProcedure procedure = procedures[i];
            ProcedureExecutionStatus executionStatus;

            ProcedureStatus status = procedure.getStatus();

            if (status == ProcedureStatus.UNDER_REVIEW) {
                executionStatus = ProcedureExecutionStatus.UNDER_REVIEW;
                // Setting isEditing to isCritical also clears it for a non-critical work order, so
                // only critical ones push later procedures into FUTURE.
                isEditing = isCritical;
            } else if (isEditing) {
                executionStatus = ProcedureExecutionStatus.FUTURE;
            } else if (status == ProcedureStatus.NOT_APPLICABLE) {
                // Done and not-applicable procedures are locked when the next procedure has
                // started, as defined by isProcedureLocked.
                executionStatus = isProcedureLocked(procedures, i) ?
                        ProcedureExecutionStatus.NOT_APPLICABLE_LOCKED :
                        ProcedureExecutionStatus.NOT_APPLICABLE_NOT_LOCKED;
            } else if (status == ProcedureStatus.DONE) {
                executionStatus = isProcedureLocked(procedures, i) ?
                        ProcedureExecutionStatus.DONE_LOCKED :
                        ProcedureExecutionStatus.DONE_NOT_LOCKED;
            } else {
                // Open procedure; for a critical work order the following procedures are future ones.
                executionStatus = procedure.hasDoneSteps() ?
                        ProcedureExecutionStatus.OPEN_STARTED :
                        ProcedureExecutionStatus.OPEN_NOT_STARTED;
                // Example on a critical work order starting with isEditing false: DONE, OPEN, OPEN
                // give DONE_LOCKED or DONE_NOT_LOCKED, then OPEN_STARTED or OPEN_NOT_STARTED, then
                // FUTURE.
                isEditing = isCritical;
            }

            result.put(procedure.getServerId(), executionStatus);
        }

        return result;
    }

    private static boolean isProcedureLocked(WOProcedure[] procedures, int procedureIndex) {
        // The last procedure is never locked; any other is locked when the next has done steps or
        // is not applicable.
        int procedureNextIndex = procedureIndex + 1;
        if (procedureNextIndex >= procedures.length) {
            return false;
        }
        WOProcedure nextProcedure = procedures[procedureNextIndex];
        return nextProcedure.hasDoneSteps() || nextProcedure.isNotApplicable();
    }

    public ProcedureStepExecutionStatus getProcedureStepExecutionStatus(WOProcedureStep step) {
        // Computes the whole procedure's map and picks this step by server id; null when absent.
        Map<Integer, ProcedureStepExecutionStatus> stepStatuses = getProcedureStepExecutionStatuses(step.getProcedure());
        return stepStatuses.get(step.getServerId());
    }

    public LinkedHashMap<Integer, ProcedureStepExecutionStatus> getProcedureStepExecutionStatuses(
            WOProcedure procedure) {

        // The procedure's own status is computed first, which re-reads the work order.
        ProcedureExecutionStatus procedureStatus = getProcedureExecutionStatus(procedure);
        return getProcedureStepExecutionStatuses(procedure, procedureStatus);
    }

    private LinkedHashMap<Integer, ProcedureStepExecutionStatus> getProcedureStepExecutionStatuses(
            WOProcedure procedure, ProcedureExecutionStatus procedureStatus) {

        final List<WOProcedureStep> sortedSteps = procedure.getSortedSteps();

        // Whole-procedure cases give every step the same status: not applicable procedures give
        // NOT_APPLICABLE_PROCEDURE, future and under-review ones give FUTURE.
        if (procedureStatus.isNotApplicable()) {
            return createSimpleProcedureStepExecutionStatusHashMap(sortedSteps, ProcedureStepExecutionStatus.NOT_APPLICABLE_PROCEDURE);
        } else if (procedureStatus == ProcedureExecutionStatus.FUTURE || procedureStatus == ProcedureExecutionStatus.UNDER_REVIEW) {
            return createSimpleProcedureStepExecutionStatusHashMap(sortedSteps, ProcedureStepExecutionStatus.FUTURE);
        }

        // Steps up to the last done step are "previous" ones (all steps if the procedure is done and locked),
        // the first required not done step is the current required one and the steps after it are "future" ones.
        // The remaining steps are current optional ones.
        WOProcedureStep lastDoneStep = null;
        WOProcedureStep currentStep = null;
        // For DONE_LOCKED no scan is made, so both markers stay null and every step falls into the
        // previous branch.
        if (procedureStatus != ProcedureExecutionStatus.DONE_LOCKED) {
            for (WOProcedureStep step : sortedSteps) {
                if (step.isDone()) {
                    if (!step.isNotSupportedAttribute()) {
                        // Attribute not contains valid data yet. So, can't be marked as last DONE step
                        lastDoneStep = step;
                    }
                } else if (step.isRequired()) {
                    // The scan stops at the first required step that is not done; done steps after
                    // it are not considered for lastDoneStep.
                    currentStep = step;
                    break;
                }
            }
        }

        LinkedHashMap<Integer, ProcedureStepExecutionStatus> result = new LinkedHashMap<>();

        // Example: steps A required done, B optional done, C required open, D optional open give A
        // PREVIOUS_REQUIRED_DONE_NOT_LAST, B PREVIOUS_REQUIRED_DONE_LAST, C
        // CURRENT_REQUIRED_NOT_DONE and D FUTURE.
        boolean isPreviousLine = lastDoneStep != null
                || procedureStatus == ProcedureExecutionStatus.DONE_LOCKED;
        boolean isNextLine = false;
        for (WOProcedureStep step : sortedSteps) {
            ProcedureStepExecutionStatus status;
            if (step == lastDoneStep) {
                status = ProcedureStepExecutionStatus.PREVIOUS_REQUIRED_DONE_LAST;
                // Clearing the flag here makes steps between the last done step and the current
                // one fall into the current optional branches.
                isPreviousLine = false;
            } else if (step == currentStep) {
                status = step.isNotSupportedAttribute()
                        ? ProcedureStepExecutionStatus.CURRENT_NOT_APPLICABLE_ATTRIBUTE_REQUIRED_NOT_DONE
                        : ProcedureStepExecutionStatus.CURRENT_REQUIRED_NOT_DONE;
                isNextLine = true;
            } else if (isPreviousLine) {
                // Before the last done step, a required step is reported as done but not last, and
                // optional steps by their own done state.
                if (step.isRequired()) {
                    status = ProcedureStepExecutionStatus.PREVIOUS_REQUIRED_DONE_NOT_LAST;
                } else if (step.isDone()) {
                    status = ProcedureStepExecutionStatus.PREVIOUS_OPTIONAL_DONE;
                } else {
                    status =ProcedureStepExecutionStatus.PREVIOUS_OPTIONAL_NOT_DONE;
                }
            } else if (isNextLine) {
                // After the current required step every step is FUTURE, except done not supported
                // attributes, which get their own status.
                if (step.isNotSupportedAttribute()) {
                    status = step.isDone()
                            ? ProcedureStepExecutionStatus.FUTURE_NOT_APPLICABLE_ATTRIBUTE_DONE
                            : ProcedureStepExecutionStatus.FUTURE;
                } else {
                    status = ProcedureStepExecutionStatus.FUTURE;
                }
            } else if (step.isNotSupportedAttribute()) {
                status = step.isDone()
                        ? ProcedureStepExecutionStatus.CURRENT_NOT_APPLICABLE_ATTRIBUTE_DONE
                        : ProcedureStepExecutionStatus.CURRENT_NOT_APPLICABLE_ATTRIBUTE_OPTIONAL_NOT_DONE;
            } else {
                status = step.isDone()
                        ? ProcedureStepExecutionStatus.CURRENT_OPTIONAL_DONE
                        : ProcedureStepExecutionStatus.CURRENT_OPTIONAL_NOT_DONE;
            }
            // A repeated server id overwrites the earlier entry.
            result.put(step.getServerId(), status);
        }

        return result;
    }

    private LinkedHashMap<Integer, ProcedureStepExecutionStatus> createSimpleProcedureStepExecutionStatusHashMap(
            List<WOProcedureStep> sortedSteps, ProcedureStepExecutionStatus status) {

        // Gives every step the same status, keyed by server id in sorted order.
        LinkedHashMap<Integer, ProcedureStepExecutionStatus> result = new LinkedHashMap<>();
        for (WOProcedureStep step : sortedSteps) {
            result.put(step.getServerId(), status);
        }
        return result;
    }

    public void updateFutureNotApplicableAttributeStepStatuses(WOProcedureStep procedureStep) {
        WorkOrder workOrder = procedureStep.getWorkOrder();
        // The work order and procedure are re-read so the statuses below reflect what was just
        // saved.
        _dbHelper.getDaoWrapper(WorkOrder.class).refresh(workOrder);

        CriticalFacilityWoState state = workOrder.getCriticalFacilityWoState();
        boolean stepIsRequiredNotDone = procedureStep.isRequired() && !procedureStep.isDone();
        // Only a required, not-done step on a critical work order can reopen later steps; any
        // other call returns here.
        if (!state.isCritical() || !stepIsRequiredNotDone) {
            return;
        }

        WOProcedure procedure = procedureStep.getProcedure();
        _dbHelper.getDaoWrapper(WOProcedure.class).refresh(procedure);
        LinkedHashMap<Integer, ProcedureStepExecutionStatus> allStepStatuses =
                getProcedureStepExecutionStatuses(procedure);
        ArrayList<Integer> stepServerIds = new ArrayList<>(allStepStatuses.keySet());
        // Maps each step's server id to its position in the ordered status map; on a repeated
        // server id the later position wins.
        Map<Integer, Integer> stepIndexByServerId =
                IntStream.range(0, stepServerIds.size()).boxed()
                .collect(
                        Collectors.toMap(
                                stepServerIds::get,
                                Function.identity(),
                                (index1, index2) -> index2,
                                () -> new HashMap<>(stepServerIds.size())));

        // Throws IllegalStateException when the saved step is not in the status map.
        final Integer thisStepIndex = stepIndexByServerId.get(procedureStep.getServerId());
        if (thisStepIndex == null) {
            throw new IllegalStateException("Failed to get global index for step: serverId = " + procedureStep.getServerId());
        }
        procedure.getSortedSteps().stream()
                .filter(step -> {
                    int stepServerId = step.getServerId();
                    Integer stepIndex = stepIndexByServerId.get(stepServerId);

                    if (stepIndex == null) {
                        throw new IllegalStateException("Failed to get global index for step: stepServerId = " + stepServerId);
                    }

                    ProcedureStepExecutionStatus status = allStepStatuses.get(stepServerId);
                    if (status == null) {
                        throw new IllegalStateException("Failed to get execution status for step: stepServerId = " + stepServerId);
                    }

                    // Only steps after this one whose status is
                    // isCurrentOrFutureDoneNotApplicableAttribute are reopened. Example: saving
                    // required step 2 as not done reopens done not-applicable attribute step 4,
                    // but not step 1.
                    return stepIndex > thisStepIndex && status.isCurrentOrFutureDoneNotApplicableAttribute();
                })
                .forEach(step -> {
                    // Each reopened step is saved through saveWOChildToDB, so this does not
                    // recurse into another reopen pass.
                    step.setStatus(ProcedureStatus.OPEN);
                    saveWOChildToDB(step, WOProcedureStep.class);
                });
    }

    private FetchAttachmentsCountUseCase getFetchAttachmentsCountUseCase() {
        // A new lookup through the cached entry point on each call; the provided use case is
        // passed to step updates that count attachments.
        return getDiEntryPoint().provideFetchAttachmentsCountUseCase();
    }

    private boolean isOfflineAttachmentsEnabled() {
        OfflineAttachmentEnablementProvider offlineAttachmentEnablementProvider =
                getDiEntryPoint().provideOfflineAttachmentEnablementProvider();
        // Decides whether attachment changes rebuild the actions-taken bit string or adjust a
        // stored count.
        return offlineAttachmentEnablementProvider.getOfflineAttachmentsEnabled();
    }

    private DiEntryPoint getDiEntryPoint() {
        // The entry point is resolved from the application of the context's Android context on the
        // first call and cached in _diEntryPoint afterwards.
        if (_diEntryPoint == null) {
            _diEntryPoint = EntryPointAccessors.fromApplication(
                    _context.getAndroidContext(),
                    WorkOrderManager.DiEntryPoint.class);
        }
        return _diEntryPoint;
    }

    /**
     * Hilt entry point on the singleton component supplying the five dependencies used above; a
     * dependency added here must be bound in that component.
     */
    @EntryPoint
    @InstallIn(SingletonComponent.class)
    public interface DiEntryPoint {
        AttachmentDbProvider provideAttachmentDbProvider();

        CheckWoReferredEntitiesCachedUseCase provideCheckWoReferredEntitiesCachedUseCase();

        FetchAttachmentsCountUseCase provideFetchAttachmentsCountUseCase();

        OfflineAttachmentEnablementProvider provideOfflineAttachmentEnablementProvider();

        RescheduleWoLockNotificationUseCase provideRescheduleWoLockNotificationUseCase();
    }
}
