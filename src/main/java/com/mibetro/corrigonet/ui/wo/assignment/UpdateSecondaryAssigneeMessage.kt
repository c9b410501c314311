/*
 * Queued request that adds or removes a secondary assignee on a work order, identified by its
 * server id and concurrency id. fillRequest writes the fields as attributes of a "sam" element.
 * handleResponse copies the server's assignment type, secondary assignee count and name, new
 * concurrency id and offline lock data onto the local work order, saves it, then offers each child
 * element to the work order manager's flag handler. Field order in writeToParcel must match the
 * private ParcelReader constructor.
 */
package com.mibetro.corrigonet.ui.wo.assignment

import com.mibetro.common.MissingLocalObjectException
import com.mibetro.common.jcservice.XmlRequest
import com.mibetro.common.jcservice.XmlResponseElement
import com.mibetro.common.queue.BaseOfflineMessage
import com.mibetro.common.queue.dependency.WoIdDependencyAttribute
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.storage.StorageId
import com.mibetro.corrigonet.data.Operation
import com.mibetro.corrigonet.wo.AssignmentType

class UpdateSecondaryAssigneeMessage : BaseOfflineMessage {
    private val woServerId: Int
    private val woCid: Int
    private val employeeId: Int
    private val operation: Operation

    constructor(
        woServerId: Int,
        woCid: Int,
        employeeId: Int,
        operation: Operation
    ) : super(WoIdDependencyAttribute.fromServerId(woServerId)) {
        this.woServerId = woServerId
        this.woCid = woCid
        this.employeeId = employeeId
        this.operation = operation
    }

    private constructor(pr: ParcelReader) : super(pr) {
        this.woServerId = pr.readInt()
        this.woCid = pr.readInt()
        this.employeeId = pr.readInt()
        this.operation = pr.readSerializable()
    }

    override fun writeToParcel(dest: ParcelWriter) {
        super.writeToParcel(dest)
        dest.writeInt(this.woServerId)
        dest.writeInt(this.woCid)
        dest.writeInt(this.employeeId)
        dest.writeSerializable(this.operation)
    }

    override fun getTagName(): String {
        return "sam"
    }

    @Throws(MissingLocalObjectException::class)
    override fun fillRequest(request: XmlRequest) {
        request.attribute("xw", woServerId)
        request.attribute("xe", employeeId)
        request.attribute("rs", operation.toString())
        // woCid is sent as pcid, and the reply's pcid replaces the local concurrencyId below, so a
        // later message built from the work order carries the new value.
        request.attribute("pcid", woCid)
    }

    @Throws(MissingLocalObjectException::class)
    override fun handleResponse(response: XmlResponseElement) {
        super.handleResponse(response)

        val woManager = context.workOrderManager
        val wo = woManager.getAnyWoByStorageId(StorageId.fromServerId(woServerId))
        wo.assignmentType = AssignmentType.fromInt(response.getIntAttribute("xast"))
        wo.secondaryAssigneesCount = response.getIntAttribute("sa_num")
        wo.secondaryAssigneeName = response.getAttributeValue("sa_name")
        wo.concurrencyId = response.getIntAttribute("pcid")

        // A missing owner id and missing lock times default to 0, while a missing owner name is
        // passed on as whatever getAttributeValue returns.
        wo.updateOfflineLock(
            response.getIntAttribute("offlineLockOwnerId", 0),
            response.getAttributeValue("offlineLockOwnerName"),
            response.getUtcDateAttribute("offlineLockExpirationTime", 0),
            response.getUtcDateAttribute("offlineLockWarningTime", 0)
        )

        // The work order is saved before the children are handled, and each child is offered
        // together with the same work order instance.
        woManager.saveWorkOrderToDB(wo)
        for (child in response.children) {
            woManager.tryHandleUpdateFlagsResponse(wo, child)
        }
    }
}
