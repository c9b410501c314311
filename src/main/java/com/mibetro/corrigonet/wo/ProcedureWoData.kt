/*
 * Holds one procedure work order list entry, built from a server XML response or from an offline
 * task, and carries it between components through a parcel. parseFromXml fills most fields from
 * short attribute keys, and both XML factories are just a fresh instance followed by that parse.
 * The offline factory sets only the offline flag and the description, so number, address, status
 * and the other nullable fields stay null. writeToParcel and the private reader constructor must
 * read and write the same fields in the same order, because the parcel stores values without
 * names. The string getters use checkNotNull, so reading an unset field throws
 * IllegalStateException instead of returning null.
 */
package com.mibetro.corrigonet.wo

import com.mibetro.common.core.BaseContext
import com.mibetro.common.jcservice.XmlResponseElement
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.storage.StorageId
import com.mibetro.corrigonet.MibetroContext
import com.mibetro.corrigonet.jcservice.Session
import com.mibetro.corrigonet.staticdata.Priority
import com.mibetro.corrigonet.staticdata.SubType
import com.mibetro.corrigonet.ui.mywork.WoListItemData
import com.mibetro.corrigonet.ui.wo.WoDescriptionHelper
import com.mibetro.corrigonet.ui.wo.procedure.workorder.UiAssetModelTask
import mibetro.enterprise.database.workorder.data.DbWoOfflineMetadataDownloadStatus
import java.io.Serializable

class ProcedureWoData : WoListItemData, Serializable {

    private var number: String? = null

    private var workDescription: String? = null

    private var address: String? = null

    private var employeeId: Int = 0

    private var employeeName: String? = null

    private var serverId: Int = 0

    /**
     * Starts at -1. parseFromXml never sets it, so only the parcel constructor restores a
     * different value, and getStorageId ignores it in favour of serverId.
     */
    var localId: Int = -1

    private var startDate: Long = 0L

    private var dueDate: Long = 0L

    private var dueDateUtc: Long = 0L

    private var onSiteByDate: Long = 0L

    private var onSiteByDateUtc: Long = 0L

    private var lastCompleteDateUtc: Long = 0L

    private var firstStartDateUtc: Long = 0L

    private var firstPickupDateUtc: Long = 0L

    private var subTypeId: Int = 0

    private var status: WorkOrder.Status? = null

    /**
     * These overrides return constants whatever was parsed: out of sync, lock owner 0 with an
     * empty name, and not available for regular offline use.
     */
    override fun getOfflineMetadataDownloadStatus(): DbWoOfflineMetadataDownloadStatus = DbWoOfflineMetadataDownloadStatus.OutOfSync

    override fun getOfflineLockOwnerId(): Int = 0

    override fun getOfflineLockOwnerName(): String = ""

    override fun isAvailableForRegularOfflineUse(): Boolean = false

    override fun isHideEmployeeLegacy(): Boolean = false

    private var priorityId: Int = 0

    private var customerName: String? = null

    private var flagReasonId: Int = 0

    private var wonId: Int = 0

    private var providerType: Int = 0

    private var isAvailableOffline: Boolean = false

    var isWorkOrderCreatedInOffline: Boolean = false

    /**
     * Instances are created only through the companion factories or the parcel constructor, so
     * every entry starts from these field defaults.
     */
    private constructor()

    /**
     * The read order mirrors writeToParcel exactly, including localId before serverId, which
     * differs from declaration order; a new field must go in at the same position in both methods.
     */
    private constructor(reader: ParcelReader) : this() {
        number = reader.readString()
        workDescription = reader.readString()
        address = reader.readString()
        employeeId = reader.readInt()
        employeeName = reader.readString()
        localId = reader.readInt()
        serverId = reader.readInt()
        startDate = reader.readLong()
        dueDate = reader.readLong()
        dueDateUtc = reader.readLong()
        onSiteByDate = reader.readLong()
        onSiteByDateUtc = reader.readLong()
        lastCompleteDateUtc = reader.readLong()
        firstStartDateUtc = reader.readLong()
        firstPickupDateUtc = reader.readLong()
        subTypeId = reader.readInt()
        // The cast is to a nullable type, so a null status written by writeToParcel reads back as
        // null rather than failing.
        status = reader.readSerializable() as WorkOrder.Status?
        priorityId = reader.readInt()
        customerName = reader.readString()
        flagReasonId = reader.readInt()
        wonId = reader.readInt()
        providerType = reader.readInt()
        isAvailableOffline = reader.readBool()
        isWorkOrderCreatedInOffline = reader.readBool()
    }

