/*
 * Builds a document key from an attachment's server id as Attachment:ServerId: followed by that
 * id, recomputed on every read.
 */
package mibetro.enterprise.shared.attachment.domain.entity

import mibetro.enterprise.library.dataidentifier.core.AttachmentId
import mibetro.enterprise.shared.document.content.domain.entity.DocumentKey

class AttachmentServerIdDocumentKey(val serverId: AttachmentId.Server) : DocumentKey() {
  override val value: String
    get() = "Attachment:ServerId:${serverId.id}"
}
