/*
 * Adds a document attachment to a work order in two steps: it stores the attachment locally, then
 * schedules its upload. The caller's Input supplies the order, owner, type, title, file name and
 * content source, while the use case itself supplies the uploader name, device-local time and a
 * fresh upload id. The two repository calls are chained with then, whose lambda gets the stored
 * attachment's local id and whose result is returned.
 */
package mibetro.enterprise.feature.attachment.domain

import mibetro.enterprise.feature.attachment.domain.entity.AttachmentFileNameExtension
import mibetro.enterprise.feature.attachment.domain.entity.AttachmentType
import mibetro.enterprise.feature.attachment.domain.entity.DocumentContentSource
import mibetro.enterprise.library.architecture.domain.SuspendInputUseCase
import mibetro.enterprise.library.dataidentifier.core.AttachmentOwnerCompositeId
import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.library.result.domain.entity.CallResult.Companion.then
import mibetro.enterprise.library.time.domain.CurrentDateTimeService
import mibetro.enterprise.shared.attachment.domain.entity.AttachmentError
import mibetro.enterprise.shared.attachment.domain.entity.AttachmentLocalIdDocumentKey
import java.util.UUID

class AddDocumentAttachmentUseCase(
    private val attachmentRepository: AttachmentRepository,
    private val currentUserRepository: CurrentUserRepository,
    private val currentDateTimeService: CurrentDateTimeService,
    private val uuidRepository: UuidRepository,
) : SuspendInputUseCase<AddDocumentAttachmentUseCase.Input, CallResult<Unit, AttachmentError>> {
    override suspend operator fun invoke(
        input: Input,
    ): CallResult<Unit, AttachmentError> {
        // One id is generated per invocation and passed to both calls, so the stored attachment
        // and the scheduled upload carry the same fileUploadId; generating it inside each call
        // would give them different ids.
        val fileUploadId: UUID = uuidRepository.generateRandomUuid()
        // Uploader name and timestamp are read at call time rather than taken from Input, so
        // callers cannot set them.
        return attachmentRepository.addLocalDocumentAttachment(
            AttachmentRepository.AddLocalDocumentAttachmentInput(
                woLocalId = input.woLocalId,
                ownerCompositeId = input.ownerCompositeId,
                attachmentType = input.attachmentType,
                title = input.title,
                fileNameWithoutExtension = input.fileNameWithoutExtension,
                extension = input.extension,
                uploaderName = currentUserRepository.getCurrentUserDisplayName(),
                updateDateTime = currentDateTimeService.getDeviceLocalDateTime(),
                documentContentSource = input.documentContentSource,
                fileUploadId = fileUploadId,
            )
        ).then { localId ->
            val attachmentKey = AttachmentLocalIdDocumentKey(localId)

            // The upload input has no content source; the content is referred to through a
            // document key built from the new local id.
            attachmentRepository.scheduleAttachmentUpload(
                AttachmentRepository.ScheduleAttachmentUploadInput(
                    attachmentLocalId = localId,
                    woLocalId = input.woLocalId,
                    ownerCompositeId = input.ownerCompositeId,
                    attachmentType = input.attachmentType,
                    title = input.title,
                    fileNameWithoutExtension = input.fileNameWithoutExtension,
                    extension = input.extension,
                    documentKey = attachmentKey,
                    fileUploadId = fileUploadId,
                )
            )
        }
    }

    /**
     * documentContentSource is used only by the local add step; every other field is passed to
     * both calls.
     */
    data class Input(
        val woLocalId: WorkOrderId.Local,
        val ownerCompositeId: AttachmentOwnerCompositeId,
        val attachmentType: AttachmentType,
        val title: String,
        val fileNameWithoutExtension: String,
        val extension: AttachmentFileNameExtension,
        val documentContentSource: DocumentContentSource,
    )
}
