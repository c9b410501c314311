/*
 * Sealed root of attachment errors, each exposing an optional underlying cause.
 */
package mibetro.enterprise.shared.attachment.domain.entity

sealed interface AttachmentError {
  val cause: Throwable?
}
