/*
 * Closed set of two URL errors. Only General takes a cause, and NotFound's cause is always null.
 */
package mibetro.enterprise.feature.attachment.domain.entity

sealed class AttachmentUrlError(val cause: Throwable? = null) {
    class General(cause: Throwable?) : AttachmentUrlError(cause)
    object NotFound : AttachmentUrlError()
}
