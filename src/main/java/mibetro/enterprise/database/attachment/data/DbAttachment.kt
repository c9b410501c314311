/*
 * Holds one stored attachment row. Only localId is fixed; every other field, including serverId
 * and the owning work order, can be reassigned in place.
 */
package mibetro.enterprise.database.attachment.data

import mibetro.enterprise.library.dataidentifier.core.AttachmentId
import mibetro.enterprise.library.dataidentifier.core.AttachmentOwnerCompositeId
import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import java.time.LocalDateTime
import java.util.UUID

/**
 * Because fields are var, equals and hashCode change when a field is mutated.
 */
data class DbAttachment(
    val localId: AttachmentId.Local,
    var serverId: AttachmentId.Server,
    var woLocalId: WorkOrderId.Local,
    var ownerCompositeId: AttachmentOwnerCompositeId?,
    var attachmentType: DbAttachmentType,
    var attachmentTypeName: String,
    var title: String,
    var description: String,
    var fileName: String,
    var mimeType: String,
    var docRef: String?,
    var uploaderName: String,
    var updateDateTime: LocalDateTime?,
    var fileUploadId: UUID?
)
