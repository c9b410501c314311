/*
 * Declares suspend operations that schedule attachment uploads, signature uploads and attachment
 * removal. The three input classes pair local ids with server ids and carry the same
 * chunked-upload fields: an UploadSequenceId, a chunk count and a UUID for the file upload.
 */
package mibetro.enterprise.feature.attachment.data

import mibetro.enterprise.feature.attachment.domain.entity.AttachmentFileNameExtension
import mibetro.enterprise.feature.attachment.domain.entity.AttachmentType
import mibetro.enterprise.library.dataidentifier.core.AttachmentId
import mibetro.enterprise.library.dataidentifier.core.AttachmentOwnerType
import mibetro.enterprise.library.dataidentifier.core.ProcedureStepId
import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.shared.document.content.domain.entity.UploadSequenceId
import java.util.UUID

interface AttachmentApiProvider {

    suspend fun scheduleWoAttachmentUpload(input: ScheduleWoAttachmentUploadInput)

    suspend fun scheduleProcedureStepAttachmentUpload(input: ScheduleProcedureStepAttachmentUploadInput)

    /**
     * Unlike the upload calls, removal takes identifiers directly, and the owner is a plain Int
     * whose meaning depends on attachmentOwnerType.
     */
    suspend fun scheduleAttachmentRemoval(
        attachmentServerId: AttachmentId.Server,
        attachmentOwnerServerId: Int,
        attachmentOwnerType: AttachmentOwnerType,
    )

    suspend fun scheduleWoSignatureUpload(input: ScheduleWoSignatureUploadInput)

    /**
     * Holds both the local and the server WorkOrderId, plus an AttachmentType and a file extension
     * that the procedure-step input does not have.
     */
    data class ScheduleWoAttachmentUploadInput(
        val attachmentLocalId: AttachmentId.Local,
        val woLocalId: WorkOrderId.Local,
        val woServerId: WorkOrderId.Server,
        val attachmentType: AttachmentType,
        val title: String,
        val fileNameWithoutExtension: String,
        val extension: AttachmentFileNameExtension,
        val uploadSequenceId: UploadSequenceId,
        val chunkCount: Int,
        val fileUploadId: UUID,
    )

    data class ScheduleProcedureStepAttachmentUploadInput(
        val attachmentLocalId: AttachmentId.Local,
        val woLocalId: WorkOrderId.Local,
        val procedureStepServerId: ProcedureStepId.Server,
        val title: String,
        val fileNameWithoutExtension: String,
        val uploadSequenceId: UploadSequenceId,
        val chunkCount: Int,
        val fileUploadId: UUID,
    )

    /**
     * One call can cover several attachments, since each local attachment id maps to its own
     * WorkOrderId.Server, while the signer details, sendCopy and upload fields are shared by every
     * entry.
     */
    data class ScheduleWoSignatureUploadInput(
        val attachmentLocalIdToWoServerIdMap: Map<AttachmentId.Local, WorkOrderId.Server>,
        val signedByName: String,
        val signedByEmail: String,
        val sendCopy: Boolean,
        val uploadSequenceId: UploadSequenceId,
        val chunkCount: Int,
        val fileUploadId: UUID,
    )
}
