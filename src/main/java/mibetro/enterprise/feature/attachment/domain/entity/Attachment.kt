package mibetro.enterprise.feature.attachment.domain.entity

import mibetro.enterprise.library.dataidentifier.core.AttachmentId
import mibetro.enterprise.library.dataidentifier.core.AttachmentOwnerCompositeId
import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import java.time.LocalDateTime
import java.util.UUID

/** The attachment domain model. */
data class Attachment(
    val localId: AttachmentId.Local,
    val serverId: AttachmentId.Server,
    /** Work order local ID. */
    val woLocalId: WorkOrderId.Local,
    /** Attachments which owner is another attachment have this attachment set and all other attachments have it *null*. */
    val ownerCompositeId: AttachmentOwnerCompositeId?,
    val attachmentType: AttachmentType,
    val attachmentTypeName: String,
    val title: String,
    val description: String,
    val fileName: String,
    val mimeType: String,
    val docRef: String?,
    val uploaderName: String,
    val updateDateTime: LocalDateTime?,
    val fileUploadId: UUID?,
)
