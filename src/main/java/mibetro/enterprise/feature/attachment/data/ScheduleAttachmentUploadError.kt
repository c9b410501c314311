/*
 * Wraps every Throwable in a GenericAttachmentError; ScheduleAttachmentUploadResult passes it to
 * CallResult.from as failure mapper.
 */
package mibetro.enterprise.feature.attachment.data

import mibetro.enterprise.shared.attachment.domain.entity.GenericAttachmentError

internal object ScheduleAttachmentUploadError : (Throwable) -> GenericAttachmentError {
    override fun invoke(
        th: Throwable
    ) = GenericAttachmentError(th)
}
