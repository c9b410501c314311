/*
 * Converts attachments in both directions between the domain model and the database model. The two
 * entity mappers pass each listed field through unchanged and hand attachmentType to the matching
 * enum mapper. The four functions are extension functions declared inside an object, so a caller
 * must bring them into scope, for example with(AttachmentRepositoryMapper) or a member import,
 * before calling them. No field is renamed, defaulted or validated here, so a null or empty value
 * in one model arrives as-is in the other.
 */
package mibetro.enterprise.feature.attachment.data

import mibetro.enterprise.database.attachment.data.DbAttachment
import mibetro.enterprise.database.attachment.data.DbAttachmentType
import mibetro.enterprise.feature.attachment.domain.entity.Attachment
import mibetro.enterprise.feature.attachment.domain.entity.AttachmentType

internal object AttachmentRepositoryMapper {
    fun Attachment.toDbEntity(): DbAttachment = DbAttachment(
        localId = localId,
        serverId = serverId,
        woLocalId = woLocalId,
        ownerCompositeId = ownerCompositeId,
        attachmentType = attachmentType.toDbEntity(),
        attachmentTypeName = attachmentTypeName,
        title = title,
        description = description,
        fileName = fileName,
        mimeType = mimeType,
        docRef = docRef,
        uploaderName = uploaderName,
        updateDateTime = updateDateTime,
        fileUploadId = fileUploadId
    )

    fun DbAttachment.toDomainEntity(): Attachment = Attachment(
        localId = localId,
        serverId = serverId,
        woLocalId = woLocalId,
        ownerCompositeId = ownerCompositeId,
        attachmentType = attachmentType.toDomainEntity(),
        attachmentTypeName = attachmentTypeName,
        title = title,
        description = description,
        fileName = fileName,
        mimeType = mimeType,
        docRef = docRef,
        uploaderName = uploaderName,
        updateDateTime = updateDateTime,
        fileUploadId = fileUploadId
    )

    /**
     * Each constant is named with no else branch, so adding a value to AttachmentType stops
     * compilation here until it is mapped, which keeps the two type sets in step.
     */
    fun AttachmentType.toDbEntity(): DbAttachmentType = when (this) {
        AttachmentType.UNKNOWN -> DbAttachmentType.UNKNOWN
        AttachmentType.SIGNATURE -> DbAttachmentType.SIGNATURE
        AttachmentType.LINK -> DbAttachmentType.LINK
        AttachmentType.PICTURE -> DbAttachmentType.PICTURE
        AttachmentType.VOICE -> DbAttachmentType.VOICE
    }

    /**
     * The result type is inferred as AttachmentType. Constants are matched by name and not by
     * ordinal, so reordering either declaration does not change the mapping.
     */
    fun DbAttachmentType.toDomainEntity() = when (this) {
        DbAttachmentType.UNKNOWN -> AttachmentType.UNKNOWN
        DbAttachmentType.SIGNATURE -> AttachmentType.SIGNATURE
        DbAttachmentType.LINK -> AttachmentType.LINK
        DbAttachmentType.PICTURE -> AttachmentType.PICTURE
        DbAttachmentType.VOICE -> AttachmentType.VOICE
    }
}
