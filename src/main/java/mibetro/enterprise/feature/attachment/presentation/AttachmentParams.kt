package mibetro.enterprise.feature.attachment.presentation

import mibetro.enterprise.library.dataidentifier.core.AttachmentOwnerCompositeId

/**
 * @param id Work order or step id to get attachments for
 * @param requireAtLeastOneAttachment Cannot delete attachment from list if its the only one
 */
data class AttachmentParams(
    val id: AttachmentOwnerCompositeId,
    val hasDeleteAttachmentsPermission: Boolean,
    val requireAtLeastOneAttachment: Boolean,
)
