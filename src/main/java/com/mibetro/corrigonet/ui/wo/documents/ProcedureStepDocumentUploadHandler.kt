/*
 * Stores a picture for a procedure step that is found by its server id. handleDocument resolves
 * the step through the context's work order manager. It then picks one of two upload paths. The
 * newer path runs a blocking attachment use case, and the legacy path sends chunk messages
 * followed by a LegacyProcedureStepPictureUploadMessage. Both paths end with the manager being
 * told that the step gained an attachment.
 */
package com.mibetro.corrigonet.ui.wo.documents

import com.mibetro.common.serialization.ParcelReader
import com.mibetro.corrigonet.MibetroContext
import com.mibetro.corrigonet.wo.WOProcedureStep
import mibetro.enterprise.feature.attachment.domain.AddDocumentAttachmentUseCase
import mibetro.enterprise.feature.attachment.domain.entity.AttachmentFileNameExtension
import mibetro.enterprise.feature.attachment.domain.entity.AttachmentType
import mibetro.enterprise.feature.attachment.domain.entity.DocumentContentSource
import mibetro.enterprise.library.dataidentifier.core.AttachmentOwnerCompositeId
import mibetro.enterprise.library.dataidentifier.core.ProcedureStepId
import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import kotlinx.coroutines.runBlocking
import java.io.InputStream

class ProcedureStepDocumentUploadHandler : BaseSimpleDocumentUploadHandler {

    constructor(serverId: Int, documentName: String) : super(serverId, documentName)
    constructor(reader: ParcelReader) : super(reader)

    override fun handleDocument(context: MibetroContext, dataStream: InputStream) {
        val workOrderManager = context.workOrderManager
        val procedureStep = workOrderManager.getWOChildByServerId(
            serverId,
            WOProcedureStep::class.java,
        )

        // The newer path is used only when the context reports offline attachment support.
        // Otherwise the picture goes out as legacy chunked messages.
        if (isOfflineAttachmentsSupported(context)) {
            addDocumentAttachment(context, procedureStep, dataStream)
        } else {
            addDocumentAttachmentLegacy(context, procedureStep, dataStream)
        }

        // This runs after either path has returned, so the step is marked only when no exception
        // was thrown.
        workOrderManager.updateProcedureStepAttachmentAdded(procedureStep)
    }

    private fun addDocumentAttachment(
        context: MibetroContext,
        procedureStep: WOProcedureStep,
        dataStream: InputStream,
    ) {
        val addDocumentAttachmentUseCase = getAddDocumentAttachmentUseCase(context)
        // runBlocking holds the calling thread until the use case finishes, so the stream has been
        // consumed by the time handleDocument continues.
        runBlocking {
            // This throws IllegalStateException if the step is not linked to a work order.
            val localWorkOrderId = checkNotNull(procedureStep.workOrder).localId
            addDocumentAttachmentUseCase.invoke(
                AddDocumentAttachmentUseCase.Input(
                    WorkOrderId.Local(localWorkOrderId),
                    AttachmentOwnerCompositeId(
                        ProcedureStepId.Local(procedureStep.localId),
                        ProcedureStepId.Server(procedureStep.serverId),
                    ),
                    AttachmentType.PICTURE,
                    getSanitizedDocumentName(),
                    documentFileName,
                    AttachmentFileNameExtension.JPEG,
                    DocumentContentSource.Stream(dataStream),
                ),
            )
        }
    }

    private fun addDocumentAttachmentLegacy(
        context: MibetroContext,
        procedureStep: WOProcedureStep,
        dataStream: InputStream,
    ) {
        // The same chunk sequence id is used for the chunks and the upload message that follows
        // them.
        val chunkMessageId = legacyChunkSequenceId
        val localWorkOrderId = checkNotNull(procedureStep.workOrder).localId
        val uploadMessage = LegacyProcedureStepPictureUploadMessage(
            procedureStep,
            getSanitizedDocumentName(),
            documentFileName,
        )
        sendDocumentChunkAndUploadMessages(context, dataStream, chunkMessageId, localWorkOrderId, uploadMessage)
    }
}
