package mibetro.enterprise.feature.attachment.domain

import mibetro.enterprise.feature.attachment.domain.entity.OpenAttachmentError
import mibetro.enterprise.feature.attachment.domain.entity.ViewUrl
import mibetro.enterprise.library.architecture.domain.SuspendInputUseCase
import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.attachment.domain.entity.GenericAttachmentError
import mibetro.enterprise.shared.attachment.domain.entity.SignatureAttachmentNotFoundError

/**
 * CleanArchitecture UseCase class
 * Param : [WorkOrderId.Local]
 * Returns :
 *  - [CallResult.Success] with attachment [ViewUrl]
 *  - [CallResult.Failure] with error [OpenAttachmentError] :
 *       - [OpenAttachmentError.NotFound] - fails to extract and open signature attachment
 *       - [OpenAttachmentError.Unknown] - fails to extract and open signature attachment
 *
 * This class contains business logic for finding and opening signature attachment by the work order reference.
 */
class OpenLatestSignatureAttachmentUseCase(
    private val attachmentRepository: AttachmentRepository,
    private val openAttachmentService: OpenAttachmentService
) : SuspendInputUseCase<WorkOrderId.Local, CallResult<ViewUrl, OpenAttachmentError>> {

    /**
     * Looks up the latest signature attachment id for the work order, fetches the attachment, maps
     * any failure to an OpenAttachmentError, then opens it.
     */
    override suspend operator fun invoke(input: WorkOrderId.Local): CallResult<ViewUrl, OpenAttachmentError> {
        // `then` is declared on the CallResult companion, so it is used as the receiver scope
        return with(CallResult) {
            attachmentRepository.fetchLatestSignatureAttachmentCompositeId(input).then { attachmentId ->
                when {
                    // A server id takes priority over a local id when both are set.
                    attachmentId.attachmentServerId.isNotEmpty() -> {
                        attachmentRepository.fetchAttachmentByServerId(attachmentId.attachmentServerId)
                    }

                    attachmentId.attachmentLocalId.isNotEmpty() -> {
                        attachmentRepository.fetchAttachmentByLocalId(attachmentId.attachmentLocalId)
                    }

                    else -> {
                        // Neither id is set, so there is nothing to fetch; this failure goes
                        // through the same error mapping below.
                        CallResult.Failure(GenericAttachmentError(IllegalStateException("Work order doesn't refer any attachment of Signature type")))
                    }
                }
            }.let { result ->
                when (result) {
                    is CallResult.Success -> result
                    is CallResult.Failure -> CallResult.Failure(
                        when (val error = result.reason) {
                            is SignatureAttachmentNotFoundError -> OpenAttachmentError.NotFound(error.cause)
                            else -> OpenAttachmentError.Unknown(error.cause)
                        }
                    )
                }
            }.then {
                // Runs after the error mapping, so failures from opening are returned as they are.
                openAttachmentService.openAttachment(it)
            }
        }
    }
}
