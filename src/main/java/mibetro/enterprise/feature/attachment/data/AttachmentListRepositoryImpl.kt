/*
 * Reads an owner's attachments from the local database and turns each row into a list item whose
 * content status depends on where its document content is stored locally. fetchAttachmentListItems
 * runs the query, probes the content service for each row, and hands any exception to
 * GenericAttachmentError. getAttachmentUpdates passes the database change stream through, so
 * callers know when to fetch again.
 */
package mibetro.enterprise.feature.attachment.data

import mibetro.enterprise.feature.attachment.data.AttachmentRepositoryMapper.toDomainEntity
import mibetro.enterprise.database.attachment.data.AttachmentDbProvider
import mibetro.enterprise.database.attachment.data.DbAttachment
import mibetro.enterprise.feature.attachment.domain.AttachmentListRepository
import mibetro.enterprise.feature.attachment.domain.entity.AttachmentListItem
import mibetro.enterprise.feature.attachment.domain.entity.DocumentContentStatus
import mibetro.enterprise.library.dataidentifier.core.AttachmentOwnerCompositeId
import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.attachment.domain.entity.AttachmentError
import mibetro.enterprise.shared.attachment.domain.entity.AttachmentLocalIdDocumentKey
import mibetro.enterprise.shared.attachment.domain.entity.AttachmentServerIdDocumentKey
import mibetro.enterprise.shared.attachment.domain.entity.GenericAttachmentError
import mibetro.enterprise.shared.document.content.domain.DocumentContentService

import kotlinx.coroutines.flow.Flow

class AttachmentListRepositoryImpl(
    private val attachmentDbProvider: AttachmentDbProvider,
    private val documentContentService: DocumentContentService
) : AttachmentListRepository {

    /**
     * Emits only Unit as a signal; callers must call fetchAttachmentListItems again to get the new
     * list.
     */
    override fun getAttachmentUpdates(): Flow<Unit> = attachmentDbProvider
        .getAttachmentUpdates()

    override suspend fun fetchAttachmentListItems(
        attachmentOwnerCompositeId: AttachmentOwnerCompositeId
    ): CallResult<List<AttachmentListItem>, AttachmentError> = CallResult.from({
        attachmentDbProvider
            .fetchSortedAttachmentsByOwnerId(attachmentOwnerCompositeId)
            .map { it.toDomain(it.toDocumentContentStatus()) }
    }, { exception ->
        GenericAttachmentError(exception)
    })

    /**
     * Copies fields one for one; only the attachment type is converted, and the status comes from
     * the caller.
     */
    private fun DbAttachment.toDomain(
        documentContentStatus: DocumentContentStatus,
    ) = AttachmentListItem(
        localId = localId,
        serverId = serverId,
        attachmentType = attachmentType.toDomainEntity(),
        attachmentTypeName = attachmentTypeName,
        title = title,
        description = description,
        fileName = fileName,
        mimeType = mimeType,
        docRef = docRef,
        documentContentStatus = documentContentStatus,
        uploaderName = uploaderName,
        updateDateTime = updateDateTime
    )

    // A server id of 0 means the attachment has not been uploaded yet.
    private suspend fun DbAttachment.toDocumentContentStatus(): DocumentContentStatus {
        // Content under the server key wins first; rows with id 0 skip this lookup.
        if (serverId.id != 0) {
            val serverKey = AttachmentServerIdDocumentKey(serverId)
            if (documentContentService.isLocallyAvailable(serverKey)) {
                return DocumentContentStatus.DOWNLOADED_FROM_SERVER
            }
        }
        // Falls back to the local key, which still finds content stored on the device before
        // upload.
        val localKey = AttachmentLocalIdDocumentKey(localId)
        val locallyAvailable = documentContentService.isLocallyAvailable(localKey)
        // Example: serverId 42, found only under the local key gives DOWNLOADED_FROM_SERVER;
        // serverId 0 and found gives ADDED_LOCALLY_NOT_UPLOADED; not found gives
        // NOT_AVAILABLE_LOCALLY.
        return if (locallyAvailable && serverId.id != 0) {
            DocumentContentStatus.DOWNLOADED_FROM_SERVER
        } else if (locallyAvailable && serverId.id == 0) {
            DocumentContentStatus.ADDED_LOCALLY_NOT_UPLOADED
        } else {
            DocumentContentStatus.NOT_AVAILABLE_LOCALLY
        }
    }
}
