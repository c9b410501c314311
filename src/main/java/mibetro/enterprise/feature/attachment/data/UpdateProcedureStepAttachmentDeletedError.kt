/*
 * Maps any Throwable to DeleteAttachmentError.DeleteAttachmentFailed carrying it, instead of the
 * generic error its sibling mappers produce.
 */
package mibetro.enterprise.feature.attachment.data

import mibetro.enterprise.feature.attachment.domain.entity.DeleteAttachmentError

internal object UpdateProcedureStepAttachmentDeletedError : (Throwable) -> DeleteAttachmentError.DeleteAttachmentFailed {
    override fun invoke(
        th: Throwable
    ) = DeleteAttachmentError.DeleteAttachmentFailed(th)
}
