/*
 * Stores, fetches, deletes and schedules uploads of work order and procedure step attachments by
 * combining local database providers, a document content service and a remote attachment API
 * provider. Most methods wrap one provider call in CallResult.from with a dedicated error mapper,
 * so each operation returns a CallResult instead of a raw value. Upload scheduling runs in two
 * steps: first the document content service schedules the file's chunks under an upload sequence
 * id and returns the chunk count, then a main message carrying that id and count goes to the API
 * provider. Owner composite ids are normalized to server-id form before being stored or sent.
 */
package mibetro.enterprise.feature.attachment.data

import mibetro.enterprise.database.attachment.data.AttachmentDbProvider
import mibetro.enterprise.database.workorder.data.WoProcedureDbProvider
import mibetro.enterprise.database.workorder.data.WorkOrderDbProvider
import mibetro.enterprise.feature.attachment.domain.AttachmentRepository
import mibetro.enterprise.feature.attachment.domain.AttachmentRepository.AddLocalDocumentAttachmentInput
import mibetro.enterprise.feature.attachment.domain.AttachmentRepository.ScheduleAttachmentUploadInput
import mibetro.enterprise.feature.attachment.domain.AttachmentRepository.ScheduleWoSignatureUploadInput
import mibetro.enterprise.feature.attachment.domain.AttachmentRepository.UpdateWoLatestSignatureInput
import mibetro.enterprise.feature.attachment.data.AttachmentRepositoryMapper.toDbEntity
import mibetro.enterprise.feature.attachment.data.AttachmentRepositoryMapper.toDomainEntity
import mibetro.enterprise.feature.attachment.domain.entity.Attachment
import mibetro.enterprise.feature.attachment.domain.entity.AttachmentCompositeId
import mibetro.enterprise.feature.attachment.domain.entity.AttachmentFileNameExtension
import mibetro.enterprise.feature.attachment.domain.entity.AttachmentType
import mibetro.enterprise.feature.attachment.domain.entity.AttachmentUrlError
import mibetro.enterprise.feature.attachment.domain.entity.DeleteAttachmentError
import mibetro.enterprise.feature.attachment.domain.entity.OpenAttachmentError
import mibetro.enterprise.library.dataidentifier.core.AttachmentId
import mibetro.enterprise.library.dataidentifier.core.AttachmentOwnerCompositeId
import mibetro.enterprise.library.dataidentifier.core.AttachmentOwnerType
import mibetro.enterprise.library.dataidentifier.core.ProcedureStepId
import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.attachment.domain.entity.AttachmentError
import mibetro.enterprise.shared.attachment.domain.entity.AttachmentLocalIdDocumentKey
import mibetro.enterprise.shared.attachment.domain.entity.AttachmentServerIdDocumentKey
import mibetro.enterprise.shared.attachment.domain.entity.GenericAttachmentError
import mibetro.enterprise.shared.document.content.domain.DocumentContentService
import mibetro.enterprise.shared.document.content.domain.entity.DocumentKey
import mibetro.enterprise.shared.document.content.domain.entity.DocumentLocalUrl
import mibetro.enterprise.shared.document.content.domain.entity.DocumentReference
import mibetro.enterprise.shared.document.content.domain.entity.DocumentRemoteUrl
import mibetro.enterprise.shared.document.content.domain.entity.Error
import mibetro.enterprise.shared.document.content.domain.entity.UploadSequenceId
import mibetro.enterprise.shared.session.domain.UserService

/**
 * Holds no mutable state of its own, so every result depends only on the injected providers and
 * services.
 */
