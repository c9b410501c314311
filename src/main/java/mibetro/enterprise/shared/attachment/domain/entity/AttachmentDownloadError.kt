/*
 * Error carrying the throwable behind a failed attachment download.
 */
package mibetro.enterprise.shared.attachment.domain.entity

data class AttachmentDownloadError(override val cause: Throwable?) : AttachmentError
