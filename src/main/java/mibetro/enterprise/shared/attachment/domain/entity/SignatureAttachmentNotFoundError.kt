/*
 * Error for a missing signature attachment; its cause is never null.
 */
package mibetro.enterprise.shared.attachment.domain.entity

class SignatureAttachmentNotFoundError(override val cause: Throwable) : AttachmentError
