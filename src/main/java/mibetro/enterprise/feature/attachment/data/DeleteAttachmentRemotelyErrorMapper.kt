package mibetro.enterprise.feature.attachment.data

import mibetro.enterprise.feature.attachment.domain.entity.DeleteAttachmentError

/**
 * Converts throwable that is thrown when fails to delete an attachment remotely
 */
internal object DeleteAttachmentRemotelyErrorMapper : (Throwable) -> DeleteAttachmentError.DeleteRemotelyFailed {
    override fun invoke(it: Throwable): DeleteAttachmentError.DeleteRemotelyFailed {
        // Wraps the throwable as the cause, so callers can tell a remote-deletion failure from a
        // local one.
        return DeleteAttachmentError.DeleteRemotelyFailed(cause = it)
    }
}
