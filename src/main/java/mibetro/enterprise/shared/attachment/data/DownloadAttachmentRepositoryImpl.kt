/*
 * Lists a work order's downloadable attachments from the local attachment database and downloads
 * their document content through DocumentContentService. fetchAllDownloadableAttachmentsForWo
 * turns database rows into AttachmentToDownload values, which downloadAttachment and
 * isLocallyAvailable then take as input. A download stores content under the attachment's local-id
 * document key and then tags it with ATTACHMENT_DOCUMENT_TAG.
 */
package mibetro.enterprise.shared.attachment.data

import mibetro.enterprise.library.result.domain.entity.CallResult.Companion.then
import mibetro.enterprise.database.attachment.data.AttachmentDbProvider
import mibetro.enterprise.database.attachment.data.DbAttachmentType
import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.attachment.domain.DownloadAttachmentRepository
import mibetro.enterprise.shared.attachment.domain.entity.ATTACHMENT_DOCUMENT_TAG
import mibetro.enterprise.shared.attachment.domain.entity.AttachmentDownloadError
import mibetro.enterprise.shared.attachment.domain.entity.AttachmentToDownload
import mibetro.enterprise.shared.attachment.domain.entity.FailedToGetAttachmentMetadataError
import mibetro.enterprise.shared.document.content.domain.DocumentContentService
import mibetro.enterprise.shared.document.content.domain.entity.DocumentReference

class DownloadAttachmentRepositoryImpl(
    val attachmentDbProvider: AttachmentDbProvider,
    val documentContentService: DocumentContentService
) : DownloadAttachmentRepository {

    /**
     * The first lambda reads the rows, and the second lambda turns its failure into
     * FailedToGetAttachmentMetadataError.
     */
    override suspend fun fetchAllDownloadableAttachmentsForWo(
        woLocalId: WorkOrderId.Local
    ): CallResult<List<AttachmentToDownload>, FailedToGetAttachmentMetadataError> = CallResult.from(
        {
            attachmentDbProvider
                .fetchAllAttachmentsForWorkOrder(woLocalId)
                // Links have no downloadable content
                .filter { it.docRef != null && it.attachmentType != DbAttachmentType.LINK }
                .map {
                    // The filter above drops rows with a null docRef, so the docRef!! below cannot
                    // throw.
                    AttachmentToDownload(
                        it.serverId,
                        it.localId,
                        woLocalId,
                        DocumentReference(it.docRef!!)
                    )
                }
        },
        { FailedToGetAttachmentMetadataError(it) }
    )

    override suspend fun downloadAttachment(attachment: AttachmentToDownload): CallResult<Unit, AttachmentDownloadError> {
        // addTag is chained after download with then, so tagging depends on the download result.
        val result = (
            documentContentService.download(
                attachment.localIdDocKey,
                attachment.docRef,
            )).then(
            { documentContentService.addTag(ATTACHMENT_DOCUMENT_TAG, attachment.localIdDocKey) }
        )
        // Both step results collapse to Unit, and any failure's cause becomes
        // AttachmentDownloadError, so callers get one error type whether download or tagging
        // failed.
        return when (result) {
            is CallResult.Success -> CallResult.Success(Unit)
            is CallResult.Failure -> CallResult.Failure(AttachmentDownloadError(result.reason.cause))
        }
    }

    /**
     * Content stored under either the local-id key or the server-id key counts as available.
     */
    override suspend fun isLocallyAvailable(attachment: AttachmentToDownload): Boolean {
        return documentContentService.isLocallyAvailable(attachment.localIdDocKey)
            || documentContentService.isLocallyAvailable(attachment.serverIdDocKey)
    }
}
