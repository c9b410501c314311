/*
 * Declares the storage contract for work-order attachments. Writes return the stored attachment's
 * local id, rows are fetched or removed by local id, server id or owning work order, and a Flow of
 * Unit signals that something changed without carrying the changed data.
 */
package mibetro.enterprise.database.attachment.data

import mibetro.enterprise.library.dataidentifier.core.AttachmentId
import mibetro.enterprise.library.dataidentifier.core.AttachmentOwnerCompositeId
import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import kotlinx.coroutines.flow.Flow

interface AttachmentDbProvider {
    // Emits on attachment updates.
    fun getAttachmentUpdates(): Flow<Unit>

    // Add/update methods
    suspend fun addOrUpdateAttachment(dbAttachment: DbAttachment): AttachmentId.Local
    /**
     * Separate from addOrUpdateAttachment; each write returns the local id of the row.
     */
    suspend fun addAttachment(dbAttachment: DbAttachment): AttachmentId.Local
    suspend fun updateAttachment(dbAttachment: DbAttachment): AttachmentId.Local

    // Delete methods
    suspend fun deleteAttachmentByServerId(attachmentServerId: AttachmentId.Server)
    suspend fun deleteAttachmentByLocalId(attachmentLocalId: AttachmentId.Local)
    /**
     * Exclusions are raw Int server ids, not AttachmentId.Server values.
     */
    suspend fun deleteAttachmentsByWoLocalId(
        woLocalId: WorkOrderId.Local,
        excludedAttachmentServerIds: Collection<Int>?
    )

    // Fetch methods
    suspend fun fetchAttachmentByLocalId(attachmentLocalId: AttachmentId.Local): DbAttachment?
    suspend fun fetchAttachmentByServerId(attachmentServerId: AttachmentId.Server): DbAttachment?
    suspend fun fetchAllAttachmentsForWorkOrder(woLocalId: WorkOrderId.Local): List<DbAttachment>
    /**
     * The sort order is set by the implementation, not by this interface.
     */
    suspend fun fetchSortedAttachmentsByOwnerId(attachmentOwnerCompositeId: AttachmentOwnerCompositeId): List<DbAttachment>

    // Utility
    suspend fun normalizeCompositeIdToServerIdForm(compositeId: AttachmentOwnerCompositeId): AttachmentOwnerCompositeId
}
