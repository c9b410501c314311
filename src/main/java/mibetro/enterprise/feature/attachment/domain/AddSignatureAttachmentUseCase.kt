/*
 * Stores one signature image as a local PNG attachment for each given owner, records it as that
 * work order's latest signature, then schedules a single upload covering all of them. One random
 * batch id is generated up front and passed as fileUploadId both when adding each attachment and
 * when scheduling, tying the batch together. Each owner's two repository writes are chained with
 * then. The resulting attachment local ids are gathered into a map for the scheduling call. The
 * first failure ends the call at once, so nothing is scheduled.
 */
package mibetro.enterprise.feature.attachment.domain

import mibetro.enterprise.feature.attachment.domain.entity.AttachmentFileNameExtension
import mibetro.enterprise.feature.attachment.domain.entity.AttachmentType
import mibetro.enterprise.feature.attachment.domain.entity.DocumentContentSource
import mibetro.enterprise.library.architecture.domain.SuspendInputUseCase
import mibetro.enterprise.library.dataidentifier.core.AttachmentId
import mibetro.enterprise.library.dataidentifier.core.AttachmentOwnerCompositeId
import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.library.result.domain.entity.CallResult.Companion.then
import mibetro.enterprise.library.time.domain.CurrentDateTimeService
import mibetro.enterprise.shared.attachment.domain.entity.AttachmentError
import mibetro.enterprise.shared.attachment.domain.entity.GenericAttachmentError

/**
 * Collaborators are injected, so each call reads the current user name and device time from them
 * rather than taking them as input.
 */
class AddSignatureAttachmentUseCase(
    private val attachmentRepository: AttachmentRepository,
    private val currentUserRepository: CurrentUserRepository,
    private val currentDateTimeService: CurrentDateTimeService,
    private val uuidRepository: UuidRepository
) : SuspendInputUseCase<AddSignatureAttachmentUseCase.Input, CallResult<Unit, AttachmentError>> {

    /**
     * The same signer details, title, file name and content source are applied to every owner in
     * ownerCompositeIds.
     */
    data class Input(
        val ownerCompositeIds: List<AttachmentOwnerCompositeId>,
        val signedByName: String,
        val signedByEmail: String,
        val sendCopy: Boolean,
        val title: String,
        val fileNameWithoutExtension: String,
        val documentContentSource: DocumentContentSource
    )

    /**
     * Returns Success only when every owner was written and the upload was scheduled; otherwise
     * returns the first AttachmentError met.
     */
    override suspend fun invoke(input: Input): CallResult<Unit, AttachmentError> {
        /**
         * With no owners there is nothing to attach, so this fails before a batch id is generated
         * or any repository write happens.
         */
        if (input.ownerCompositeIds.isEmpty()) {
            return CallResult.Failure(GenericAttachmentError(IllegalStateException("Work order doesn't refer any attachment of Signature type")))
        }

        /**
         * Generated once per invocation, so three owners give three attachments sharing this one
         * fileUploadId.
         */
        val batchId = uuidRepository.generateRandomUuid()

        val updatedAttachments = input.ownerCompositeIds.associate { attachmentOwnerCompositeId ->
            val updatedAttachment = attachmentRepository.addLocalDocumentAttachment(
                input = AttachmentRepository.AddLocalDocumentAttachmentInput(
                    woLocalId = attachmentOwnerCompositeId.asWoLocalId(),
                    ownerCompositeId = attachmentOwnerCompositeId,
                    attachmentType = AttachmentType.SIGNATURE,
                    title = input.title,
                    fileNameWithoutExtension = input.fileNameWithoutExtension,
                    extension = AttachmentFileNameExtension.PNG,
                    uploaderName = currentUserRepository.getCurrentUserDisplayName(),
                    updateDateTime = currentDateTimeService.getDeviceLocalDateTime(),
                    documentContentSource = input.documentContentSource,
                    fileUploadId = batchId
                )
            ).then { attachmentLocalId ->
                val updateResult = attachmentRepository.updateWoLatestSignature(
                    input = AttachmentRepository.UpdateWoLatestSignatureInput(
                        woLocalId = attachmentOwnerCompositeId.asWoLocalId(),
                        attachmentLocalId = attachmentLocalId,
                        attachmentServerId = AttachmentId.Server(0),
                        signedByName = input.signedByName,
                        signedByEmail = input.signedByEmail,
                        signatureCreatedDateTime = currentDateTimeService.getDeviceLocalDateTime()
                    )
                )
                // A Unit success from the signature update becomes the pair local id to owner,
                // which associate turns into one map entry.
                when (updateResult) {
                    is CallResult.Success -> CallResult.Success(attachmentLocalId to attachmentOwnerCompositeId)
                    is CallResult.Failure -> updateResult
                }
            }

            // Unwraps the chained result: success yields the map entry, failure leaves the whole
            // use case.
            when (updatedAttachment) {
                is CallResult.Success -> {
                    updatedAttachment.data
                }

                is CallResult.Failure -> {
                    // Because associate is inline, this return exits invoke itself, skipping the
                    // remaining owners and the scheduling step; attachments added for earlier
                    // owners are left in place.
                    return CallResult.Failure(reason = updatedAttachment.reason)
                }
            }
        }

        /**
         * The map lists every attachment written above, keyed by local id; the scheduling outcome
         * is returned unchanged.
         */
        return attachmentRepository.scheduleWoSignatureUpload(
            input = AttachmentRepository.ScheduleWoSignatureUploadInput(
                attachmentLocalIdToOwnerCompositeIdMap = updatedAttachments,
                signedByName = input.signedByName,
                signedByEmail = input.signedByEmail,
                sendCopy = input.sendCopy,
                fileUploadId = batchId
            )
        )
    }
}
