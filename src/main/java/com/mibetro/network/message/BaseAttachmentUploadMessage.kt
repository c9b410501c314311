/*
 * Queues an attachment's metadata for upload to the server and handles the server's reply. The
 * main constructor checks and stores the fields. The parcel constructor and writeToParcel save and
 * restore those fields in one fixed order, so a queued message can be rebuilt later. fillRequest
 * writes the fields as short XML attributes and turns both enums into server ids. handleResponse
 * runs the subclass hook, passes the response to an injected handler and then sends an analytics
 * event. The handler, analytics and time service are fetched lazily from a Hilt entry point the
 * first time they are used.
 */
package com.mibetro.network.message

import com.mibetro.common.MissingLocalObjectException
import com.mibetro.common.jcservice.XmlRequest
import com.mibetro.common.jcservice.XmlResponseElement
import com.mibetro.common.queue.BaseOfflineMessage
import com.mibetro.common.queue.dependency.DependencyAttribute
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.corrigonet.messages.upload.WODocumentExtension
import com.mibetro.corrigonet.messages.upload.WODocumentType
import mibetro.enterprise.feature.attachment.domain.entity.AttachmentFileNameExtension
import mibetro.enterprise.feature.attachment.domain.entity.AttachmentType
import mibetro.enterprise.feature.attachment.platform.WoAttachmentAddedEvent
import mibetro.enterprise.library.analytics.platform.Analytics
import mibetro.enterprise.library.dataidentifier.core.AttachmentId.Local
import mibetro.enterprise.library.dataidentifier.core.AttachmentOwnerType
import mibetro.enterprise.library.time.domain.CurrentDateTimeService
import mibetro.enterprise.shared.document.content.domain.entity.UploadSequenceId
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.runBlocking
import java.util.UUID

abstract class BaseAttachmentUploadMessage : BaseOfflineMessage {
    val attachmentLocalId: Local
    val ownerServerId: Int
    val attachmentType: AttachmentType
    val title: String
    val fileNameWithoutExtension: String
    val extension: AttachmentFileNameExtension
    val uploadSequenceId: UploadSequenceId
    val chunkCount: Int
    private val fileUploadId: UUID
    private val offlineMessageAnalyticsTimer: OfflineMessageAnalyticsTimer
    private val uploadAttachmentMessageHandler by lazy {
        diEntryPoint.provideUploadAttachmentMessageHandler()
    }
    private val analytics by lazy {
        diEntryPoint.provideAnalytics()
    }
    private val currentDateTimeService by lazy {
        diEntryPoint.provideCurrentDateTimeService()
    }

    /**
     * The entry point is looked up from the application's singleton Hilt graph on first access
     * through the context held by the base class, so a message rebuilt from a parcel still gets
     * its dependencies.
     */
    @Suppress("LeakingThis")
    internal val diEntryPoint: BaseAttachmentUploadMessageEntryPoint by lazy {
        EntryPointAccessors.fromApplication<BaseAttachmentUploadMessageEntryPoint>(
            context.androidContext,
        )
    }


    constructor(
        dependencyAttribute: DependencyAttribute,
        attachmentLocalId: Local,
        ownerServerId: Int,
        attachmentType: AttachmentType,
        title: String,
        fileNameWithoutExtension: String,
        extension: AttachmentFileNameExtension,
        uploadSequenceId: UploadSequenceId,
        chunkCount: Int,
        fileUploadId: UUID,
        offlineMessageAnalyticsTimer: OfflineMessageAnalyticsTimer
    ) : super(dependencyAttribute) {
        // A zero local id or a zero owner id is rejected here, but the parcel constructor does not
        // repeat these checks.
        require(attachmentLocalId.id != 0) { "attachmentLocalId.id must not be equal to zero." }
        require(ownerServerId != 0) { "ownerServerId must not be equal to zero." }
        this.attachmentLocalId = attachmentLocalId
        this.ownerServerId = ownerServerId
        this.attachmentType = attachmentType
        this.title = title
        this.fileNameWithoutExtension = fileNameWithoutExtension
        this.extension = extension
        this.uploadSequenceId = uploadSequenceId
        this.chunkCount = chunkCount
        this.fileUploadId = fileUploadId
        this.offlineMessageAnalyticsTimer = offlineMessageAnalyticsTimer
    }

