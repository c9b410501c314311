/*
 * Handles a note-like document that belongs to a single work order identified by its storage id.
 * handleDocument loads that work order, increments and saves its attachment count, and builds a
 * sanitized title and file name from the subclass's displayable name before it uploads the stream.
 * The upload takes one of two paths depending on the offline attachment flag: a blocking call to
 * the attachment use case, or the legacy chunk upload with a legacy document message. The work
 * order id, document type and extension are persisted after the base class's sequence id.
 */
package com.mibetro.corrigonet.ui.wo.documents

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.storage.StorageId
import com.mibetro.corrigonet.MibetroContext
import com.mibetro.corrigonet.messages.upload.LegacyWoDocumentUploadMessage
import com.mibetro.corrigonet.messages.upload.WODocumentExtension
import com.mibetro.corrigonet.messages.upload.WODocumentType
import com.mibetro.corrigonet.wo.WorkOrder

import mibetro.enterprise.feature.attachment.domain.AddDocumentAttachmentUseCase
import mibetro.enterprise.feature.attachment.domain.entity.DocumentContentSource
import mibetro.enterprise.library.dataidentifier.core.AttachmentOwnerCompositeId
import mibetro.enterprise.library.dataidentifier.core.WorkOrderId

import java.io.InputStream

import kotlinx.coroutines.runBlocking

abstract class BaseNoteDocumentUploadHandler : BaseDocumentUploadHandler {

    /**
     * [workOrderId] is a storageId
     */
    private val workOrderId: StorageId
    protected val docType: WODocumentType
    protected val extension: WODocumentExtension

    constructor(
        workOrderId: StorageId,
        docType: WODocumentType,
        extension: WODocumentExtension,
        legacyChunkSequenceId: String
    ) : super(legacyChunkSequenceId) {
        this.workOrderId = workOrderId
        this.docType = docType
        this.extension = extension
    }

    /**
     * Reads the work order id, type and extension in the exact order writeToParcel writes them,
     * after the base class's value.
     */
    constructor(reader: ParcelReader) : super(reader) {
        this.workOrderId = reader.readSerializable() as StorageId
        this.docType = reader.readSerializable() as WODocumentType
        this.extension = reader.readSerializable() as WODocumentExtension
    }

    override fun writeToParcel(writer: ParcelWriter) {
        super.writeToParcel(writer)
        writer.writeSerializable(workOrderId)
        writer.writeSerializable(docType)
        writer.writeSerializable(extension)
    }

    override fun handleDocument(context: MibetroContext, dataStream: InputStream) {
        val workOrder = context.workOrderManager.getAnyWoByStorageId(workOrderId)
        // The count is raised and saved before the upload starts, so it stays raised even if the
        // upload then throws.
        workOrder.attachmentsCount++
        context.workOrderManager.saveWorkOrderToDB(workOrder)

        val displayableName = getDisplayableName(workOrder)

        // The subclass's localized label is resolved to a string and sanitized to make the title,
        // which is then turned into the file name.
        val documentName = DocumentNameHelper.sanitizeDocumentName(context.getString(displayableName))
        val documentFileName = DocumentNameHelper.getDocumentFileName(documentName)

        if (isOfflineAttachmentsSupported(context)) {
            addDocumentAttachment(context, workOrder, documentName, documentFileName, dataStream)
        } else {
            addDocumentAttachmentLegacy(context, workOrder, documentName, documentFileName, dataStream)
        }
    }

    private fun addDocumentAttachment(
        context: MibetroContext,
        workOrder: WorkOrder,
        documentName: String,
        documentFileName: String,
        dataStream: InputStream
    ) {
        val addDocumentAttachmentUseCase = getAddDocumentAttachmentUseCase(context)

        // runBlocking holds the calling thread until the suspending use case finishes, because
        // handleDocument itself does not suspend.
        runBlocking {
            // The owner id pairs the work order's local and server ids, while woLocalId carries
            // the local id alone; the type and extension are mapped to their attachment enums.
            addDocumentAttachmentUseCase(
                AddDocumentAttachmentUseCase.Input(
                    woLocalId = WorkOrderId.Local(workOrder.localId),
                    ownerCompositeId = AttachmentOwnerCompositeId(
                        WorkOrderId.Local(workOrder.localId),
                        WorkOrderId.Server(workOrder.serverId)
                    ),
                    attachmentType = docType.toAttachmentType(),
                    title = documentName,
                    fileNameWithoutExtension = documentFileName,
                    extension = extension.toAttachmentFileNameExtension(),
                    documentContentSource = DocumentContentSource.Stream(dataStream)
                )
            )
        }
    }

    @Suppress("DEPRECATION")
    private fun addDocumentAttachmentLegacy(
        context: MibetroContext,
        workOrder: WorkOrder,
        documentName: String,
        documentFileName: String,
        dataStream: InputStream
    ) {
        // The legacy path reuses the stored sequence id and links the chunks to the work order's
        // local id.
        sendDocumentChunkAndUploadMessages(
            context,
            dataStream,
            legacyChunkSequenceId,
            workOrder.localId,
            LegacyWoDocumentUploadMessage(
                workOrder.storageId,
                documentName,
                documentFileName,
                extension,
                docType
            )
        )
    }

    /**
     * Supplies the localized label that becomes the document's title and, after sanitizing, its
     * file name.
     */
    abstract fun getDisplayableName(workOrder: WorkOrder): LS
}
