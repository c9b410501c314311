/*
 * Backs offline work-order cleanup by reading attachment ids from the work-order database and
 * deleting stored attachment documents. Three query methods return ids for not-uploaded
 * attachments, for the latest signatures, and for the current user's locked work orders. Each
 * query turns a thrown exception into GenericOfflineError. The removal method takes a list of ids
 * to keep and deletes every other document tagged ATTACHMENT_DOCUMENT_TAG.
 */
package mibetro.enterprise.shared.wo.offline.data.repository

import mibetro.enterprise.library.result.domain.entity.CallResult.Companion.then
import mibetro.enterprise.database.workorder.data.WorkOrderDbProvider
import mibetro.enterprise.library.dataidentifier.core.AttachmentCompositeId
import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.attachment.domain.entity.ATTACHMENT_DOCUMENT_TAG
import mibetro.enterprise.shared.attachment.domain.entity.AttachmentLocalIdDocumentKey
import mibetro.enterprise.shared.attachment.domain.entity.AttachmentServerIdDocumentKey
import mibetro.enterprise.shared.document.content.domain.DocumentContentService
import mibetro.enterprise.shared.wo.offline.domain.CleanupDocumentRepository
import mibetro.enterprise.shared.wo.offline.domain.CurrentUserIdRepository
import mibetro.enterprise.shared.wo.offline.domain.entity.OfflineWoError

class CleanupDocumentRepositoryImpl(
    private val workOrderDbProvider: WorkOrderDbProvider,
    private val documentContentService: DocumentContentService,
    private val currentUserIdRepository: CurrentUserIdRepository,
) : CleanupDocumentRepository {

    override suspend fun fetchNotUploadedAttachmentIds(): CallResult<List<AttachmentCompositeId>, OfflineWoError> =
        CallResult.from(
            {
                workOrderDbProvider.fetchNotUploadedAttachmentIds()
            },
            onError = { OfflineWoError.GenericOfflineError(it) }
        )

    override suspend fun fetchLatestSignatureAttachmentIds(): CallResult<List<AttachmentCompositeId>, OfflineWoError> =
        CallResult.from(
            {
                workOrderDbProvider.fetchLatestSignatureAttachmentIds()
            },
            onError = { OfflineWoError.GenericOfflineError(it) }
        )

    override suspend fun fetchLockedWorkOrderAttachmentIds(): CallResult<List<AttachmentCompositeId>, OfflineWoError> =
        CallResult.from(
            {
                // The user id is read inside the from block, so a failure here is also reported as
                // GenericOfflineError.
                val currentUserId = currentUserIdRepository.getCurrentUserId()
                workOrderDbProvider.fetchLockedWorkOrderAttachmentIds(currentUserId)
            },
            onError = { OfflineWoError.GenericOfflineError(it) }
        )

    /**
     * Starts from every attachment-tagged document key and strikes out those the given ids still
     * need; whatever is left is deleted.
     */
    override suspend fun removeDocumentsExceptRequiredForAttachments(
        attachmentCompositeIds: List<AttachmentCompositeId>,
    ): CallResult<Unit, OfflineWoError> =
        (
            documentContentService.fetchDocumentKeys(listOf(ATTACHMENT_DOCUMENT_TAG))
        ).then { existingDocuments ->

            val attachmentsToRemove = existingDocuments.toMutableSet()

            attachmentCompositeIds.forEach { attachmentCompositeId ->

                val serverId = attachmentCompositeId.serverId
                // An empty server id builds no key and falls through to the local id.
                if (serverId.isNotEmpty()) {
                    val documentServerKey = AttachmentServerIdDocumentKey(serverId)
                    attachmentsToRemove.remove(documentServerKey)
                    // The local-id document is kept only when no server-id document exists
                    if (documentServerKey in existingDocuments) return@forEach
                }

                // For example, an id with serverId "S" and localId "L" keeps the "L" document only
                // when no "S" document is stored; otherwise the "L" document is deleted.
                val localId = attachmentCompositeId.localId
                if (localId.isNotEmpty()) {
                    val documentLocalKey = AttachmentLocalIdDocumentKey(localId)
                    attachmentsToRemove.remove(documentLocalKey)
                }
            }

            // The result of this call becomes the result of the then block.
            documentContentService.removeDocuments(attachmentsToRemove.toList())

        }.let { result ->
            when (result) {
                is CallResult.Success -> result
                is CallResult.Failure -> CallResult.Failure(OfflineWoError.GenericOfflineError(result.reason.cause))
            }
        }

}