    /**
     * Every field is written, including localId and the offline flags that parseFromXml does not
     * touch, so these survive a parcel round trip.
     */
    override fun writeToParcel(writer: ParcelWriter) {
        writer.writeString(number)
        writer.writeString(workDescription)
        writer.writeString(address)
        writer.writeInt(employeeId)
        writer.writeString(employeeName)
        writer.writeInt(localId)
        writer.writeInt(serverId)
        writer.writeLong(startDate)
        writer.writeLong(dueDate)
        writer.writeLong(dueDateUtc)
        writer.writeLong(onSiteByDate)
        writer.writeLong(onSiteByDateUtc)
        writer.writeLong(lastCompleteDateUtc)
        writer.writeLong(firstStartDateUtc)
        writer.writeLong(firstPickupDateUtc)
        writer.writeInt(subTypeId)
        writer.writeSerializable(status)
        writer.writeInt(priorityId)
        writer.writeString(customerName)
        writer.writeInt(flagReasonId)
        writer.writeInt(wonId)
        writer.writeInt(providerType)
        writer.writeBool(isAvailableOffline)
        writer.writeBool(isWorkOrderCreatedInOffline)
    }

    /**
     * Missing attributes fall back to the defaults given here. A missing "s" leaves status null,
     * so getStatus throws and getStyledStatusCaption is empty. A missing "p" gives priority -1, which
     * getPriority resolves through getPriorityOrUnknown. localId and the offline flags are left
     * untouched.
     */
    override fun parseFromXml(session: Session, response: XmlResponseElement) {
        serverId = response.getIntAttribute("id")
        number = response.getAttributeValue("n")
        workDescription = response.getAttributeValue("d")
        address = response.getAttributeValue("sa")
        employeeName = response.getAttributeValue("e")
        employeeId = response.getIntAttribute("xe", 0)
        // Local-time and UTC dates come from separate attributes through separate getters; a
        // missing attribute leaves 0.
        startDate = response.getDateAttribute("sd", 0)
        dueDate = response.getDateAttribute("dd", 0)
        dueDateUtc = response.getUtcDateAttribute("ddu", 0)
        onSiteByDate = response.getDateAttribute("osbd", 0)
        onSiteByDateUtc = response.getUtcDateAttribute("osbdu", 0)
        subTypeId = response.getIntAttribute("xu", 0)
        val statusId = response.getIntAttribute("s", -1)
        // -1 marks an absent attribute, so s="3" gives WorkOrder.Status.valueOf(3), while no "s"
        // leaves status null.
        status = if (statusId != -1) WorkOrder.Status.valueOf(statusId) else null
        priorityId = response.getIntAttribute("p", -1)
        customerName = response.getAttributeValue("cs")
        flagReasonId = response.getIntAttribute("xfr", 0)
        wonId = response.getIntAttribute("wonid", 0)
        providerType = response.getIntAttribute("ep", 0)
        lastCompleteDateUtc = response.getUtcDateAttribute("lcadu", 0)
        firstStartDateUtc = response.getUtcDateAttribute("fsadu", 0)
        firstPickupDateUtc = response.getUtcDateAttribute("fpadu", 0)
    }

    /**
     * Throws IllegalStateException when "n" was missing, or for an entry made by
     * createFromOfflineWoData.
     */
    override fun getNumber(): String = checkNotNull(number)

    /**
     * employeeId is 0 when "xe" is absent, so such an entry counts as unassigned.
     */
    override fun isUnassigned(): Boolean = employeeId == 0

