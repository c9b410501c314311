/*
 * Turns a finished audio recording into a voice note upload for a work order. The base is given
 * VOICE and WAV. The recorder's handleRecord callback feeds the inherited handleDocument. The
 * displayed name is built from the work order number, so this class adds nothing to the parcel.
 */
package com.mibetro.corrigonet.ui.wo.documents

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.storage.StorageId
import com.mibetro.common.ui.activities.voice.AudioRecordHandler
import com.mibetro.corrigonet.MibetroContext
import com.mibetro.corrigonet.messages.upload.WODocumentExtension
import com.mibetro.corrigonet.messages.upload.WODocumentType
import com.mibetro.corrigonet.wo.WorkOrder
import java.io.BufferedInputStream

class VoiceNoteUploadHandler : BaseNoteDocumentUploadHandler, AudioRecordHandler {

    constructor(workOrderId: StorageId) : super(workOrderId, WODocumentType.VOICE, WODocumentExtension.WAV, MESSAGE_ID_PREFIX)

    /**
     * Only base state is read back, because this class keeps no fields of its own.
     */
    private constructor(reader: ParcelReader) : super(reader)

    override fun handleRecord(context: MibetroContext, dataStream: BufferedInputStream) {
        handleDocument(context, dataStream)
    }

    /**
     * The name is recomputed from the work order passed in on every call, not stored with the
     * handler.
     */
    override fun getDisplayableName(workOrder: WorkOrder): LS {
        return LS.fromString(DocumentNameHelper.createDocumentName(workOrder.number))
    }

    companion object {
        private const val MESSAGE_ID_PREFIX = "_media_note_"
    }
}
