/*
 * Sorts failures when opening an attachment into network, not-found and unknown; only Unknown may
 * lack an underlying throwable.
 */
package mibetro.enterprise.feature.attachment.domain.entity

sealed class OpenAttachmentError {
    abstract val cause: Throwable?

    data class Network(override val cause: Throwable) : OpenAttachmentError()
    data class NotFound(override val cause: Throwable) : OpenAttachmentError()
    data class Unknown(override val cause: Throwable? = null) : OpenAttachmentError()
}
