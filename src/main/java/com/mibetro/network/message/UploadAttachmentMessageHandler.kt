/*
 * Applies the server's reply to an attachment upload to the locally stored attachment. The public
 * method scans the response's direct children for one attachment element. The private parser loads
 * the local record, copies the server id and the response fields onto it, clears its upload marker
 * and saves it.
 */
package com.mibetro.network.message

import com.mibetro.common.jcservice.XmlResponseElement
import com.mibetro.database.DbFromXmlExtension.fillFromResponse
import mibetro.enterprise.database.attachment.data.AttachmentDbProvider
import mibetro.enterprise.library.dataidentifier.core.AttachmentId
import java.util.UUID

class UploadAttachmentMessageHandler(
    private val attachmentDbProvider: AttachmentDbProvider
) {

    suspend fun processAttachmentElement(
        response: XmlResponseElement,
        attachmentLocalId: AttachmentId.Local,
        fileUploadId: UUID
    ) {
        var attachmentElementFound = false
        // If there is no attachment child, the method returns without touching the database.
        for (childElement in response.getChildren()) {
            if (childElement.getName() == ATTACHMENT_ELEMENT_NAME) {
                // A second attachment element makes check throw IllegalStateException, but by then
                // the first one has already been written to the database.
                check(!attachmentElementFound) { "Only one \"" + ATTACHMENT_ELEMENT_NAME + "\" element is allowed." }
                attachmentElementFound = true
                parseAttachmentElement(childElement, attachmentLocalId, fileUploadId)
            }
        }
    }

    private suspend fun parseAttachmentElement(
        attachmentElement: XmlResponseElement,
        attachmentLocalId: AttachmentId.Local,
        fileUploadId: UUID
    ) {
        val attachment = attachmentDbProvider.fetchAttachmentByLocalId(attachmentLocalId)
        // Skip attachments that are gone or belong to a different upload
        if (attachment == null || attachment.fileUploadId != fileUploadId) return

        // getIntAttribute("id") supplies the server-side id that replaces the record's missing
        // server id.
        attachment.serverId = (
            AttachmentId.Server(attachmentElement.getIntAttribute("id"))
        )
        attachment.fillFromResponse(attachmentElement)
        // Clearing fileUploadId marks the upload as finished, so a later reply carrying the same
        // upload id fails the check above and is ignored.
        attachment.fileUploadId = null
        attachmentDbProvider.updateAttachment(attachment)
    }

    companion object {
        private const val ATTACHMENT_ELEMENT_NAME = "attachment"
    }
}
