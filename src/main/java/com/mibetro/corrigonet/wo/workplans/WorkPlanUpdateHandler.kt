/*
 * Turns a server notification tagged "pwp" into queued offline messages, one for each id in its
 * "id" attribute, sent through the batch sender.
 */
package com.mibetro.corrigonet.wo.workplans

import com.mibetro.common.jcservice.XmlResponseElement
import com.mibetro.common.queue.IOfflineBatchSender
import com.mibetro.corrigonet.poll.ServerUpdateHandler
import com.mibetro.corrigonet.wo.RmsCleanupMessage
import com.mibetro.corrigonet.wo.WorkOrderManager

class WorkPlanUpdateHandler(private val workOrderManager: WorkOrderManager) : ServerUpdateHandler() {
    override val tagName: String = "pwp"

    override fun handleUpdateNotificationImpl(batchSender: IOfflineBatchSender, response: XmlResponseElement) {
        response.getIntListAttribute("id").forEach { id ->
            batchSender.addMessage(
                if (workOrderManager.getWorkPlan(id) == null) {
                    // No work plan is known locally for this id, so a cleanup message tagged "p"
                    // is queued in place of a work plan message.
                    RmsCleanupMessage("p", id)
                } else {
                    WorkPlanMessage(id)
                }
            )
        }
    }
}