class AttachmentRepositoryImpl(
    private val attachmentDbProvider: AttachmentDbProvider,
    private val workOrderDbProvider: WorkOrderDbProvider,
    private val woProcedureDbProvider: WoProcedureDbProvider,
    private val userService: UserService,
    internal val documentContentService: DocumentContentService,
    internal val attachmentApiProvider: AttachmentApiProvider
) : AttachmentRepository {
    /**
     * Converts the domain attachment to a database entity and returns the local id the database
     * assigns; addLocalDocumentAttachment builds on this.
     */
    suspend fun addAttachment(attachment: Attachment): CallResult<AttachmentId.Local, AttachmentError> =
        CallResult.from({ attachmentDbProvider.addAttachment(attachment.toDbEntity()) }, { AddAttachmentErrorMapper(it) })

    /**
     * The six input fields are passed positionally, so their order must match the parameter order
     * of WorkOrderDbProvider.UpdateWoLatestSignatureInput.
     */
    override suspend fun updateWoLatestSignature(
        input: UpdateWoLatestSignatureInput
    ): CallResult<Unit, GenericAttachmentError> = CallResult.from(
        { workOrderDbProvider.updateWoLatestSignature(
            WorkOrderDbProvider.UpdateWoLatestSignatureInput(
                input.woLocalId,
                input.attachmentLocalId,
                input.attachmentServerId,
                input.signedByName,
                input.signedByEmail,
                input.signatureCreatedDateTime
            )
        ) },
        { UpdateWoLatestSignatureError(it) }
    )

    /**
     * Removes only the database row; the stored file content is removed separately through
     * removeAttachmentContent.
     */
    override suspend fun deleteAttachmentByLocalId(attachmentLocalId: AttachmentId.Local)
    : CallResult<Unit, DeleteAttachmentError> =
        CallResult.from(
            { attachmentDbProvider.deleteAttachmentByLocalId(attachmentLocalId) },
            { DeleteAttachmentByLocalIdErrorMapper(it) }
        )

    /**
     * Marks the step's attachment as deleted in the procedure data, keyed by the step's server id.
     */
    override suspend fun updateProcedureStepAttachmentDeleted(procedureStepServerId: ProcedureStepId.Server)
            : CallResult<Unit, DeleteAttachmentError> =
        CallResult.from(
            { woProcedureDbProvider.updateProcedureStepAttachmentDeleted(procedureStepServerId) },
            { UpdateProcedureStepAttachmentDeletedError(it) }
        )

    override suspend fun deleteAttachmentRemotely(
        attachmentServerId: AttachmentId.Server,
        attachmentOwnerCompositeId: AttachmentOwnerCompositeId?
    ): CallResult<Unit, DeleteAttachmentError> = CallResult.from(
        {
            // Arguments are given owner first, so this resolves to a different overload with that
            // parameter order rather than recursing into this method.
            deleteAttachmentRemotely(attachmentOwnerCompositeId, attachmentServerId)
        },
        { DeleteAttachmentRemotelyErrorMapper(it) }
    )

    /**
     * Every failure reason, whatever its kind, is reported as a Network error that keeps only the
     * reason's cause.
     */
    override suspend fun fetchDocumentExternalUrl(documentReference: DocumentReference): CallResult<DocumentRemoteUrl, OpenAttachmentError.Network> {
        return when (val result = documentContentService.fetchDocumentExternalUrl(documentReference)) {
            is CallResult.Success -> CallResult.Success(result.data)
            is CallResult.Failure -> CallResult.Failure(OpenAttachmentError.Network(result.reason.cause))
        }
    }

    /**
     * Shared by both local URL getters; they differ only in which document key they build.
     */
    private suspend fun fetchUrlById(key: DocumentKey, fileName: String)
            : CallResult<DocumentLocalUrl, AttachmentUrlError> = when (val result =
        documentContentService.getDocumentLocalUrl(key, fileName)) {
        is CallResult.Success -> CallResult.Success(result.data)
        is CallResult.Failure -> when (val reason = result.reason) {
            // A missing document is kept distinct from other failures, so callers can tell an
            // absent local copy apart from a general error, which keeps the underlying cause.
            Error.NotFound -> CallResult.Failure(AttachmentUrlError.NotFound)
            else -> CallResult.Failure(AttachmentUrlError.General(reason.cause))
        }
    }

    /**
     * Removes the content stored under the attachment's local-id key by passing a one-element key
     * list.
     */
    override suspend fun removeAttachmentContent(attachmentLocalId: AttachmentId.Local)
    : CallResult<Unit, DeleteAttachmentError> {
        // The inner when has only an else branch, so every failure reason becomes
        // DocumentRemovalFailed carrying the original cause.
        return when (val result = documentContentService.removeDocuments(
            listOf(AttachmentLocalIdDocumentKey(attachmentLocalId))
        )) {
            is CallResult.Success -> CallResult.Success(result.data)
            is CallResult.Failure -> when (val reason = result.reason) {
                else -> CallResult.Failure(DeleteAttachmentError.DocumentRemovalFailed(reason.cause))
            }
        }
    }

    /**
     * Same mapping as the local-id overload, but the content is looked up under the attachment's
     * server-id key.
     */
    override suspend fun removeAttachmentContent(attachmentServerId: AttachmentId.Server)
            : CallResult<Unit, DeleteAttachmentError> {
        return when (val result = documentContentService.removeDocuments(
            listOf(AttachmentServerIdDocumentKey(attachmentServerId))
        )) {
            is CallResult.Success -> CallResult.Success(result.data)
            is CallResult.Failure -> when (val reason = result.reason) {
                else -> CallResult.Failure(DeleteAttachmentError.DocumentRemovalFailed(reason.cause))
            }
        }
    }

    /**
     * A missing row makes the !! throw NullPointerException inside the block, unlike the server-id
     * lookup below, which turns a missing row into an ordinary failure.
     */
    override suspend fun fetchAttachmentByLocalId(
        attachmentLocalId: AttachmentId.Local
    ): CallResult<Attachment, AttachmentError> = CallResult.from(
        { attachmentDbProvider.fetchAttachmentByLocalId(attachmentLocalId)!!.toDomainEntity() },
        { FetchAttachmentByLocalIdErrorMapper(it) }
    )

    override suspend fun fetchAttachmentByServerId(
        attachmentServerId: AttachmentId.Server
    ): CallResult<Attachment, AttachmentError> = with(CallResult) {
        // A missing row yields a Success holding null here, not a failure.
        val dbResult = from(
            { attachmentDbProvider.fetchAttachmentByServerId(attachmentServerId)?.toDomainEntity() },
            { FetchAttachmentByServerIdErrorMapper(it) }
        )
        // The null case is converted into a GenericAttachmentError failure, so callers only ever
        // see a non-null attachment on success.
        dbResult.then { attachment ->
            attachment?.let { CallResult.Success(it) } ?: CallResult.Failure(GenericAttachmentError())
        }
    }

    override suspend fun scheduleWoSignatureUpload(
        input: ScheduleWoSignatureUploadInput
    ): CallResult<Unit, AttachmentError> {
        // Only the first key's document is chunked; first() throws NoSuchElementException if the
        // map is empty. Every entry in the map is still sent in the main message.
        val attachmentLocalId = input.attachmentLocalIdToOwnerCompositeIdMap.keys.first()
        // The same sequence id, taken from the file upload id's string form, is given to both the
        // chunk scheduling and the main message so the two can be matched.
        val uploadSequenceId = UploadSequenceId(input.fileUploadId.toString())

        return with(CallResult) {
            // A signature upload passes no work order local id to the chunk scheduler, and any
            // chunk-scheduling failure is reduced to a GenericAttachmentError, dropping its
            // reason.
            val scheduleResult = documentContentService.scheduleDocumentChunksUpload(
                documentKey = AttachmentLocalIdDocumentKey(attachmentLocalId),
                uploadSequenceId = uploadSequenceId,
                woLocalId = null
            ).let { result ->
                when (result) {
                    is CallResult.Success -> result
                    is CallResult.Failure -> CallResult.Failure(GenericAttachmentError())
                }
            }

            // The main message is only sent after chunk scheduling succeeds, using the chunk count
            // it returned.
            scheduleResult.then { chunkCount ->
                scheduleWoSignatureUploadMainMessage(input, uploadSequenceId, chunkCount)
                // Exceptions from the main message step, such as a failed require on a zero owner
                // server id, are not turned into a failure result; they propagate to the caller.
                CallResult.Success(Unit)
            }
        }
    }

    /**
     * Looks up the locally stored file under the attachment's local-id key.
     */
    override suspend fun getAttachmentLocalUrlByLocalId(attachmentLocalId: AttachmentId.Local, fileName: String)
            : CallResult<DocumentLocalUrl, AttachmentUrlError> =
        fetchUrlById(AttachmentLocalIdDocumentKey(attachmentLocalId), fileName)

    /**
     * Same lookup, under the attachment's server-id key.
     */
    override suspend fun getAttachmentLocalUrlByServerId(attachmentServerId: AttachmentId.Server, fileName: String)
            : CallResult<DocumentLocalUrl, AttachmentUrlError> =
        fetchUrlById(AttachmentServerIdDocumentKey(attachmentServerId), fileName)

    override suspend fun woLockedByCurrentUser(attachmentId: AttachmentId.Local)
            : CallResult<Boolean, AttachmentError> = CallResult.from(
        {
            // A missing attachment returns false from the lambda via the from label, so it counts
            // as "not locked by this user" rather than as an error.
            val attachment = attachmentDbProvider.fetchAttachmentByLocalId(attachmentId) ?: return@from false
            val workOrder = workOrderDbProvider.fetchWorkOrderByLocalId(attachment.woLocalId)
            // True only when the work order's offline lock owner id equals the current session
            // user's id.
            workOrder.offlineLockOwnerId.id == userService.getCurrentUser().id
        },
        { WoLockedByCurrentUserError(it) }
    )

    override suspend fun fetchLatestSignatureAttachmentCompositeId(woLocalId: WorkOrderId.Local)
            : CallResult<AttachmentCompositeId, AttachmentError> = CallResult.from(
                {
                    // Both ids come from the work order's latest-signature fields, which
                    // updateWoLatestSignature writes.
                    val workOrder = workOrderDbProvider.fetchWorkOrderByLocalId(woLocalId)

                    AttachmentCompositeId(
                        attachmentLocalId = workOrder.latestSignatureAttachmentLocalId,
                        attachmentServerId = workOrder.latestSignatureAttachmentServerId
                    )
                },
                { FetchLatestSignatureCompositeIdError(it) }
            )

    /**
     * For example, fileNameWithoutExtension "report" with PNG gives fileName "report.png" and
     * mimeType "image/png"; the owner id is stored in normalized server-id form.
     */
    override suspend fun addLocalDocumentAttachment(
        input: AddLocalDocumentAttachmentInput,
    ): CallResult<AttachmentId.Local, AttachmentError> = with(CallResult) {
        // Zero ids mark an attachment that has no stored local or server record yet.
        val attachment = Attachment(
            AttachmentId.Local(0),
            AttachmentId.Server(0),
            input.woLocalId,
            attachmentDbProvider.normalizeCompositeIdToServerIdForm(input.ownerCompositeId),
            attachmentType = input.attachmentType,
            attachmentTypeName = "",
            title = input.title,
            description = "",
            fileName = input.fileNameWithoutExtension.addFileNameExtension(input.extension),
            mimeType = input.extension.toMimeType(),
            docRef = null,
            uploaderName = input.uploaderName,
            updateDateTime = input.updateDateTime,
            fileUploadId = input.fileUploadId,
        )
        // The local id assigned by the database is handed, with the input, to
        // addLocalDocumentAttachmentResult; a database failure skips that step and is returned
        // unchanged.
        addAttachment(attachment) then { attachmentId ->
            addLocalDocumentAttachmentResult(input, attachmentId)
        }
    }

    override suspend fun scheduleAttachmentUpload(
        input: ScheduleAttachmentUploadInput,
    ): CallResult<Unit, AttachmentError> {
        // The upload sequence id is derived from fileUploadId exactly as in the signature upload.
        val uploadSequenceId = UploadSequenceId(input.fileUploadId.toString())
        return with(CallResult) {
            // On success the whole Success object is rewrapped, so the following step reads the
            // chunk count through scheduled.data.
            documentContentService.scheduleDocumentChunksUpload(
                input.documentKey, uploadSequenceId, input.woLocalId
            )
                .let { result ->
                    when (result) {
                        is CallResult.Success -> CallResult.Success(result)
                        is CallResult.Failure -> CallResult.Failure(GenericAttachmentError())
                    }
                }
                .then { scheduled ->
                    scheduleAttachmentUploadMainMessage(input, uploadSequenceId, scheduled.data)
                    // As with signatures, exceptions thrown while sending the main message
                    // propagate instead of becoming a failure result.
                    CallResult.Success(Unit)
                }
        }
    }

    /**
     * Sends the main upload message for a work order or procedure step attachment after its chunks
     * are scheduled.
     */
    internal suspend fun scheduleAttachmentUploadMainMessage(
        input: ScheduleAttachmentUploadInput,
        uploadSequenceId: UploadSequenceId,
        chunkCount: Int,
    ) {
        // The server needs the owner identified by its server id, so the owner is normalized
        // before the check below.
        val normalizedOwnerCompositeId =
            attachmentDbProvider.normalizeCompositeIdToServerIdForm(input.ownerCompositeId)
        // A zero server id means the owner has no server record yet; require then throws
        // IllegalArgumentException and nothing is sent.
        require(normalizedOwnerCompositeId.serverId != 0) {
            "normalizedOwnerCompositeId.serverId must not be equal to zero."
        }

        // The when covers each owner type with no else, so a new owner type must be handled here
        // before this compiles.
        when (normalizedOwnerCompositeId.type) {
            // Work order attachments send their type and extension along with the server id of the
            // owning work order.
            AttachmentOwnerType.WORK_ORDER ->
                input.let {
                    attachmentApiProvider.scheduleWoAttachmentUpload(
                        AttachmentApiProvider.ScheduleWoAttachmentUploadInput(
                            attachmentLocalId = it.attachmentLocalId,
                            woLocalId = it.woLocalId,
                            woServerId = normalizedOwnerCompositeId.asWoServerId(),
                            attachmentType = it.attachmentType,
                            title = it.title,
                            fileNameWithoutExtension = it.fileNameWithoutExtension,
                            extension = it.extension,
                            uploadSequenceId = uploadSequenceId,
                            chunkCount = chunkCount,
                            fileUploadId = input.fileUploadId,
                        )
                    )
                }
            // Procedure step uploads accept only JPEG pictures, which is why their API input
            // carries neither attachment type nor extension.
            AttachmentOwnerType.PROCEDURE_STEP -> {
                require(input.attachmentType == AttachmentType.PICTURE) {
                    "input.attachmentType must be equal to AttachmentType.PICTURE."
                }
                // The extension is checked separately from the type; either mismatch throws
                // IllegalArgumentException before the API call.
                require(input.extension == AttachmentFileNameExtension.JPEG) {
                    "input.extension must be equal to AttachmentFileNameExtension.JPEG."
                }
                input.let {
                    attachmentApiProvider.scheduleProcedureStepAttachmentUpload(
                        AttachmentApiProvider.ScheduleProcedureStepAttachmentUploadInput(
                            attachmentLocalId = it.attachmentLocalId,
                            woLocalId = it.woLocalId,
                            procedureStepServerId = normalizedOwnerCompositeId.asProcedureStepServerId(),
                            title = it.title,
                            fileNameWithoutExtension = it.fileNameWithoutExtension,
                            uploadSequenceId = uploadSequenceId,
                            chunkCount = chunkCount,
                            fileUploadId = input.fileUploadId
                        )
                    )
                }
            }
        }
    }

    /**
     * Sends one main message covering every attachment in the input map, each mapped to its owning
     * work order's server id.
     */
    internal suspend fun scheduleWoSignatureUploadMainMessage(
        input: ScheduleWoSignatureUploadInput,
        uploadSequenceId: UploadSequenceId,
        chunkCount: Int,
    ) {
        // Each owner is normalized and checked on its own; a single zero server id throws inside
        // mapValues and aborts the whole message before the API call.
        val attachmentLocalIdToWoServerIdMap = input.attachmentLocalIdToOwnerCompositeIdMap.mapValues {
            val (_, ownerCompositeId) = it
            val normalizedOwnerCompositeId =
                attachmentDbProvider.normalizeCompositeIdToServerIdForm(ownerCompositeId)
            require(normalizedOwnerCompositeId.serverId != 0) {
                "normalizedOwnerCompositeId.serverId must not be equal to zero."
            }
            normalizedOwnerCompositeId.asWoServerId()
        }

        attachmentApiProvider.scheduleWoSignatureUpload(
            AttachmentApiProvider.ScheduleWoSignatureUploadInput(
                attachmentLocalIdToWoServerIdMap = attachmentLocalIdToWoServerIdMap,
                signedByName = input.signedByName,
                signedByEmail = input.signedByEmail,
                sendCopy = input.sendCopy,
                uploadSequenceId = uploadSequenceId,
                chunkCount = chunkCount,
                fileUploadId = input.fileUploadId
            )
        )
    }
}

/**
 * Appends the dotted extension, for example "sig" with JPEG gives "sig.jpeg". The when has no else
 * branch, so a new enum value must be added here before this compiles.
 */
internal fun String.addFileNameExtension(extension: AttachmentFileNameExtension): String {
    return StringBuilder().append(this)
        .append(
            when (extension) {
                AttachmentFileNameExtension.WAV -> ".wav"
                AttachmentFileNameExtension.MP3 -> ".mp3"
                AttachmentFileNameExtension.JPEG -> ".jpeg"
                AttachmentFileNameExtension.PNG -> ".png"
                AttachmentFileNameExtension.BMP -> ".bmp"
            }
        ).toString()
}

/**
 * Gives the MIME type stored with a new local attachment; like the extension mapping, it covers
 * each enum value with no else branch.
 */
internal fun AttachmentFileNameExtension.toMimeType(): String = when (this) {
    AttachmentFileNameExtension.WAV -> "audio/x-wav"
    AttachmentFileNameExtension.MP3 -> "audio/mpeg3"
    AttachmentFileNameExtension.JPEG -> "image/jpeg"
    AttachmentFileNameExtension.PNG -> "image/png"
    AttachmentFileNameExtension.BMP -> "image/bmp"
}
