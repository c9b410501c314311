/*
 * Suspending data-access contract for work orders, their offline lock and download state, and
 * related attachment ids. Reads return a DbWorkOrder by local or server id, or id lists filtered
 * by user or lock owner. Writes change the download status, the lock, the downloaded marking and
 * the latest signature.
 */
package mibetro.enterprise.database.workorder.data

import mibetro.enterprise.library.dataidentifier.core.AttachmentCompositeId
import mibetro.enterprise.library.dataidentifier.core.AttachmentId
import mibetro.enterprise.library.dataidentifier.core.UserId
import mibetro.enterprise.library.dataidentifier.core.WorkOrderId

import java.time.LocalDateTime

interface WorkOrderDbProvider {

    suspend fun fetchDownloadedWorkOrderIds(currentUserId: UserId): List<WorkOrderId.Local>

    suspend fun fetchWorkOrderByLocalId(woLocalId: WorkOrderId.Local): DbWorkOrder

    suspend fun fetchWorkOrderByServerId(woServerId: WorkOrderId.Server): DbWorkOrder

    suspend fun updateWoMetadataOfflineDownloadStatus(
        woLocalId: WorkOrderId.Local,
        woMetadataDownloadStatus: DbWoOfflineMetadataDownloadStatus
    )

    suspend fun updateWoOfflineLockStatus(
        woLocalId: WorkOrderId.Local,
        dbWoOfflineLock: DbWoOfflineLock,
        woConcurrencyId: Int
    )

    suspend fun fetchLockedWorkOrderAttachmentIds(lockOwnerId: UserId): List<AttachmentCompositeId>

    suspend fun fetchNotUploadedAttachmentIds(): List<AttachmentCompositeId>

    suspend fun markWorkOrdersAsNotDownloaded(woLocalIds: List<WorkOrderId.Local>)

    suspend fun fetchLatestSignatureAttachmentIds(): List<AttachmentCompositeId>

    /**
     * Returns DbLockedWo entries, each pairing an integer server id with its lock, whereas
     * fetchLockedWorkOrderIds returns only local ids.
     */
    suspend fun fetchLockedWorkOrders(lockOwnerId: UserId): List<DbLockedWo>

    suspend fun fetchLockedWorkOrderIds(lockOwnerId: UserId): List<WorkOrderId.Local>

    suspend fun updateWoLatestSignature(input: UpdateWoLatestSignatureInput)

    /**
     * Bundles the updateWoLatestSignature parameters, pairing local and server attachment ids with
     * the signer's name, email and creation time.
     */
    data class UpdateWoLatestSignatureInput(
        val woLocalId: WorkOrderId.Local,
        val attachmentLocalId: AttachmentId.Local,
        val attachmentServerId: AttachmentId.Server,
        val signedByName: String,
        val signedByEmail: String,
        val signatureCreatedDateTime: LocalDateTime
    )
}
