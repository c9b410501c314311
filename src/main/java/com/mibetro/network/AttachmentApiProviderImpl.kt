/*
 * Schedules attachment uploads, signature uploads and attachment removals by handing messages to
 * IMessageManager instead of calling the server itself. Each upload method copies its input fields
 * into a message type of its own and adds an OfflineMessageAnalyticsTimer started at the device
 * timestamp taken when the message is built. Removal builds a DeleteAttachmentOfflineMessage with
 * no timer.
 */
package com.mibetro.network

import com.mibetro.common.queue.IMessageManager
import com.mibetro.network.message.DeleteAttachmentOfflineMessage
import com.mibetro.network.message.OfflineMessageAnalyticsTimer
import com.mibetro.network.message.ProcedureStepAttachmentUploadMessage
import com.mibetro.network.message.WoAttachmentUploadMessage
import com.mibetro.network.message.WoSignatureUploadMessage

import mibetro.enterprise.feature.attachment.data.AttachmentApiProvider
import mibetro.enterprise.library.dataidentifier.core.AttachmentId
import mibetro.enterprise.library.dataidentifier.core.AttachmentOwnerType
import mibetro.enterprise.library.time.domain.CurrentDateTimeService

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AttachmentApiProviderImpl(
    private val messageManager: IMessageManager,
    private val currentDateTimeService: CurrentDateTimeService,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : AttachmentApiProvider {
    override suspend fun scheduleWoAttachmentUpload(
        input: AttachmentApiProvider.ScheduleWoAttachmentUploadInput,
    ) = withContext(dispatcher) {
        // The timer's start time is read inside withContext while the message is being built, so
        // it records when the upload was scheduled, not when it runs.
        messageManager.sendMessage(
            WoAttachmentUploadMessage(
                attachmentLocalId = input.attachmentLocalId,
                woLocalId = input.woLocalId,
                woServerId = input.woServerId,
                attachmentType = input.attachmentType,
                title = input.title,
                fileNameWithoutExtension = input.fileNameWithoutExtension,
                extension = input.extension,
                uploadSequenceId = input.uploadSequenceId,
                chunkCount = input.chunkCount,
                fileUploadId = input.fileUploadId,
                offlineMessageAnalyticsTimer = OfflineMessageAnalyticsTimer(
                    startTime = currentDateTimeService.deviceTimestamp,
                ),
            ),
        )
    }

    /**
     * Same shape as the work-order upload, but the message carries the procedure step's server id
     * and has no attachment type, extension or work-order server id.
     */
    override suspend fun scheduleProcedureStepAttachmentUpload(
        input: AttachmentApiProvider.ScheduleProcedureStepAttachmentUploadInput,
    ) = withContext(dispatcher) {
        messageManager.sendMessage(
            ProcedureStepAttachmentUploadMessage(
                attachmentLocalId = input.attachmentLocalId,
                woLocalId = input.woLocalId,
                procedureStepServerId = input.procedureStepServerId,
                title = input.title,
                fileNameWithoutExtension = input.fileNameWithoutExtension,
                uploadSequenceId = input.uploadSequenceId,
                chunkCount = input.chunkCount,
                fileUploadId = input.fileUploadId,
                offlineMessageAnalyticsTimer = OfflineMessageAnalyticsTimer(
                    startTime = currentDateTimeService.deviceTimestamp,
                ),
            ),
        )
    }

    /**
     * One signature message covers every entry of the attachment-local-id-to-work-order-server-id
     * map, along with the signer's name, email and send-copy choice.
     */
    override suspend fun scheduleWoSignatureUpload(
        input: AttachmentApiProvider.ScheduleWoSignatureUploadInput,
    ) = withContext(dispatcher) {
        messageManager.sendMessage(
            WoSignatureUploadMessage(
                attachmentLocalIdToWoServerIdMap = input.attachmentLocalIdToWoServerIdMap,
                signedByName = input.signedByName,
                signedByEmail = input.signedByEmail,
                sendCopy = input.sendCopy,
                uploadSequenceId = input.uploadSequenceId,
                chunkCount = input.chunkCount,
                fileUploadId = input.fileUploadId,
                offlineMessageAnalyticsTimer = OfflineMessageAnalyticsTimer(
                    startTime = currentDateTimeService.deviceTimestamp,
                ),
            ),
        )
    }

    /**
     * Unlike the upload methods, the message is built before the dispatcher switch, and only the
     * raw id is taken from the AttachmentId.Server wrapper.
     */
    override suspend fun scheduleAttachmentRemoval(
        attachmentServerId: AttachmentId.Server,
        attachmentOwnerServerId: Int,
        attachmentOwnerType: AttachmentOwnerType,
    ) {
        val message = DeleteAttachmentOfflineMessage(
            attachmentServerId = attachmentServerId.id,
            attachmentOwnerType = attachmentOwnerType,
            attachmentOwnerId = attachmentOwnerServerId,
        )

        // The function returns whatever sendMessage returns, as the expression-bodied upload
        // methods do.
        return withContext(dispatcher) {
            messageManager.sendMessage(message)
        }
    }
}
