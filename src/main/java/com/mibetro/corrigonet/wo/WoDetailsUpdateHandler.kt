/*
 * Handles a "pw" server notification that carries a list of work order ids. For each id, it queues
 * a details request keyed by the local storage id when the work order is stored locally. Otherwise
 * it queues a cleanup message tagged "w" for that server id.
 */
package com.mibetro.corrigonet.wo

import com.mibetro.common.jcservice.XmlResponseElement
import com.mibetro.common.queue.IOfflineBatchSender
import com.mibetro.corrigonet.poll.ServerUpdateHandler

class WoDetailsUpdateHandler(
        private val workOrderManager: WorkOrderManager) : ServerUpdateHandler() {

    override val tagName: String = "pw"

    override fun handleUpdateNotificationImpl(batchSender: IOfflineBatchSender, response: XmlResponseElement) {
        val workOrderServerIds = response.getIntListAttribute("id")
        workOrderServerIds.forEach { workOrderId ->
            val workOrder = workOrderManager.getByServerId(workOrderId)
            val requestMessage = if (workOrder == null) {
                RmsCleanupMessage("w", workOrderId)
            } else {
                WODetailsMessage(workOrder.storageId)
            }
            batchSender.addMessage(requestMessage)
        }
    }
}
