/*
 * Carries a picture note for a work order together with a free-text comment, which is also what
 * the note shows as its name. The public constructor fixes the base type to PICTURE and the
 * extension to JPEG. Parcel writing and reading keep the base fields first and the comment last.
 */
package com.mibetro.corrigonet.ui.wo.documents

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.storage.StorageId
import com.mibetro.corrigonet.messages.upload.WODocumentExtension
import com.mibetro.corrigonet.messages.upload.WODocumentType
import com.mibetro.corrigonet.wo.WorkOrder

class PictureNoteUploadHandler : BaseNoteDocumentUploadHandler {
    private val comment: String

    constructor(workOrderId: StorageId, comment: String) : super(
        workOrderId,
        WODocumentType.PICTURE,
        WODocumentExtension.JPEG,
        MESSAGE_ID_PREFIX
    ) {
        this.comment = comment
    }

    /**
     * Restores a parcelled handler, so it must read the comment after the base state, in the same
     * order that writeToParcel wrote it.
     */
    private constructor(reader: ParcelReader) : super(reader) {
        comment = reader.readString()
    }

    override fun writeToParcel(writer: ParcelWriter) {
        super.writeToParcel(writer)
        writer.writeString(comment)
    }

    /**
     * Shows the stored comment as the name, whatever the work order, so an empty comment gives an
     * empty name.
     */
    override fun getDisplayableName(workOrder: WorkOrder): LS {
        return LS.fromString(comment)
    }

    companion object {
        private const val MESSAGE_ID_PREFIX = "_media_note_"
    }
}
