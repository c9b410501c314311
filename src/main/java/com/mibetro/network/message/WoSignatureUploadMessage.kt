/*
 * Queued offline message that uploads a work order signature and applies the server's reply. It
 * keeps local attachment ids and work order server ids as two lists paired by position, along with
 * the signer's details and the chunked upload settings. It can be saved to a parcel and rebuilt
 * from one with the fields in the same order. When sent, it adds its data to an XML request as
 * attributes. When a response arrives, each child element is matched to an attachment by its
 * position, the work order and the attachment are updated, and one analytics event is tracked.
 */
package com.mibetro.network.message

import com.mibetro.common.MissingLocalObjectException
import com.mibetro.common.jcservice.XmlRequest
import com.mibetro.common.jcservice.XmlResponseElement
import com.mibetro.common.queue.BaseOfflineMessage
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.storage.StorageId
import mibetro.enterprise.feature.attachment.platform.WoSignatureAddedEvent
import mibetro.enterprise.library.analytics.platform.Analytics
import mibetro.enterprise.library.dataidentifier.core.AttachmentId
import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.library.time.domain.CurrentDateTimeService
import mibetro.enterprise.shared.document.content.domain.entity.UploadSequenceId
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.runBlocking
import java.util.UUID

class WoSignatureUploadMessage : BaseOfflineMessage {
    /**
     * Used with EntryPointAccessors.fromApplication to get this message's dependencies from the
     * application graph.
     */
    interface WoSignatureUploadMessageEntryPoint {
        fun provideUploadAttachmentMessageHandler(): UploadAttachmentMessageHandler
        fun provideAnalytics(): Analytics
        fun provideCurrentDateTimeService(): CurrentDateTimeService
    }

    private val uploadAttachmentMessageHandler: UploadAttachmentMessageHandler by lazy {
        diEntryPoint.provideUploadAttachmentMessageHandler()
    }

    private val analytics: Analytics by lazy {
        diEntryPoint.provideAnalytics()
    }

    private val currentDateTimeService: CurrentDateTimeService by lazy {
        diEntryPoint.provideCurrentDateTimeService()
    }

    /**
     * Lazy, so the entry point is looked up from context.androidContext on first use rather than
     * when the message is built or restored from a parcel.
     */
    private val diEntryPoint: WoSignatureUploadMessageEntryPoint by lazy {
        EntryPointAccessors.fromApplication(
            context.androidContext,
            WoSignatureUploadMessageEntryPoint::class.java
        )
    }

    /**
     * Parallel to woServerIds: the same index in both lists refers to the same map entry, and
     * handleResponse depends on that order.
     */
    private val attachmentLocalIds: List<AttachmentId.Local>
    private val woServerIds: List<WorkOrderId.Server>
    private val signedByName: String
    private val signedByEmail: String
    private val sendCopy: Boolean
    private val uploadSequenceId: UploadSequenceId
    private val chunkCount: Int
    private val fileUploadId: UUID
    private val offlineMessageAnalyticsTimer: OfflineMessageAnalyticsTimer

    constructor(
        attachmentLocalIdToWoServerIdMap: Map<AttachmentId.Local, WorkOrderId.Server>,
        signedByName: String,
        signedByEmail: String,
        sendCopy: Boolean,
        uploadSequenceId: UploadSequenceId,
        chunkCount: Int,
        fileUploadId: UUID,
        offlineMessageAnalyticsTimer: OfflineMessageAnalyticsTimer
    ) {
        // unzip splits the entries in map iteration order, so {L1→W10, L2→W20} gives [L1, L2] and
        // [W10, W20]; an empty map gives two empty lists.
        val (localIds, serverIds) = attachmentLocalIdToWoServerIdMap.toList().unzip()
        this.attachmentLocalIds = localIds
        this.woServerIds = serverIds
        this.signedByName = signedByName
        this.signedByEmail = signedByEmail
        this.sendCopy = sendCopy
        this.uploadSequenceId = uploadSequenceId
        this.chunkCount = chunkCount
        this.fileUploadId = fileUploadId
        this.offlineMessageAnalyticsTimer = offlineMessageAnalyticsTimer
    }

