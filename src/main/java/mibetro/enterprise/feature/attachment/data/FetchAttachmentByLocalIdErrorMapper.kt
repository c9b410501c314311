package mibetro.enterprise.feature.attachment.data

import mibetro.enterprise.shared.attachment.domain.entity.GenericAttachmentError

/**
 * Converts throwable that is thrown when fetching attachment by local ID
 */
internal object FetchAttachmentByLocalIdErrorMapper : (Throwable) -> GenericAttachmentError {
    override fun invoke(it: Throwable): GenericAttachmentError {
        // Keeps the original throwable as the cause of the generic error.
        return GenericAttachmentError(cause = it)
    }
}
