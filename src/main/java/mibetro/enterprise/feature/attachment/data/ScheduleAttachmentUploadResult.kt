/*
 * Second step of attachment-upload scheduling: given a successful chunk count, it runs
 * ScheduleAttachmentUploadMessageBlock through CallResult.from, with ScheduleAttachmentUploadError
 * as failure mapper.
 */
package mibetro.enterprise.feature.attachment.data

import mibetro.enterprise.feature.attachment.domain.AttachmentRepository
import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.attachment.domain.entity.GenericAttachmentError
import mibetro.enterprise.shared.document.content.domain.entity.UploadSequenceId

/**
 * Schedules attachment upload message.
 */
internal class ScheduleAttachmentUploadResult(
    private val impl: AttachmentRepositoryImpl,
    private val input: AttachmentRepository.ScheduleAttachmentUploadInput,
    private val id: UploadSequenceId
) : suspend (CallResult.Success<Int>) -> CallResult<Unit, GenericAttachmentError> {
    /**
     * Accepting only CallResult.Success keeps a failed count from reaching the block; impl, input
     * and id are fixed at construction and reused on every call.
     */
    override suspend fun invoke(
        chunkCountResult: CallResult.Success<Int>
    ) = CallResult.from(
        ScheduleAttachmentUploadMessageBlock(
            impl = impl,
            input = input,
            id = id,
            chunkCountResult = chunkCountResult
        ),
        ScheduleAttachmentUploadError
    )
}
