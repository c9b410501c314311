package mibetro.enterprise.feature.attachment.data

import mibetro.enterprise.shared.attachment.domain.entity.SignatureAttachmentNotFoundError

/**
 * Converts throwable that is thrown when fails to fetch signature attachment
 */
internal object SignatureAttachmentNotFoundErrorMapper : (Throwable) -> SignatureAttachmentNotFoundError {
    override fun invoke(it: Throwable): SignatureAttachmentNotFoundError {
        // Keeps the original throwable as the cause, so the lookup failure's details survive the
        // conversion.
        return SignatureAttachmentNotFoundError(cause = it)
    }
}