    /**
     * Reads the base class state first, then each field in exactly the order writeToParcel writes
     * it; changing the order on either side corrupts restored messages.
     */
    constructor(reader: ParcelReader) : super(reader) {
        attachmentLocalId = Local(reader.readInt())
        ownerServerId = reader.readInt()
        attachmentType = reader.readSerializable() as AttachmentType
        title = reader.readString()
        fileNameWithoutExtension = reader.readString()
        extension = reader.readSerializable() as AttachmentFileNameExtension
        uploadSequenceId = UploadSequenceId(reader.readString())
        chunkCount = reader.readInt()
        fileUploadId = reader.readSerializable() as UUID
        offlineMessageAnalyticsTimer = reader.readMibetroParcelable() as OfflineMessageAnalyticsTimer
    }

    override fun writeToParcel(writer: ParcelWriter) {
        super.writeToParcel(writer)
        writer.writeInt(attachmentLocalId.id)
        writer.writeInt(ownerServerId)
        writer.writeSerializable(attachmentType)
        writer.writeString(title)
        writer.writeString(fileNameWithoutExtension)
        writer.writeSerializable(extension)
        writer.writeString(uploadSequenceId.value)
        writer.writeInt(chunkCount)
        writer.writeSerializable(fileUploadId)
        writer.writeMibetroParcelable(offlineMessageAnalyticsTimer)
    }

    override fun fillRequest(request: XmlRequest) {
        with(request) {
            // The id attribute is always sent as "0"; pid carries ownerServerId, sid the upload
            // sequence value and ssz the chunkCount.
            attribute("id", "0")
            attribute("pid", ownerServerId)
            attribute("xdt", attachmentType.toServerId())
            attribute("dt", title)
            attribute("fn", fileNameWithoutExtension)
            attribute("xfe", extension.toServerId())
            attribute("sid", uploadSequenceId.value)
            attribute("ssz", chunkCount)
        }
    }

    /**
     * The when has no else branch, so any new extension value must be mapped to a
     * WODocumentExtension id here before the code compiles.
     */
    private fun AttachmentFileNameExtension.toServerId(): Int = when (this) {
        AttachmentFileNameExtension.JPEG -> WODocumentExtension.JPEG.id
        AttachmentFileNameExtension.PNG -> WODocumentExtension.PNG.id
        AttachmentFileNameExtension.WAV -> WODocumentExtension.WAV.id
        AttachmentFileNameExtension.MP3 -> WODocumentExtension.MP3.id
        AttachmentFileNameExtension.BMP -> WODocumentExtension.BMP.id
    }

    /**
     * Like the extension mapping, this has no else branch, so every AttachmentType value needs a
     * matching WODocumentType id.
     */
    private fun AttachmentType.toServerId() = when (this) {
        AttachmentType.UNKNOWN -> WODocumentType.UNKNOWN.id
        AttachmentType.PICTURE -> WODocumentType.PICTURE.id
        AttachmentType.VOICE -> WODocumentType.VOICE.id
        AttachmentType.SIGNATURE -> WODocumentType.SIGNATURE.id
        AttachmentType.LINK -> WODocumentType.LINK.id
    }

    @Throws(MissingLocalObjectException::class)
    override fun handleResponse(response: XmlResponseElement) {
        super.handleResponse(response)
        processRootElement(response)
        runBlocking {
            uploadAttachmentMessageHandler.processAttachmentElement(response, attachmentLocalId, fileUploadId)
        }

        analytics.trackEvent(
            WoAttachmentAddedEvent(
                offlineMessageAnalyticsTimer.isConsideredOffline(currentDateTimeService.deviceTimestamp),
                attachmentOwnerType = attachmentOwnerType,
            )
        )
    }

    /**
     * Does nothing by default; subclasses override it to read their own data from the response
     * before the attachment element is processed.
     */
    @Throws(MissingLocalObjectException::class)
    open fun processRootElement(rootElement: XmlResponseElement) {
    }

    /**
     * Each subclass supplies this value, and it is reported only in the WoAttachmentAddedEvent.
     */
    abstract val attachmentOwnerType: AttachmentOwnerType

    /**
     * Hilt entry point in the singleton component, used because these messages are built by plain
     * constructors rather than by injection.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface BaseAttachmentUploadMessageEntryPoint {
        fun provideUploadAttachmentMessageHandler(): UploadAttachmentMessageHandler
        fun provideAnalytics(): Analytics
        fun provideCurrentDateTimeService(): CurrentDateTimeService
    }
}
