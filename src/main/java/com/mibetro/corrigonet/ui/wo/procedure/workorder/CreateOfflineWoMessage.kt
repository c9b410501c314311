/*
 * Queued offline message that asks the server to create a work order for a procedure step and
 * task, with a comment. It survives queueing by writing its fields to a parcel and reading them
 * back in the same order. When the server answers, it builds a ProcedureWoData from the response
 * and tags it with the local id kept at creation. It then finds the stored step and records the
 * delivered work order against it, together with the parent procedure and step values from the
 * response. Last, it reports a synced event to analytics keyed by the local work order UUID.
 */
package com.mibetro.corrigonet.ui.wo.procedure.workorder

import com.mibetro.common.jcservice.XmlRequest
import com.mibetro.common.jcservice.XmlResponseElement
import com.mibetro.common.queue.BaseOfflineMessage
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.storage.StorageId
import com.mibetro.corrigonet.wo.ProcedureWoData
import com.mibetro.corrigonet.wo.WOProcedureStep
import mibetro.enterprise.library.analytics.platform.Analytics
import mibetro.enterprise.library.analytics.platform.events.OfflineWoCreateSyncedEvent
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import java.util.UUID

class CreateOfflineWoMessage : BaseOfflineMessage {

    /**
     * Hilt entry point that lets this class, which is not injected, fetch Analytics from the
     * singleton graph.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface CreateOfflineWoMessageEntryPoint {
        fun provideAnalytics(): Analytics
    }

    /**
     * Sent only to analytics, never in the request, so the synced event can be matched to the
     * locally created work order.
     */
    private val localWorkOrderUuid: UUID
    /**
     * Copied onto the server-created ProcedureWoData so it lines up with the record made while
     * offline.
     */
    private val procedureWoDataLocalId: Int
    private val procedureStepId: Int
    private val taskId: Int
    private val comment: String

    constructor(
        localWorkOrderUuid: UUID,
        procedureWoDataLocalId: Int,
        procedureStepId: Int,
        taskId: Int,
        comment: String
    ) {
        this.localWorkOrderUuid = localWorkOrderUuid
        this.procedureWoDataLocalId = procedureWoDataLocalId
        this.procedureStepId = procedureStepId
        this.taskId = taskId
        this.comment = comment
    }

    /** Constructor for serialization */
    constructor(reader: ParcelReader) : super(reader) {
        // Reads fields in exactly the order writeToParcel writes them, after the base class's
        // data; changing one order without the other breaks already queued messages.
        localWorkOrderUuid = reader.readSerializable() as UUID
        procedureWoDataLocalId = reader.readInt()
        procedureStepId = reader.readInt()
        taskId = reader.readInt()
        comment = reader.readString()
    }

    override fun writeToParcel(writer: ParcelWriter) {
        // Base data goes first, matching the serialization constructor, which calls super(reader)
        // before reading these fields.
        super.writeToParcel(writer)
        writer.writeSerializable(localWorkOrderUuid)
        writer.writeInt(procedureWoDataLocalId)
        writer.writeInt(procedureStepId)
        writer.writeInt(taskId)
        writer.writeString(comment)
    }

    override fun getTagName(): String {
        return "createWoOffline"
    }

    override fun fillRequest(request: XmlRequest) {
        // Only the step id, task id and comment go to the server; the UUID and local id stay on
        // the device.
        request.attribute("procedureStepId", procedureStepId)
        request.attribute("taskId", taskId)
        request.attribute("comment", comment)
    }

    override fun handleResponse(response: XmlResponseElement) {
        // The base handling runs before the response is used to update local storage.
        super.handleResponse(response)

        val workOrderManager = context.workOrderManager
        // Missing parent attributes default to 0 rather than failing.
        val parentProcedureCid = response.getIntAttribute("parentProcCid", 0)
        val parentProcedureStepCid = response.getIntAttribute("parentProcStepCid", 0)

        val existingChild =
                workOrderManager.getExistingWOChildByStorageId(
                    StorageId.fromServerId(procedureStepId),
                    WOProcedureStep::class.java
                )

        // A non-null cast: if no WOProcedureStep is stored for this server id, it throws before
        // anything is updated.
        val step = existingChild as WOProcedureStep

        val procedureWo = ProcedureWoData
            .createFromNewWorkOrderResponse(context, response)
        // Replaces whatever local id the factory assigned with the one captured when the message
        // was queued.
        procedureWo.localId = procedureWoDataLocalId
        workOrderManager.updateProcedureStepOfflineWoDelivered(
            step,
            procedureWo,
            parentProcedureCid,
            parentProcedureStepCid
        )

        // Runs only after the store update returns, so a failure there sends no event.
        trackOfflineWoCreateSyncedEvent()
    }

    private fun trackOfflineWoCreateSyncedEvent() {
        diEntryPoint.provideAnalytics().trackEvent(OfflineWoCreateSyncedEvent(localWorkOrderUuid))
    }

    /**
     * Resolved on first use, by which time context is set, and reused for any later event from
     * this message.
     */
    private val diEntryPoint by lazy {
        EntryPointAccessors.fromApplication(
            context.androidContext,
            CreateOfflineWoMessageEntryPoint::class.java
        )
    }
}
