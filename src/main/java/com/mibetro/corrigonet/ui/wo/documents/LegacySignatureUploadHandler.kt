/*
 * Uploads one signature shared by one or more work orders, each identified by its storage id.
 * handleDocument first stamps every listed work order with the signer's name, email and current
 * time, increments its attachment count and saves it. It then schedules the signature chunks under
 * a fixed sequence id and sends a signature message naming all the work orders.
 */
package com.mibetro.corrigonet.ui.wo.documents

import com.mibetro.common.CurrentTimeProvider
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.storage.StorageId
import com.mibetro.corrigonet.MibetroContext
import com.mibetro.corrigonet.messages.upload.LegacyWoSignatureUploadMessage

import java.io.InputStream

class LegacySignatureUploadHandler : BaseDocumentUploadHandler {

    private val woStorageIds: List<StorageId>
    private val signedByName: String
    private val signedByEmail: String
    private val sendCopy: Boolean

    private companion object {
        @Deprecated("Legacy send document chunks")
        const val LEGACY_SEQUENCE_ID = "__signature__"
    }

    constructor(
        woStorageIds: List<StorageId>,
        signedByName: String,
        signedByEmail: String,
        sendCopy: Boolean
    ) : super(legacyChunkSequenceId = LEGACY_SEQUENCE_ID) {
        this.woStorageIds = woStorageIds
        this.signedByName = signedByName
        this.signedByEmail = signedByEmail
        this.sendCopy = sendCopy
    }

    /**
     * Reads the list, name, email and copy flag in the order writeToParcel writes them.
     */
    constructor(reader: ParcelReader) : super(reader) {
        this.woStorageIds = reader.readSerializableList<StorageId>()
        this.signedByName = reader.readString()
        this.signedByEmail = reader.readString()
        this.sendCopy = reader.readBool()
    }

    override fun writeToParcel(writer: ParcelWriter) {
        super.writeToParcel(writer)
        writer.writeSerializableList(woStorageIds)
        writer.writeString(signedByName)
        writer.writeString(signedByEmail)
        writer.writeBool(sendCopy)
    }

    override fun handleDocument(context: MibetroContext, dataStream: InputStream) {
        // update attachment counts and signature data
        woStorageIds.map {
            // map on a List is eager, so every work order is loaded before any of them is changed
            // or saved.
            context.workOrderManager.getAnyWoByStorageId(it)
        }.onEach {
            it.attachmentsCount++
            it.signatureAttachmentServerId = -1
            it.signatureName = signedByName
            it.signatureEmail = signedByEmail
            // The time is read once per work order, so the stamps set in one call can differ
            // slightly.
            it.signatureCreatedDateTime = CurrentTimeProvider.currentLocalTime()
            context.workOrderManager.saveWorkOrderToDB(it)
        }

        // With an empty list no work order changes, yet the upload is still sent.
        sendDocumentChunkAndUploadMessages(
            context,
            dataStream,
            legacyChunkSequenceId,
            null, // related work order localId not needed in case of signature
            LegacyWoSignatureUploadMessage(woStorageIds, signedByName, signedByEmail, sendCopy)
        )
    }
}
