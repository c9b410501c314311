/*
 * Turns one repository scheduling call into a no-argument suspend block, so
 * ScheduleAttachmentUploadResult can hand it to CallResult.from.
 */
package mibetro.enterprise.feature.attachment.data

import mibetro.enterprise.feature.attachment.domain.AttachmentRepository
import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.document.content.domain.entity.UploadSequenceId

/**
 * Schedules attachment upload message.
 */
internal class ScheduleAttachmentUploadMessageBlock(
    private val impl: AttachmentRepositoryImpl,
    private val input: AttachmentRepository.ScheduleAttachmentUploadInput,
    private val id: UploadSequenceId,
    private val chunkCountResult: CallResult.Success<Int>
) : suspend () -> Unit {
    /**
     * The chunk count is read from a Success result, so this block can only be built once the
     * count has been obtained.
     */
    override suspend fun invoke() {
        impl.scheduleAttachmentUploadMainMessage(
            input,
            id,
            chunkCountResult.data
        )
    }
}
