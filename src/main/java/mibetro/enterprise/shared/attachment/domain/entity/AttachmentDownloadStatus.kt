/*
 * Marks whether a downloaded attachment is in sync or not.
 */
package mibetro.enterprise.shared.attachment.domain.entity

enum class AttachmentDownloadStatus {
  InSync,
  OutOfSync
}
