/*
 * Uploads a picture for a required document that is named only by a file name. It sends the
 * picture as chunk messages and then a RequiredDocumentPictureUploadMessage, with no work order
 * id. handleDocument queues both steps through the base class. createUploadMessageAndSendChunks
 * sends only the chunks and returns the message so the caller can send it.
 */
package com.mibetro.corrigonet.ui.wo.documents

import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.corrigonet.MibetroContext
import java.io.InputStream

class RequiredDocumentUploadHandler : BaseDocumentUploadHandler {
    private val fileName: String

    constructor(fileName: String) : super(MESSAGE_ID_PREFIX) {
        this.fileName = fileName
    }

    constructor(reader: ParcelReader) : super(reader) {
        fileName = reader.readString()
    }

    override fun writeToParcel(writer: ParcelWriter) {
        super.writeToParcel(writer)
        writer.writeString(fileName)
    }

    private fun createUploadMessage(): RequiredDocumentPictureUploadMessage {
        return RequiredDocumentPictureUploadMessage(fileName)
    }

    /**
     * The null argument is the work order id, because this document belongs to no work order.
     */
    override fun handleDocument(context: MibetroContext, dataStream: InputStream) {
        sendDocumentChunkAndUploadMessages(
            context,
            dataStream,
            legacyChunkSequenceId,
            null,
            createUploadMessage(),
        )
    }

    /**
     * This sends the chunk messages at once and places their ChunksInfo on a new message, which
     * makes that message ready for fillRequest. Any failure while sending propagates to the
     * caller.
     */
    @Throws(Exception::class)
    fun createUploadMessageAndSendChunks(
        context: MibetroContext,
        dataStream: InputStream,
    ): RequiredDocumentPictureUploadMessage {
        val requiredDocumentPictureUploadMessage = createUploadMessage()
        requiredDocumentPictureUploadMessage.setChunksInfo(
            sendDocumentChunkMessages(
                context,
                dataStream,
                legacyChunkSequenceId,
                null,
            ),
        )
        return requiredDocumentPictureUploadMessage
    }

    companion object {
        private const val MESSAGE_ID_PREFIX = "_media_note_"
    }
}
