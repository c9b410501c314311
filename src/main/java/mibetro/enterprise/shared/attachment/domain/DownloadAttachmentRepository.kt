/*
 * Defines the attachment operations: listing the downloadable attachments of a local work order,
 * checking whether one is stored locally, and downloading one, with a separate error type for each
 * kind of failure.
 */
package mibetro.enterprise.shared.attachment.domain

import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.attachment.domain.entity.AttachmentDownloadError
import mibetro.enterprise.shared.attachment.domain.entity.AttachmentToDownload
import mibetro.enterprise.shared.attachment.domain.entity.FailedToGetAttachmentMetadataError

interface DownloadAttachmentRepository {

    suspend fun isLocallyAvailable(attachment: AttachmentToDownload): Boolean

    /**
     * On success it returns only Unit, and the downloaded content is not handed back.
     */
    suspend fun downloadAttachment(attachment: AttachmentToDownload): CallResult<Unit, AttachmentDownloadError>

    suspend fun fetchAllDownloadableAttachmentsForWo(
        woLocalId: WorkOrderId.Local,
    ): CallResult<List<AttachmentToDownload>, FailedToGetAttachmentMetadataError>
}
