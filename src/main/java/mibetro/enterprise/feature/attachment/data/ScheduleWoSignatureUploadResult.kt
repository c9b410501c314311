/*
 * Turns a chunk count into a CallResult by running ScheduleWoSignatureUploadMessageBlock under
 * CallResult.from, with ScheduleWoSignatureUploadError as failure mapper.
 */
package mibetro.enterprise.feature.attachment.data

import mibetro.enterprise.feature.attachment.domain.AttachmentRepository
import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.attachment.domain.entity.GenericAttachmentError
import mibetro.enterprise.shared.document.content.domain.entity.UploadSequenceId

/**
 * Schedules work order signature upload message.
 */
internal class ScheduleWoSignatureUploadResult(
    private val impl: AttachmentRepositoryImpl,
    private val input: AttachmentRepository.ScheduleWoSignatureUploadInput,
    private val id: UploadSequenceId
) : suspend (Int) -> CallResult<Unit, GenericAttachmentError> {
    /**
     * Takes a raw Int, not a Success result, so the caller resolves the count first; each call
     * builds a fresh block from the stored fields.
     */
    override suspend fun invoke(
        chunkCount: Int
    ) = CallResult.from(
        ScheduleWoSignatureUploadMessageBlock(
            impl = impl,
            input = input,
            id = id,
            chunkCount = chunkCount
        ),
        ScheduleWoSignatureUploadError
    )
}
