/*
 * Serves as the shared base for handlers that take a document's byte stream and queue it for
 * upload. It keeps one piece of persisted state, the legacy chunk sequence id, which is written
 * first to a parcel so subclasses append their own fields after it. Uploads go through a
 * DocumentContentService that schedules the chunks and returns a chunk summary, which is attached
 * to an upload message before that message is handed to the message manager. Services and flags
 * are fetched on every call through a Hilt entry point on the application context, because the
 * handler is built directly or from a parcel rather than injected.
 */
package com.mibetro.corrigonet.ui.wo.documents

import com.mibetro.common.messages.chunks.ChunksInfo
import com.mibetro.common.messages.chunks.UploadMessageWithChunks
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.corrigonet.MibetroContext
import com.mibetro.corrigonet.messages.upload.WODocumentExtension
import com.mibetro.corrigonet.messages.upload.WODocumentType

import mibetro.enterprise.feature.attachment.domain.AddDocumentAttachmentUseCase
import mibetro.enterprise.feature.attachment.domain.entity.AttachmentFileNameExtension
import mibetro.enterprise.feature.attachment.domain.entity.AttachmentType
import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.shared.document.content.domain.DocumentContentService
import mibetro.enterprise.shared.document.content.domain.entity.UploadSequenceId
import mibetro.enterprise.shared.serverversion.data.OfflineAttachmentEnablementProvider

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent

import java.io.InputStream

abstract class BaseDocumentUploadHandler : DocumentUploadHandler {

    val legacyChunkSequenceId: String

    constructor(legacyChunkSequenceId: String) {
        this.legacyChunkSequenceId = legacyChunkSequenceId
    }

    /**
     * Reads the sequence id as the first parcel value, mirroring writeToParcel, so subclass reader
     * constructors that call this first then read their own fields in the right order.
     */
    constructor(reader: ParcelReader) {
        this.legacyChunkSequenceId = reader.readString()
    }

    override fun writeToParcel(writer: ParcelWriter) {
        writer.writeString(legacyChunkSequenceId)
    }

    fun sendDocumentChunkMessages(
        context: MibetroContext,
        dataStream: InputStream,
        uploadSequenceId: String,
        relatedWorkOrderLocalId: Int?
    ): ChunksInfo {
        val documentContentService = getDocumentContentService(context)
        // Blocks until scheduling returns; a local id of 42 becomes WorkOrderId.Local(42), while
        // null stays null for uploads tied to no work order.
        val scheduleDocumentChunksUploadBlocking = documentContentService.scheduleDocumentChunksUploadBlocking(
            inputStream = dataStream,
            uploadSequenceId = UploadSequenceId(uploadSequenceId),
            woLocalId = relatedWorkOrderLocalId?.let { WorkOrderId.Local(it) }
        )

        // The returned info pairs the scheduling result with the same sequence string that was
        // used to schedule it.
        return ChunksInfo(scheduleDocumentChunksUploadBlocking, uploadSequenceId)
    }

    fun sendDocumentChunkAndUploadMessages(
        context: MibetroContext,
        dataStream: InputStream,
        uploadSequenceId: String,
        relatedWorkOrderLocalId: Int?,
        uploadMessage: UploadMessageWithChunks
    ) {
        // The chunks are scheduled and their info is set on the message before sendMessage, so the
        // queued message already refers to its chunks.
        uploadMessage.setChunksInfo(sendDocumentChunkMessages(context, dataStream, uploadSequenceId, relatedWorkOrderLocalId))
        context.messageManager.sendMessage(uploadMessage)
    }

    fun isOfflineAttachmentsSupported(context: MibetroContext): Boolean =
        getDiEntryPoint(context)
            .provideAttachmentEnablementProvider()
            .offlineAttachmentsEnabled

    /**
     * The when has no else branch, so a new WODocumentType constant needs a matching case here
     * before this compiles.
     */
    fun WODocumentType.toAttachmentType(): AttachmentType = when (this) {
        WODocumentType.UNKNOWN -> AttachmentType.UNKNOWN
        WODocumentType.SIGNATURE -> AttachmentType.SIGNATURE
        WODocumentType.LINK -> AttachmentType.LINK
        WODocumentType.PICTURE -> AttachmentType.PICTURE
        WODocumentType.VOICE -> AttachmentType.VOICE
    }

    fun WODocumentExtension.toAttachmentFileNameExtension(): AttachmentFileNameExtension = when (this) {
        WODocumentExtension.WAV -> AttachmentFileNameExtension.WAV
        WODocumentExtension.MP3 -> AttachmentFileNameExtension.MP3
        WODocumentExtension.JPEG -> AttachmentFileNameExtension.JPEG
        WODocumentExtension.PNG -> AttachmentFileNameExtension.PNG
        WODocumentExtension.BMP -> AttachmentFileNameExtension.BMP
    }

    private fun getDocumentContentService(context: MibetroContext): DocumentContentService =
        getDiEntryPoint(context).provideDocumentContentService()

    fun getAddDocumentAttachmentUseCase(context: MibetroContext): AddDocumentAttachmentUseCase =
        getDiEntryPoint(context).provideAddDocumentAttachmentUseCase()

    /**
     * Looks up the entry point in the application's singleton component on each call; the handler
     * caches nothing.
     */
    private fun getDiEntryPoint(context: MibetroContext) =
        EntryPointAccessors.fromApplication<BaseDocumentUploadHandlerEntryPoint>(context.androidContext)

    @Suppress("TooManyFunctions")
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface BaseDocumentUploadHandlerEntryPoint {
        fun provideAttachmentEnablementProvider(): OfflineAttachmentEnablementProvider
        fun provideDocumentContentService(): DocumentContentService
        fun provideAddDocumentAttachmentUseCase(): AddDocumentAttachmentUseCase
    }
}
