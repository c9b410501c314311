/*
 * Handles server update notifications under the "pcms" tag. For each community id in the
 * response's id attribute, it queues either a settings request or a cleanup.
 */
package com.mibetro.corrigonet.wo

import com.mibetro.common.jcservice.XmlResponseElement
import com.mibetro.common.queue.IOfflineBatchSender
import com.mibetro.corrigonet.poll.ServerUpdateHandler

class CommunitySettingsUpdateHandler(private val workOrderManager: WorkOrderManager) : ServerUpdateHandler()
{
    override val tagName: String
        get() = "pcms"

    override fun handleUpdateNotificationImpl(
        batchSender: IOfflineBatchSender,
        response: XmlResponseElement,
    ) {
        val communityIds = response.getIntListAttribute("id")
        for (communityId in communityIds)
        {
            // A community with no locally stored settings gets a cleanup message instead. For
            // example, ids 5 and 7 with only 5 stored yield a settings message for 5 and an
            // RmsCleanupMessage("c", 7).
            val message = if (workOrderManager.getCommunitySettings(communityId) == null)
                RmsCleanupMessage("c", communityId)
            else CommunitySettingsMessage(communityId)

            batchSender.addMessage(message)
        }
    }
}
