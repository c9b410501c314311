/*
 * Base for handlers of a named document tied to a server id, persisting both values after the base
 * sequence id.
 */
package com.mibetro.corrigonet.ui.wo.documents

import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter

abstract class BaseSimpleDocumentUploadHandler : BaseDocumentUploadHandler {
    val serverId: Int
    private val documentName: String

    /**
     * New instances always use this fixed sequence id, while instances read from a parcel restore
     * whatever id was written.
     */
    constructor(serverId: Int, documentName: String) : super("_media_note_") {
        this.serverId = serverId
        this.documentName = documentName
    }

    constructor(reader: ParcelReader) : super(reader) {
        this.serverId = reader.readInt()
        this.documentName = reader.readString()
    }

    override fun writeToParcel(writer: ParcelWriter) {
        super.writeToParcel(writer)
        writer.writeInt(serverId)
        writer.writeString(documentName)
    }

    /**
     * Sanitizing runs on every call, and documentFileName recomputes from it on every read.
     */
    fun getSanitizedDocumentName(): String = DocumentNameHelper.sanitizeDocumentName(documentName)

    val documentFileName: String get() = DocumentNameHelper.getDocumentFileName(getSanitizedDocumentName())
}
