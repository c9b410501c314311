/*
 * Error for a failed check of an attachment's download state.
 */
package mibetro.enterprise.shared.attachment.domain.entity

data class FailedToCheckAttachmentStateOfDownload(override val cause: Throwable?) :
  AttachmentError