    override fun getEmployeeName(): String = checkNotNull(employeeName)

    override fun getStatus(): WorkOrder.Status = checkNotNull(status)

    /**
     * Always built from serverId, so an offline-created entry, whose serverId stays 0, yields
     * StorageId.fromServerId(0).
     */
    override fun getStorageId(): StorageId {
        return StorageId.fromServerId(serverId)
    }

    override fun getWorkDescription(): String = checkNotNull(workDescription)

    override fun getAddress(): String = checkNotNull(address)

    override fun getDueDate(): Long = dueDate

    override fun getDueDateUtc(): Long = dueDateUtc

    override fun getOnSiteByDate(): Long = onSiteByDate

    override fun getOnSiteByDateUtc(): Long = onSiteByDateUtc

    override fun getCustomerName(): String = checkNotNull(customerName)

    /**
     * The id is resolved against the context's static data on every call, so the parcel carries
     * only the id and never a Priority object.
     */
    override fun getPriority(context: BaseContext): Priority {
        val staticData = context.staticData
        return staticData.getPriorityOrUnknown(priorityId)
    }

    override fun getSubType(context: BaseContext): SubType {
        val staticData = context.staticData
        return staticData.getSubTypeOrUnknown(subTypeId)
    }

    /**
     * A missing "xfr" gives 0, which counts as not flagged; getLatestFlagReasonId returns the raw
     * id either way.
     */
    override fun isFlagged(): Boolean = flagReasonId > 0

    override fun getLatestFlagReasonId(): Int = flagReasonId

    override fun getStartDate(): Long = startDate

    /**
     * Returns the same raw Long as getStartDate, not a formatted string.
     */
    override fun getStartDateString(): Long = startDate

    override fun getWoServerId(): Int = serverId

    // Provider types 1 and 2 mean the work order is assigned to a provider
    override fun isAssignedToProvider(): Boolean = 2 == providerType || 1 == providerType

    /**
     * Depends only on wonId and is independent of the providerType check above, so an entry can be
     * sent without being assigned, or the reverse.
     */
    override fun isSentToProvider(): Boolean = wonId != 0

    override fun getLastCompleteDateUtc(): Long = lastCompleteDateUtc

    override fun getFirstPickupDateUtc(): Long = firstPickupDateUtc

    override fun getFirstStartDateUtc(): Long = firstStartDateUtc

    /**
     * A null status gives an empty caption here, whereas getStatus throws.
     */
    override fun getStyledStatusCaption(context: BaseContext): CharSequence {
        return status?.let { context.getString(it.displayableName) } ?: ""
    }

    companion object {

        /**
         * The result keeps localId -1 and both offline flags false, since parseFromXml sets
         * neither.
         */
        @JvmStatic
        fun createFromNewWorkOrderResponse(mibetroContext: MibetroContext, response: XmlResponseElement): ProcedureWoData {
            val result = ProcedureWoData()
            result.parseFromXml(mibetroContext.session, response)
            return result
        }

        @JvmStatic
        fun createFromProcedureStepResponse(mibetroContext: MibetroContext, response: XmlResponseElement): ProcedureWoData {
            val result = ProcedureWoData()
            result.parseFromXml(mibetroContext.session, response)
            return result
        }

        @JvmStatic
        fun createFromOfflineWoData(context: MibetroContext, task: UiAssetModelTask, comment: String): ProcedureWoData {
            val result = ProcedureWoData()
            result.isWorkOrderCreatedInOffline = true
            // The description is composed from the task name and the comment alone, with no asset
            // name or path.
            val data = object : WoDescriptionHelper.WoItemDescriptionData {

                override fun getTaskName(): String? = task.name

                override fun getComments(): String? = comment

                override fun getAssetName(): Nothing? = null

                override fun getAssetPath(): Nothing? = null
            }
            result.workDescription = WoDescriptionHelper.getWoItemDescription(context, data)
            return result
        }
    }
}
