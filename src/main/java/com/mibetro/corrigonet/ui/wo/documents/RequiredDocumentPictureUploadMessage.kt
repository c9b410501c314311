package com.mibetro.corrigonet.ui.wo.documents

import com.mibetro.common.jcservice.XmlRequest
import com.mibetro.common.messages.chunks.ChunksInfo
import com.mibetro.common.messages.chunks.UploadMessageWithChunks
import com.mibetro.common.queue.BaseOfflineMessage
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.corrigonet.messages.upload.WODocumentExtension
import com.mibetro.corrigonet.messages.upload.WODocumentType

/**
 * Forms the queued "document" request that announces an uploaded picture. It names the file and
 * fixes the extension to JPEG and the type to PICTURE. Chunk details arrive later through
 * setChunksInfo, and both the file name and those details survive parcelling.
 */
class RequiredDocumentPictureUploadMessage : BaseOfflineMessage, UploadMessageWithChunks {
    private val fileName: String
    /**
     * This stays null until setChunksInfo is called. It is parcelled as a nullable value, so a
     * message queued before the chunks were sent keeps that null.
     */
    private var chunksInfo: ChunksInfo? = null

    constructor(fileName: String) {
        this.fileName = fileName
    }

    private constructor(reader: ParcelReader) : super(reader) {
        fileName = reader.readString()
        chunksInfo = reader.readSerializable() as ChunksInfo?
    }

    override fun writeToParcel(writer: ParcelWriter) {
        super.writeToParcel(writer)
        writer.writeString(fileName)
        writer.writeSerializable(chunksInfo)
    }

    override fun setChunksInfo(chunksInfo: ChunksInfo) {
        this.chunksInfo = chunksInfo
    }

    /**
     * setChunksInfo must have been called first. Otherwise the !! throws NullPointerException
     * before any attribute is written.
     */
    override fun fillRequest(request: XmlRequest) {
        chunksInfo!!.fillRequest7x(request)
        request.attribute("fileName", fileName)
        request.attribute("xfe", WODocumentExtension.JPEG.id)
        request.attribute("xdt", WODocumentType.PICTURE.id)
    }

    override fun getTagName(): String {
        return "document"
    }
}
