/*
 * Gives suspend read and write access to stored work orders and their attachments through ORM
 * DAOs. Every method runs its query or update on the injected dispatcher, which defaults to IO.
 * Reads turn WorkOrder rows into DbWorkOrder, DbLockedWo or id lists. Writes either load a row,
 * change it and save it with createOrUpdate, or change columns directly through an update builder.
 * The attachment lookups first collect ids from the work order table and then match them against
 * the attachment table, and the work order filters exclude rows whose deleted flag is true.
 */
package com.mibetro.database.provider

import com.mibetro.corrigonet.wo.WorkOrder
import com.mibetro.database.DbEntityMapping.toDb
import mibetro.enterprise.database.orm.CommonPersistenceHelper
import mibetro.enterprise.database.orm.Dao
import mibetro.enterprise.database.orm.table.OrmAttachment
import mibetro.enterprise.database.workorder.data.DbLockedWo
import mibetro.enterprise.database.workorder.data.DbWoOfflineLock
import mibetro.enterprise.database.workorder.data.DbWoOfflineMetadataDownloadStatus
import mibetro.enterprise.database.workorder.data.DbWorkOrder
import mibetro.enterprise.database.workorder.data.WorkOrderDbProvider
import mibetro.enterprise.library.dataidentifier.core.AttachmentCompositeId
import mibetro.enterprise.library.dataidentifier.core.AttachmentId
import mibetro.enterprise.library.dataidentifier.core.UserId
import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.library.time.data.LocalDateTimeConverter
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Implementation of `WorkOrderDbProvider`. Uses ORM/SQlite to access the work order data in database
 */
