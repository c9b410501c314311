package mibetro.enterprise.feature.attachment.domain

import mibetro.enterprise.feature.attachment.domain.entity.Attachment
import mibetro.enterprise.feature.attachment.domain.entity.DeleteAttachmentError
import mibetro.enterprise.library.architecture.domain.SuspendInputUseCase
import mibetro.enterprise.library.dataidentifier.core.AttachmentId
import mibetro.enterprise.library.dataidentifier.core.AttachmentOwnerType
import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.library.result.domain.entity.CallResult.Companion.then

/**
 * We remove the attachment in the following order (whereas any failure aborts the entire operation!):
 * 1. Remove the content stored under the local ID
 * 2. Remove the content stored under the server ID
 * 3. Delete the attachment record by its local ID
 * 4. Mark the attachment as deleted on its procedure step owner (work order owners need nothing here)
 * 5. Delete the attachment remotely
 */
class DeleteAttachmentUseCase(private val attachmentRepository: AttachmentRepository) :
    SuspendInputUseCase<AttachmentId.Local, CallResult<Unit, DeleteAttachmentError>> {

    /**
     * The given attachment local ID will be used to identify the attachment to delete.
     */
    override suspend fun invoke(input: AttachmentId.Local):
            CallResult<Unit, DeleteAttachmentError> {
        // Assigned only on a successful fetch. The later steps read it only inside `then` blocks,
        // which rely on the fetch having succeeded.
        lateinit var attachment: Attachment
        val fetchResult: CallResult<Attachment, DeleteAttachmentError> =
            when (val result = attachmentRepository.fetchAttachmentByLocalId(input)) {
                is CallResult.Success -> {
                    attachment = result.data
                    CallResult.Success(attachment)
                }
                is CallResult.Failure ->
                    CallResult.Failure(DeleteAttachmentError.AttachmentFetchFailed(result.reason.cause))
            }
        return fetchResult
            .failIfNotOnServer()
            .then {
                attachmentRepository.removeAttachmentContent(attachment.localId)
            }
            .then {
                // The server ID is non-empty here, because failIfNotOnServer has checked it.
                attachmentRepository.removeAttachmentContent(attachment.serverId)
            }
            .then {
                attachmentRepository.deleteAttachmentByLocalId(attachment.localId)
            }
            .then {
                // A missing owner is a Failure, as the remote delete needs it. The local record
                // has already been deleted by then.
                val ownerCompositeId = attachment.ownerCompositeId
                    ?: return@then CallResult.Failure(DeleteAttachmentError.DeleteRemotelyFailed(null))
                when (ownerCompositeId.type) {
                    AttachmentOwnerType.WORK_ORDER -> CallResult.Success(Unit)
                    AttachmentOwnerType.PROCEDURE_STEP ->
                        attachmentRepository.updateProcedureStepAttachmentDeleted(
                            ownerCompositeId.asProcedureStepServerId()
                        )
                }
            }
            .then {
                // The remote delete comes last, so any earlier local failure leaves the server
                // copy in place.
                attachmentRepository.deleteAttachmentRemotely(
                    attachment.serverId,
                    attachment.ownerCompositeId
                )
            }
    }

    fun CallResult<Attachment, DeleteAttachmentError>.failIfNotOnServer(): CallResult<Attachment, DeleteAttachmentError> {
        // A null or empty server ID both fail here, because `!= true` also catches null. An
        // existing Failure is passed through unchanged.
        if (isSuccess && dataOrNull?.serverId?.isNotEmpty() != true) {
            // When an attachment only exists locally, then it cannot be deleted remotely
            return CallResult.Failure(DeleteAttachmentError.DeleteLocalOnlyAttachmentsNotSupported)
        }
        return this
    }
}
