/*
 * Decides whether all downloadable attachments of a local work order are stored on the device. It
 * first asks the repository for the list, then checks each entry with isLocallyAvailable and maps
 * the outcome to InSync or OutOfSync. A failed listing becomes an AttachmentError instead.
 */
package mibetro.enterprise.shared.attachment.domain

import mibetro.enterprise.library.architecture.domain.SuspendInputUseCase
import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.attachment.domain.entity.AttachmentDownloadStatus
import mibetro.enterprise.shared.attachment.domain.entity.AttachmentError
import mibetro.enterprise.shared.attachment.domain.entity.AttachmentToDownload
import mibetro.enterprise.shared.attachment.domain.entity.FailedToCheckAttachmentStateOfDownload

class CheckAttachmentsDownloadStatusUseCase(
    private val downloadAttachmentRepository: DownloadAttachmentRepository,
) : SuspendInputUseCase<WorkOrderId.Local, CallResult<AttachmentDownloadStatus, AttachmentError>> {

    override suspend operator fun invoke(
        input: WorkOrderId.Local,
    ): CallResult<AttachmentDownloadStatus, AttachmentError> =
        downloadAttachmentRepository.fetchAllDownloadableAttachmentsForWo(input).let { fetchResult ->
            val attachmentsToCheck: List<AttachmentToDownload> = when (fetchResult) {
                is CallResult.Success -> fetchResult.data
                is CallResult.Failure -> return@let CallResult.Failure(
                    FailedToCheckAttachmentStateOfDownload(fetchResult.reason.cause),
                )
            }

            // The any call stops at the first missing file: with three attachments where the
            // second is missing, the third is never checked. An empty list gives false, so a work
            // order with no downloadable attachments reports InSync.
            val isAnyFileNotAvailableOffline = attachmentsToCheck.any { attachment ->
                !downloadAttachmentRepository.isLocallyAvailable(attachment)
            }

            if (isAnyFileNotAvailableOffline) {
                CallResult.Success(AttachmentDownloadStatus.OutOfSync)
            } else {
                CallResult.Success(AttachmentDownloadStatus.InSync)
            }
        }

}