@Suppress("UNCHECKED_CAST")
class WorkOrderDbProviderImpl(
    private val dbHelper: CommonPersistenceHelper,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : WorkOrderDbProvider {

    /**
     * Built when the provider is constructed, while attachmentDao is built only when an attachment
     * query first needs it.
     */
    private val dao: Dao<WorkOrder, Int> = dbHelper.getDaoWrapper(WorkOrder::class.java)

    private val attachmentDao by lazy {
        dbHelper.getDaoWrapper<OrmAttachment, Int>(OrmAttachment::class.java)
    }

    override suspend fun fetchWorkOrderByLocalId(
        woLocalId: WorkOrderId.Local
    ): DbWorkOrder = withContext(dispatcher) {
        // A missing row reaches the caller as an IllegalStateException from checkNotNull, not as a
        // null result.
        checkNotNull(dao.queryForId(woLocalId.id)).toDb()
    }

    override suspend fun fetchWorkOrderByServerId(woServerId: WorkOrderId.Server): DbWorkOrder = withContext(dispatcher) {
        val builder = dao.queryBuilder()
        builder.where().eq("serverId", woServerId.id)
        // If several rows share this serverId, only the first match is mapped.
        checkNotNull(builder.queryForFirst()).toDb()
    }

    override suspend fun updateWoOfflineLockStatus(
        woLocalId: WorkOrderId.Local,
        dbWoOfflineLock: DbWoOfflineLock,
        woConcurrencyId: Int,
    ) {
        withContext(dispatcher) {
            // This loads, changes and saves the row, and a missing local id throws
            // NullPointerException before anything is written.
            dao.queryForId(woLocalId.id)!!.also { workOrder ->
                workOrder.concurrencyId = woConcurrencyId
                with(dbWoOfflineLock) {
                    // A null expiration time or warning time in the lock is stored as 0.
                    workOrder.updateOfflineLock(
                        ownerId,
                        ownerName,
                        expirationTime ?: 0L,
                        warningTime ?: 0,
                    )
                }
                // Saves the whole loaded entity, so every other field is written back with the
                // values just read.
                dao.createOrUpdate(workOrder)
            }
        }
    }

    override suspend fun updateWoMetadataOfflineDownloadStatus(
        woLocalId: WorkOrderId.Local,
        woMetadataDownloadStatus: DbWoOfflineMetadataDownloadStatus,
    ) {
        withContext(dispatcher) {
            dao.queryForId(woLocalId.id)!!.also { workOrder ->
                workOrder.offlineMetadataDownloadStatus = woMetadataDownloadStatus
                dao.createOrUpdate(workOrder)
            }
        }
    }

    override suspend fun fetchDownloadedWorkOrderIds(currentUserId: UserId): List<WorkOrderId.Local> = withContext(dispatcher) {
        val builder = dao.queryBuilder()
        // A work order counts as downloaded when it is not deleted, its lock owner is not the
        // current user, and its status is InSync. For example, a row locked by user 5 is excluded
        // when currentUserId is 5.
        builder.where()
            .eq("deleted", false).and()
            .ne("offlineLockOwnerId", currentUserId.id).and()
            .eq("offlineDownloadStatus", DbWoOfflineMetadataDownloadStatus.InSync)
        // Only the localId column is fetched, and each int is wrapped as a local work order id.
        builder.queryForSpecificIntColumn("localId").map { WorkOrderId.Local(it) }
    }

    override suspend fun fetchLockedWorkOrderIds(lockOwnerId: UserId): List<WorkOrderId.Local> = withContext(dispatcher) {
        val builder = dao.queryBuilder()
        builder.where()
            .eq("deleted", false).and()
            .eq("offlineLockOwnerId", lockOwnerId.id)
        builder.queryForSpecificIntColumn("localId").map { WorkOrderId.Local(it) }
    }

    override suspend fun fetchLockedWorkOrders(lockOwnerId: UserId): List<DbLockedWo> = withContext(dispatcher) {
        val builder = dao.queryBuilder()
        builder.where()
            .eq("deleted", false).and()
            .eq("offlineLockOwnerId", lockOwnerId.id)
        // Full rows are loaded, but only the server id and the four offline lock fields are
        // carried into the result.
        builder.query().map { workOrder ->
            DbLockedWo(
                serverId = workOrder.serverId,
                offlineLock = DbWoOfflineLock(
                    ownerId = workOrder.offlineLockOwnerId,
                    ownerName = workOrder.offlineLockOwnerName,
                    expirationTime = workOrder.offlineLockExpirationTime,
                    warningTime = workOrder.offlineLockWarningTime,
                ),
            )
        }
    }

    override suspend fun fetchLatestSignatureAttachmentIds(): List<AttachmentCompositeId> = withContext(dispatcher) {
        // All ids, which are known to WO
        val woSignatureIds = run {
            val builder = dao.queryBuilder()
            // The nested calls build: not deleted AND (local signature id is not 0 OR server
            // signature id is not 0). So a work order with only one of the two ids set still
            // matches.
            val where = builder.where()
            where.and(
                where.eq("deleted", false),
                where.or(
                    where.ne("signatureAttachmentLocalId", 0),
                    where.ne("signatureAttachmentServerId", 0),
                )
            )
            builder.query()
        }.map { workOrder ->
            AttachmentCompositeId(
                AttachmentId.Local(workOrder.signatureAttachmentLocalId),
                AttachmentId.Server(workOrder.signatureAttachmentServerId),
            )
        }

        // Signatures with a server id get their local id from the attachment table
        val knownServerIds = woSignatureIds.filter { it.serverId.isNotEmpty() }.map {
            // Only server ids that report non-empty are collected here, and this list becomes the
            // IN clause on the attachment table.
            it.serverId.id
        }
        val serverIdToAttachments = run {
            val builder = attachmentDao.queryBuilder()
            builder.where().`in`("serverId", knownServerIds)
            // The server ids from the attachment table are mapped to local ids. If two attachment
            // rows share a serverId, the later one wins.
            builder.query().associate { attachment ->
                AttachmentId.Server(attachment.serverId) to AttachmentId.Local(attachment.localId)
            }
        }
        // Ids with an empty server part pass through unchanged. The others keep their server id
        // but take their local id from the attachment table.
        woSignatureIds.map { idAttachment ->
            if (!idAttachment.serverId.isNotEmpty()) {
                idAttachment
            } else {
                // For example, server id 42 with an attachment row (serverId 42, localId 7) gives
                // (Local 7, Server 42). With no matching row it gives (Local 0, Server 42), and
                // the work order's own stored local signature id is dropped.
                AttachmentCompositeId(
                    serverIdToAttachments.getOrDefault(
                        /* key = */ idAttachment.serverId,
                        /* defaultValue = */ AttachmentId.Local(0),
                    ),
                    idAttachment.serverId,
                )
            }
        }
    }

    override suspend fun fetchNotUploadedAttachmentIds(): List<AttachmentCompositeId> = withContext(dispatcher) {
        run {
            // The first query collects the local ids of every work order that is not deleted.
            val builder = dao.queryBuilder()
            builder.where().eq("deleted", false)
            builder.queryForSpecificIntColumn("localId")
        }.let { woLocalIds ->
            val builder = attachmentDao.queryBuilder()
            // An attachment counts as not uploaded when it belongs to one of those work orders and
            // its serverId is still 0. The result therefore carries only a local id.
            builder.where()
                .`in`("woLocalId", woLocalIds).and()
                .eq("serverId", 0)
            builder.query().map { attachment ->
                AttachmentCompositeId(AttachmentId.Local(attachment.localId))
            }
        }
    }

    override suspend fun fetchLockedWorkOrderAttachmentIds(
        lockOwnerId: UserId
    ): List<AttachmentCompositeId> = withContext(dispatcher) {
        // This reuses the lock query, so deleted work orders are also left out here. The nested
        // withContext switches to the same dispatcher.
        fetchLockedWorkOrderIds(lockOwnerId).let { woLocalIds ->
            val builder = attachmentDao.queryBuilder()
            builder.where().`in`(
                "woLocalId",
                woLocalIds.map(WorkOrderId.Local::id),
            )
            // Both ids are taken from the attachment row, so attachments not yet uploaded keep
            // whatever serverId they hold.
            builder.query().map { attachment ->
                AttachmentCompositeId(
                    AttachmentId.Local(attachment.localId),
                    AttachmentId.Server(attachment.serverId),
                )
            }
        }
    }

    override suspend fun markWorkOrdersAsNotDownloaded(woLocalIds: List<WorkOrderId.Local>) {
        withContext(dispatcher) {
            val builder = dao.updateBuilder()
            builder.where().`in`("localId", woLocalIds.map(WorkOrderId.Local::id))

            // Setting OutOfSync removes these work orders from what fetchDownloadedWorkOrderIds
            // returns, because that query requires InSync.
            with(DbWoOfflineMetadataDownloadStatus.OutOfSync) {
                builder.updateColumnValue("offlineDownloadStatus", this)
            }

            builder.update()
        }
    }

    override suspend fun updateWoLatestSignature(input: WorkOrderDbProvider.UpdateWoLatestSignatureInput) {
        withContext(dispatcher) {
            val builder = dao.updateBuilder()
            // An IN clause with a single id selects the one row with this local id.
            builder.where().`in`("localId", input.woLocalId.id)

            // Update signature information
            with(input) {
                builder.updateColumnValue(
                    "signatureAttachmentLocalId",
                    attachmentLocalId.id,
                )
                builder.updateColumnValue(
                    "signatureAttachmentServerId",
                    attachmentServerId.id,
                )
                builder.updateColumnValue("signedByName", signedByName)
                builder.updateColumnValue("signedByEmail", signedByEmail)
                // The signature date is stored as the converter's long value rather than as a date
                // object.
                val signatureCreatedDateTimeLong = LocalDateTimeConverter.toLongLocalDateTime(signatureCreatedDateTime)
                builder.updateColumnValue(
                    "signatureCreatedDateTime",
                    signatureCreatedDateTimeLong.value
                )
            }

            builder.update()
        }
    }
}
