package mibetro.enterprise.feature.attachment.data

import mibetro.enterprise.shared.attachment.domain.entity.GenericAttachmentError

/**
 * Converts throwable that is thrown when fails to add attachment
 */
internal object AddAttachmentErrorMapper : (Throwable) -> GenericAttachmentError {
    override fun invoke(it: Throwable): GenericAttachmentError {
        // Keeps the original throwable as the cause, so the underlying failure stays visible on
        // the returned error.
        return GenericAttachmentError(cause = it)
    }
}
