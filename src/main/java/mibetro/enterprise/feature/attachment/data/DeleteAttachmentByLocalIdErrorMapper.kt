package mibetro.enterprise.feature.attachment.data

import mibetro.enterprise.feature.attachment.domain.entity.DeleteAttachmentError

/**
 * Converts throwable that is thrown when fails to mark attachment for deletion by its local ID
 */
internal object DeleteAttachmentByLocalIdErrorMapper : (Throwable) -> DeleteAttachmentError.DeleteAttachmentFailed {
    override fun invoke(it: Throwable): DeleteAttachmentError.DeleteAttachmentFailed {
        // Wraps the throwable as the cause, so callers can tell a local-deletion failure from a
        // remote one.
        return DeleteAttachmentError.DeleteAttachmentFailed(cause = it)
    }
}
