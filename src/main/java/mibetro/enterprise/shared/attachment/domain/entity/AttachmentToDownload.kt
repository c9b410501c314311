/*
 * Links an attachment's server and local ids to its work order's local id and a document
 * reference; both key properties build a new key from their id on every access.
 */
package mibetro.enterprise.shared.attachment.domain.entity

import mibetro.enterprise.library.dataidentifier.core.AttachmentId
import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.shared.document.content.domain.entity.DocumentReference

data class AttachmentToDownload(
  val serverId: AttachmentId.Server,
  val localId: AttachmentId.Local,
  val woLocalId: WorkOrderId.Local,
  val docRef: DocumentReference,
) {

  val localIdDocKey: AttachmentLocalIdDocumentKey
    get() = AttachmentLocalIdDocumentKey(localId)

  val serverIdDocKey: AttachmentServerIdDocumentKey
    get() = AttachmentServerIdDocumentKey(serverId)
}
