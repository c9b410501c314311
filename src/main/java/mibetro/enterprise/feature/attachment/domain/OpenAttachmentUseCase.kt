/*
 * Loads an attachment by its local id from the repository and hands it to OpenAttachmentService,
 * which decides between a local and a remote view url.
 */
package mibetro.enterprise.feature.attachment.domain

import mibetro.enterprise.feature.attachment.domain.entity.OpenAttachmentError
import mibetro.enterprise.feature.attachment.domain.entity.ViewUrl
import mibetro.enterprise.library.architecture.domain.SuspendInputUseCase
import mibetro.enterprise.library.dataidentifier.core.AttachmentId
import mibetro.enterprise.library.result.domain.entity.CallResult

class OpenAttachmentUseCase(
    private val attachmentRepository: AttachmentRepository,
    private val openAttachmentService: OpenAttachmentService
) : SuspendInputUseCase<AttachmentId.Local, CallResult<ViewUrl, OpenAttachmentError>> {
    /**
     * A failed load becomes OpenAttachmentError.Unknown carrying only the failure's cause, so
     * callers see one error type whether the load or the open failed.
     */
    override suspend fun invoke(
        input: AttachmentId.Local
    ): CallResult<ViewUrl, OpenAttachmentError> =
        when (val result = attachmentRepository.fetchAttachmentByLocalId(input)) {
            is CallResult.Success -> openAttachmentService.openAttachment(result.data)
            is CallResult.Failure -> CallResult.Failure(OpenAttachmentError.Unknown(result.reason.cause))
        }
}
