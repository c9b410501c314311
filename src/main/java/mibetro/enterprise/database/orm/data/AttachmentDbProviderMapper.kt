/*
 * Converts attachments between the DbAttachment model and the OrmAttachment table row, in both
 * directions, and maps the owner-type and attachment-type enums one to one. toOrmEntity builds a
 * fresh row from a DbAttachment, updateFrom copies a DbAttachment onto an existing row while
 * guarding its server id, and toDbAttachment rebuilds the model from a row. Ids are unwrapped to
 * plain ints, the owner composite id is split across three columns, and the update time is stored
 * as the raw value of a LongLocalDateTime.
 */
package mibetro.enterprise.database.orm.data

import mibetro.enterprise.database.attachment.data.DbAttachment
import mibetro.enterprise.database.attachment.data.DbAttachmentType
import mibetro.enterprise.database.orm.table.OrmAttachment
import mibetro.enterprise.database.orm.table.OrmAttachmentOwnerType
import mibetro.enterprise.database.orm.table.OrmAttachmentType
import mibetro.enterprise.library.dataidentifier.core.AttachmentId
import mibetro.enterprise.library.dataidentifier.core.AttachmentOwnerCompositeId
import mibetro.enterprise.library.dataidentifier.core.AttachmentOwnerType
import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.library.time.data.LocalDateTimeConverter
import mibetro.enterprise.library.time.data.LongLocalDateTime

object AttachmentDbProviderMapper {
    // region Attachment mapping

    fun DbAttachment.toOrmEntity() = OrmAttachment().also {
        // Ids are stored as raw ints; toDbAttachment wraps them back into their typed id classes.
        it.localId = localId.id
        it.serverId = serverId.id

        it.woLocalId = woLocalId.id

        // The row needs an owner, so a DbAttachment without ownerCompositeId fails here with
        // IllegalStateException instead of leaving the owner columns empty.
        val ownerCompositeId = checkNotNull(ownerCompositeId)
        it.ownerType = ownerCompositeId.type.toOrmEntity()
        it.ownerLocalId = ownerCompositeId.localId
        it.ownerServerId = ownerCompositeId.serverId

        it.attachmentType = this.attachmentType.toOrmEntity()
        it.attachmentTypeName = attachmentTypeName
        it.title = title
        it.description = description
        it.fileName = fileName
        it.mimeType = mimeType
        it.docRef = docRef
        it.uploaderName = uploaderName
        // The timestamp is stored as the raw value of a LongLocalDateTime; toDbAttachment reverses
        // this through LocalDateTimeConverter.toLocalDateTime.
        it.updateDateTime = LocalDateTimeConverter.toLongLocalDateTime(updateDateTime).value
        it.fileUploadId = fileUploadId
    }

    /**
     * Copies every mutable field onto an existing row but leaves localId and woLocalId untouched,
     * so the row's identity and work order cannot change through this path.
     */
    fun OrmAttachment.updateFrom(dbAttachment: DbAttachment) {
        val attachmentServerId = dbAttachment.serverId.id
        // A server id of 0 counts as not yet assigned. An incoming 0 keeps the current value, and
        // a current 0 adopts the incoming one: 0 then 42 gives 42, while 42 then 0 stays 42.
        if (attachmentServerId != 0) {
            if (this.serverId == 0) {
                this.serverId = attachmentServerId
            } else {
                // Two different non-zero ids, such as 42 then 7, throw IllegalArgumentException
                // before any other field is written.
                require(this.serverId == attachmentServerId) {
                    "Changing a non-empty attachmentServerId is not allowed. " +
                        "attachmentLocalId: $localId. " +
                        "Current attachmentServerId: ${this.serverId}. " +
                        "New attachmentServerId: $attachmentServerId."
                }
            }
        }

        val ownerCompositeId = checkNotNull(dbAttachment.ownerCompositeId)
        ownerType = ownerCompositeId.type.toOrmEntity()
        ownerLocalId = ownerCompositeId.localId
        ownerServerId = ownerCompositeId.serverId

        attachmentType = dbAttachment.attachmentType.toOrmEntity()
        attachmentTypeName = dbAttachment.attachmentTypeName
        title = dbAttachment.title
        description = dbAttachment.description
        fileName = dbAttachment.fileName
        mimeType = dbAttachment.mimeType
        docRef = dbAttachment.docRef
        uploaderName = dbAttachment.uploaderName
        updateDateTime = LocalDateTimeConverter.toLongLocalDateTime(dbAttachment.updateDateTime).value
        fileUploadId = dbAttachment.fileUploadId
    }

    fun OrmAttachment.toDbAttachment(): DbAttachment {
        // ownerType is nullable on the row, so building the owner composite id throws
        // IllegalStateException for a row without it.
        return DbAttachment(
            localId = AttachmentId.Local(localId),
            serverId = AttachmentId.Server(serverId),
            woLocalId = WorkOrderId.Local(woLocalId),
            ownerCompositeId = AttachmentOwnerCompositeId(
                type = checkNotNull(ownerType).toDbEntity(),
                localId = ownerLocalId,
                serverId = ownerServerId,
            ),
            attachmentType = attachmentType.toDbEntity(),
            attachmentTypeName = attachmentTypeName,
            title = title,
            description = description,
            fileName = fileName,
            mimeType = mimeType,
            docRef = docRef,
            uploaderName = uploaderName,
            updateDateTime = LocalDateTimeConverter.toLocalDateTime(LongLocalDateTime(updateDateTime)),
            fileUploadId = fileUploadId,
        )
    }

    // endregion

    // region Enum mapping

    fun AttachmentOwnerType.toOrmEntity() = when (this) {
        // Each when is an expression, so adding a constant to either enum stops compilation until
        // a branch is added here and in the reverse mapping.
        AttachmentOwnerType.WORK_ORDER -> OrmAttachmentOwnerType.WORK_ORDER
        AttachmentOwnerType.PROCEDURE_STEP -> OrmAttachmentOwnerType.PROCEDURE_STEP
    }

    fun DbAttachmentType.toOrmEntity() = when (this) {
        // Each constant maps to the same-named constant on the other side;
        // OrmAttachmentType.toDbEntity below must stay its exact inverse.
        DbAttachmentType.UNKNOWN -> OrmAttachmentType.UNKNOWN
        DbAttachmentType.SIGNATURE -> OrmAttachmentType.SIGNATURE
        DbAttachmentType.LINK -> OrmAttachmentType.LINK
        DbAttachmentType.PICTURE -> OrmAttachmentType.PICTURE
        DbAttachmentType.VOICE -> OrmAttachmentType.VOICE
    }

    fun OrmAttachmentOwnerType.toDbEntity() = when (this) {
        OrmAttachmentOwnerType.WORK_ORDER -> AttachmentOwnerType.WORK_ORDER
        OrmAttachmentOwnerType.PROCEDURE_STEP -> AttachmentOwnerType.PROCEDURE_STEP
    }

    fun OrmAttachmentType.toDbEntity() = when (this) {
        OrmAttachmentType.UNKNOWN -> DbAttachmentType.UNKNOWN
        OrmAttachmentType.SIGNATURE -> DbAttachmentType.SIGNATURE
        OrmAttachmentType.LINK -> DbAttachmentType.LINK
        OrmAttachmentType.PICTURE -> DbAttachmentType.PICTURE
        OrmAttachmentType.VOICE -> DbAttachmentType.VOICE
    }

    // endregion
}
