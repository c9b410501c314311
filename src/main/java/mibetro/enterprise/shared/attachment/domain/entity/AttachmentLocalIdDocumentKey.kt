/*
 * Builds a document key from an attachment's local id as Attachment:LocalId: followed by that id,
 * recomputed on every read.
 */
package mibetro.enterprise.shared.attachment.domain.entity

import mibetro.enterprise.library.dataidentifier.core.AttachmentId
import mibetro.enterprise.shared.document.content.domain.entity.DocumentKey

class AttachmentLocalIdDocumentKey(val localId: AttachmentId.Local) : DocumentKey() {
  override val value: String
    get() = "Attachment:LocalId:${localId.id}"
}
