/*
 * Declares the suspend contract for attachments: creating a local document attachment, scheduling
 * uploads of attachments and work order signatures, deleting attachments and their content,
 * locating local and remote content, and reading signature data. Attachments are addressed by
 * either a local id or a server id, and several lookups come in both forms. Data flows from
 * addLocalDocumentAttachment, whose local id result feeds ScheduleAttachmentUploadInput. Every
 * call returns a CallResult that pairs a success value with a typed error.
 */
package mibetro.enterprise.feature.attachment.domain

import mibetro.enterprise.feature.attachment.domain.entity.Attachment
import mibetro.enterprise.feature.attachment.domain.entity.AttachmentCompositeId
import mibetro.enterprise.feature.attachment.domain.entity.AttachmentFileNameExtension
import mibetro.enterprise.feature.attachment.domain.entity.AttachmentType
import mibetro.enterprise.feature.attachment.domain.entity.AttachmentUrlError
import mibetro.enterprise.feature.attachment.domain.entity.DeleteAttachmentError
import mibetro.enterprise.feature.attachment.domain.entity.DocumentContentSource
import mibetro.enterprise.feature.attachment.domain.entity.OpenAttachmentError
import mibetro.enterprise.library.dataidentifier.core.AttachmentId
import mibetro.enterprise.library.dataidentifier.core.AttachmentOwnerCompositeId
import mibetro.enterprise.library.dataidentifier.core.ProcedureStepId
import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.attachment.domain.entity.AttachmentError
import mibetro.enterprise.shared.document.content.domain.entity.DocumentKey
import mibetro.enterprise.shared.document.content.domain.entity.DocumentLocalUrl
import mibetro.enterprise.shared.document.content.domain.entity.DocumentReference
import mibetro.enterprise.shared.document.content.domain.entity.DocumentRemoteUrl
import java.time.LocalDateTime
import java.util.UUID

interface AttachmentRepository {

    /**
     * Gathers everything needed to create an attachment before it has a server id; its content
     * comes from documentContentSource.
     */
    data class AddLocalDocumentAttachmentInput(
        val woLocalId: WorkOrderId.Local,
        val ownerCompositeId: AttachmentOwnerCompositeId,
        val attachmentType: AttachmentType,
        val title: String,
        val fileNameWithoutExtension: String,
        val extension: AttachmentFileNameExtension,
        val uploaderName: String,
        val updateDateTime: LocalDateTime,
        val documentContentSource: DocumentContentSource,
        val fileUploadId: UUID
    )

    /**
     * Succeeds with the new attachment's local id, the same id type that
     * ScheduleAttachmentUploadInput takes as attachmentLocalId.
     */
    suspend fun addLocalDocumentAttachment(
        input: AddLocalDocumentAttachmentInput
    ): CallResult<AttachmentId.Local, out AttachmentError>

    /**
     * Unlike the add input, this names content by documentKey instead of a content source, and it
     * has no uploader name or update time.
     */
    data class ScheduleAttachmentUploadInput(
        val attachmentLocalId: AttachmentId.Local,
        val woLocalId: WorkOrderId.Local,
        val ownerCompositeId: AttachmentOwnerCompositeId,
        val attachmentType: AttachmentType,
        val title: String,
        val fileNameWithoutExtension: String,
        val extension: AttachmentFileNameExtension,
        val documentKey: DocumentKey,
        val fileUploadId: UUID
    )

    suspend fun scheduleAttachmentUpload(
        input: ScheduleAttachmentUploadInput
    ): CallResult<Unit, out AttachmentError>

    /**
     * Maps each attachment local id to its owner, so one request can cover several attachments;
     * the type itself allows an empty map.
     */
    data class ScheduleWoSignatureUploadInput(
        val attachmentLocalIdToOwnerCompositeIdMap: Map<AttachmentId.Local, AttachmentOwnerCompositeId>,
        val signedByName: String,
        val signedByEmail: String,
        val sendCopy: Boolean,
        val fileUploadId: UUID
    )

    suspend fun scheduleWoSignatureUpload(
        input: ScheduleWoSignatureUploadInput
    ): CallResult<Unit, out AttachmentError>

    /**
     * The owner composite id is nullable, so a remote delete can be requested without naming an
     * owner.
     */
    suspend fun deleteAttachmentRemotely(
        attachmentServerId: AttachmentId.Server,
        attachmentOwnerCompositeId: AttachmentOwnerCompositeId?
    ): CallResult<Unit, out DeleteAttachmentError>

    suspend fun deleteAttachmentByLocalId(
        attachmentLocalId: AttachmentId.Local
    ): CallResult<Unit, out DeleteAttachmentError>

    /**
     * Overloaded: this form takes a local id and the next takes a server id; both report
     * DeleteAttachmentError.
     */
    suspend fun removeAttachmentContent(
        attachmentLocalId: AttachmentId.Local
    ): CallResult<Unit, out DeleteAttachmentError>

    suspend fun removeAttachmentContent(
        attachmentServerId: AttachmentId.Server
    ): CallResult<Unit, out DeleteAttachmentError>

    suspend fun updateProcedureStepAttachmentDeleted(
        procedureStepServerId: ProcedureStepId.Server
    ): CallResult<Unit, out DeleteAttachmentError>

    /**
     * Failure here is typed as AttachmentUrlError rather than the general AttachmentError used by
     * the fetch calls.
     */
    suspend fun getAttachmentLocalUrlByLocalId(
        attachmentLocalId: AttachmentId.Local,
        fileName: String
    ): CallResult<DocumentLocalUrl, out AttachmentUrlError>

    suspend fun getAttachmentLocalUrlByServerId(
        attachmentServerId: AttachmentId.Server,
        fileName: String
    ): CallResult<DocumentLocalUrl, out AttachmentUrlError>

    /**
     * Unlike the other calls, the error type is not out-projected and is fixed to
     * OpenAttachmentError.Network.
     */
    suspend fun fetchDocumentExternalUrl(
        documentReference: DocumentReference
    ): CallResult<DocumentRemoteUrl, OpenAttachmentError.Network>

    suspend fun fetchAttachmentByLocalId(
        attachmentLocalId: AttachmentId.Local
    ): CallResult<Attachment, out AttachmentError>

    suspend fun fetchAttachmentByServerId(
        attachmentServerId: AttachmentId.Server
    ): CallResult<Attachment, out AttachmentError>

    /**
     * Requires the signature attachment's server id as well as its local id, so a signature cannot
     * be recorded here without a server id.
     */
    data class UpdateWoLatestSignatureInput(
        val woLocalId: WorkOrderId.Local,
        val attachmentLocalId: AttachmentId.Local,
        val attachmentServerId: AttachmentId.Server,
        val signedByName: String,
        val signedByEmail: String,
        val signatureCreatedDateTime: LocalDateTime
    )

    suspend fun updateWoLatestSignature(
        input: UpdateWoLatestSignatureInput
    ): CallResult<Unit, out AttachmentError>

    /**
     * Succeeds with the composite id of the work order's latest signature attachment.
     */
    suspend fun fetchLatestSignatureAttachmentCompositeId(
        woLocalId: WorkOrderId.Local
    ): CallResult<AttachmentCompositeId, out AttachmentError>

    /**
     * Takes an attachment local id rather than a work order id and succeeds with a Boolean lock
     * answer.
     */
    suspend fun woLockedByCurrentUser(
        attachmentId: AttachmentId.Local
    ): CallResult<Boolean, out AttachmentError>
}
