/*
 * Holds the arguments for scheduleWoSignatureUploadMainMessage and defers that repository call
 * into a suspend block for CallResult.from.
 */
package mibetro.enterprise.feature.attachment.data

import mibetro.enterprise.feature.attachment.domain.AttachmentRepository
import mibetro.enterprise.shared.document.content.domain.entity.UploadSequenceId

/**
 * Schedules work order signature upload message.
 */
internal class ScheduleWoSignatureUploadMessageBlock(
    private val impl: AttachmentRepositoryImpl,
    private val input: AttachmentRepository.ScheduleWoSignatureUploadInput,
    private val id: UploadSequenceId,
    private val chunkCount: Int
) : suspend () -> Unit {
    /**
     * Unlike the attachment variant, the chunk count arrives as a plain Int, with no result
     * wrapper to unwrap.
     */
    override suspend fun invoke() {
        impl.scheduleWoSignatureUploadMainMessage(
            input,
            id,
            chunkCount
        )
    }
}
