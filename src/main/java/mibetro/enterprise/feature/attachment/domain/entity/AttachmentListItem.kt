/*
 * Holds one attachment's fields for a list. Unlike Attachment, it has a nullable server ID and a
 * content status, and it has no owner, work order or upload IDs.
 */
package mibetro.enterprise.feature.attachment.domain.entity

import mibetro.enterprise.library.dataidentifier.core.AttachmentId
import java.time.LocalDateTime

/**
 * The internal constructor means that only code in the same module can create instances.
 */
data class AttachmentListItem internal constructor(
    val localId: AttachmentId.Local,
    val serverId: AttachmentId.Server?,
    val attachmentType: AttachmentType,
    val attachmentTypeName: String,
    val title: String,
    val description: String,
    val fileName: String,
    val mimeType: String,
    val docRef: String?,
    val documentContentStatus: DocumentContentStatus,
    val uploaderName: String,
    val updateDateTime: LocalDateTime?,
)