    /**
     * Reads the base class state first, then this class's fields in exactly the order
     * writeToParcel writes them; if either method changes, the other must change with it. A null
     * string makes the !! throw.
     */
    private constructor(reader: ParcelReader) : super(reader) {
        this.attachmentLocalIds = reader.readIntegerList().map { AttachmentId.Local(it) }
        this.woServerIds = reader.readIntegerList().map { WorkOrderId.Server(it) }
        this.signedByName = reader.readString()!!
        this.signedByEmail = reader.readString()!!
        this.sendCopy = reader.readBool()
        this.uploadSequenceId = UploadSequenceId(reader.readString()!!)
        this.chunkCount = reader.readInt()
        this.fileUploadId = reader.readSerializable() as UUID
        this.offlineMessageAnalyticsTimer = reader.readMibetroParcelable() as OfflineMessageAnalyticsTimer
    }

    /**
     * Writes the fields in the order the parcel constructor reads them back.
     */
    override fun writeToParcel(writer: ParcelWriter) {
        super.writeToParcel(writer)
        writer.writeIntegerList(attachmentLocalIds.map { it.id })
        writer.writeIntegerList(woServerIds.map { it.id })
        writer.writeString(signedByName)
        writer.writeString(signedByEmail)
        writer.writeBool(sendCopy)
        writer.writeString(uploadSequenceId.value)
        writer.writeInt(chunkCount)
        writer.writeSerializable(fileUploadId)
        writer.writeMibetroParcelable(offlineMessageAnalyticsTimer)
    }

    override fun getTagName(): String =
        "uwsign"

    override fun fillRequest(request: XmlRequest) {
        // Work order server ids are joined with commas, so [10, 20] becomes "10,20"; an empty list
        // gives an empty string.
        request.attribute("pids", woServerIds.map { it.id }.joinToString(","))
        request.attribute("cce", signedByEmail)
        request.attribute("ccn", signedByName)
        request.attribute("se", sendCopy)
        request.attribute("sid", uploadSequenceId.value)
        request.attribute("ssz", chunkCount)
    }

    @Throws(MissingLocalObjectException::class)
    override fun handleResponse(response: XmlResponseElement) {
        super.handleResponse(response)
        // Child elements are paired with attachmentLocalIds by index, so the response must list
        // them in the order the ids were sent; if there are more children than ids, indexing
        // throws.
        response.children.forEachIndexed { index, childResponse ->
            updateAttachmentMetaData(
                childResponse,
                attachmentLocalIds[index],
                AttachmentId.Server(childResponse.getIntAttribute("id")),
                WorkOrderId.Server(childResponse.getIntAttribute("pid")),
                childResponse.getIntAttribute("pcid")
            )
        }

        // Tracked once per response, after every child has been handled, with an offline flag
        // worked out from the timer and the current device timestamp.
        analytics.trackEvent(
            WoSignatureAddedEvent(offlineMessageAnalyticsTimer.isConsideredOffline(currentDateTimeService.deviceTimestamp))
        )
    }

    private fun updateAttachmentMetaData(
        response: XmlResponseElement,
        attachmentLocalId: AttachmentId.Local,
        attachmentServerId: AttachmentId.Server,
        woServerId: WorkOrderId.Server,
        woConcurrencyId: Int
    ) {
        val workOrderManager = context.workOrderManager
        // If no work order is found for the server id, the record is not updated, but the
        // attachment element is still processed below. After the update, the server id replaces
        // the local signature id, which is reset to 0.
        workOrderManager.getAnyWoByStorageId(StorageId.fromServerId(woServerId.id))?.let {
            it.signatureAttachmentServerId = attachmentServerId.id
            it.signatureAttachmentLocalId = 0
            it.cachedSignatureDocumentId = attachmentServerId.id
            it.concurrencyId = woConcurrencyId
            workOrderManager.saveWorkOrderToDB(it)
        }

        // runBlocking holds the calling thread until the suspend call finishes, so each attachment
        // is handled in turn before handleResponse moves on.
        runBlocking {
            uploadAttachmentMessageHandler.processAttachmentElement(
                response,
                attachmentLocalId,
                fileUploadId
            )
        }
    }
}
