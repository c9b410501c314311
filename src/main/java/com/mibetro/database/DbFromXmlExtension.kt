/*
 * Fills a database attachment in place from a server XML element. The owner, the attachment type
 * and the text fields are read from named attributes. Two private lookups translate the numeric
 * owner and type codes: the first rejects unknown owners, and the second falls back to UNKNOWN.
 */
package com.mibetro.database

import com.mibetro.common.jcservice.XmlResponseElement
import com.mibetro.corrigonet.messages.upload.WODocumentType

import mibetro.enterprise.database.attachment.data.DbAttachment
import mibetro.enterprise.database.attachment.data.DbAttachmentType
import mibetro.enterprise.database.orm.table.state.ActorType
import mibetro.enterprise.library.dataidentifier.core.AttachmentOwnerCompositeId
import mibetro.enterprise.library.dataidentifier.core.AttachmentOwnerType
import mibetro.enterprise.library.time.data.LocalDateTimeConverter
import mibetro.enterprise.library.time.data.LongLocalDateTime

object DbFromXmlExtension {
    @JvmStatic
    fun DbAttachment.fillFromResponse(response: XmlResponseElement) {
        // This is set first, so an unknown actorType throws before any field of the receiver is
        // written.
        ownerCompositeId = AttachmentOwnerCompositeId(
            type = getAttachmentOwnerType(response.getIntAttribute("actorType")),
            serverId = response.getIntAttribute("actorId")
        )
        attachmentType = getAttachmentType(response.getIntAttribute("attachmentType"))
        attachmentTypeName = response.getAttributeValue("attachmentTypeName")
        title = response.getAttributeValue("title")
        description = response.getAttributeValue("description")
        fileName = response.getAttributeValue("fileName")
        mimeType = response.getAttributeValue("mimeType")
        docRef = response.getAttributeValue("docRef")
        uploaderName = response.getAttributeValue("uploaderName")
        // The date attribute is wrapped in LongLocalDateTime and converted before it is stored on
        // the row.
        updateDateTime = LocalDateTimeConverter.toLocalDateTime(LongLocalDateTime(response.getDateAttribute("updateDateTime")))
    }

    private fun getAttachmentOwnerType(attachmentOwnerTypeId: Int): AttachmentOwnerType {
        // Only work order and procedure step actors are accepted as owners; any other code throws
        // IllegalArgumentException.
        return when (attachmentOwnerTypeId) {
            ActorType.WORK_ORDER.toInt() -> AttachmentOwnerType.WORK_ORDER
            ActorType.PROCEDURE_STEP.toInt() -> AttachmentOwnerType.PROCEDURE_STEP
            else -> {
                throw IllegalArgumentException("The \"attachmentOwnerTypeId\" parameter has an incorrect value: $attachmentOwnerTypeId.")
            }
        }
    }

    private fun getAttachmentType(attachmentTypeId: Int): DbAttachmentType {
        // Unlike the owner lookup, an unrecognised code maps silently to UNKNOWN, so a new server
        // document type is stored rather than failing the fill.
        return when (attachmentTypeId) {
            WODocumentType.UNKNOWN.id -> DbAttachmentType.UNKNOWN
            WODocumentType.SIGNATURE.id -> DbAttachmentType.SIGNATURE
            WODocumentType.LINK.id -> DbAttachmentType.LINK
            WODocumentType.PICTURE.id -> DbAttachmentType.PICTURE
            WODocumentType.VOICE.id -> DbAttachmentType.VOICE
            else -> DbAttachmentType.UNKNOWN
        }
    }
}
