/*
 * Error for a failed fetch of attachment metadata, with optional cause.
 */
package mibetro.enterprise.shared.attachment.domain.entity

data class FailedToGetAttachmentMetadataError(override val cause: Throwable?) : AttachmentError
