/*
 * Catch-all attachment error whose cause defaults to null when omitted.
 */
package mibetro.enterprise.shared.attachment.domain.entity

class GenericAttachmentError(override val cause: Throwable? = null) : AttachmentError
