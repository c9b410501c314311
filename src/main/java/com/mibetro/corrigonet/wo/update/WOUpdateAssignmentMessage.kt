/*
 * Sends a work order reassignment to the server and applies the reply to the local WorkOrder.
 * fillRequest adds the new assignee, previous assignee, team and extra data after the base
 * attributes. handleResponse then updates assignment fields, secondary assignee details, vendor
 * NTE and offline lock. The parcel constructor and writeToParcel both throw, so the message can
 * only be sent directly and never through the offline queue.
 */
package com.mibetro.corrigonet.wo.update

import com.mibetro.common.MissingLocalObjectException
import com.mibetro.common.jcservice.XmlRequest
import com.mibetro.common.jcservice.XmlResponseElement
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.storage.StorageId
import com.mibetro.corrigonet.wo.Assignee
import com.mibetro.corrigonet.wo.AssignmentType
import com.mibetro.corrigonet.wo.WorkOrder

import kotlin.properties.Delegates

class WOUpdateAssignmentMessage : BaseWOUpdateMessage {

    /**
     * Delegates.notNull makes any read before the public constructor assigns a value throw
     * IllegalStateException.
     */
    private var teamId: Int by Delegates.notNull()
    private var previousAssigneeId: Int by Delegates.notNull()
    private lateinit var assignee : Assignee
    private var additionalWoData: String? = null

    private constructor(pr: ParcelReader) : super(pr) {
        throw IllegalStateException("This message can't be sent offline via message queue.")
    }

    override fun writeToParcel(dest: ParcelWriter) {
        throw IllegalStateException("This message can't be sent offline via message queue.")
    }

    constructor(storageId: StorageId, tech: Assignee, teamId: Int, previousAssigneeId: Int, additionalWoData: String?)
            : super(storageId) {
        this.assignee = tech
        this.teamId = teamId
        this.previousAssigneeId = previousAssigneeId
        this.additionalWoData = additionalWoData
    }

    @Throws(MissingLocalObjectException::class)
    override fun fillRequest(request: XmlRequest) {
        super.fillRequest(request)
        // A teamId of 0 marks a primary assignment, which sends pa=true and leaves out "xt";
        // teamId 7 instead sends pa=false and xt=7.
        val primary = teamId == 0
        request.attribute("xe", assignee.serverId)
        request.attribute("xeo", previousAssigneeId)
        request.attribute("pa", primary)
        if (!primary) {
            request.attribute("xt", teamId)
        }
        request.attribute("additionalWoData", additionalWoData)
    }

    override fun handleResponse(response: XmlResponseElement, wo: WorkOrder) {
        super.handleResponse(response, wo)
        wo.primaryAssigneeId = assignee.serverId
        // employeeName is set to null when the assignee is not actually assigned.
        wo.employeeName = if (assignee.isAssigned()) assignee.stringValue else null
        wo.setProviderType(assignee.providerType.typeId)
        // If the reply has no "xast", the type becomes PRIMARY when the new assignee is the
        // session user and NOT_ASSIGNED otherwise.
        val assignmentType = response.getIntAttribute(
                "xast", if (assignee.serverId == context.session.userId) AssignmentType.PRIMARY.value else AssignmentType.NOT_ASSIGNED.value)
        wo.assignmentType = AssignmentType.fromInt(assignmentType)
        // Integer.MIN_VALUE marks a missing "sa_num"; in that case both the secondary count and
        // the secondary name keep their old values.
        val secondaryAssigneesCount = response.getIntAttribute("sa_num", Integer.MIN_VALUE)
        if (secondaryAssigneesCount != Integer.MIN_VALUE) {
            wo.secondaryAssigneesCount = secondaryAssigneesCount
            wo.secondaryAssigneeName = response.getAttributeValue("sa_name")
        }
        // vendorNte changes only when the reply carries "nte".
        response.getDecimalAttribute("nte", null)?.let {
            wo.vendorNte = it
        }

        // Missing lock attributes default to 0 for the owner id and for both times.
        wo.updateOfflineLock(
                response.getIntAttribute("offlineLockOwnerId", 0),
                response.getAttributeValue("offlineLockOwnerName"),
                response.getUtcDateAttribute("offlineLockExpirationTime", 0L),
                response.getUtcDateAttribute("offlineLockWarningTime", 0L)
        )
    }
}
