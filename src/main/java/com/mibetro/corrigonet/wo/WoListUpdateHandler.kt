/*
 * On a "pwl" notification, it queues one work order list request and ignores the contents of the
 * response.
 */
package com.mibetro.corrigonet.wo

import com.mibetro.common.jcservice.XmlResponseElement
import com.mibetro.common.queue.IOfflineBatchSender
import com.mibetro.corrigonet.poll.ServerUpdateHandler

class WoListUpdateHandler : ServerUpdateHandler() {

    override val tagName: String = "pwl"

    override fun handleUpdateNotificationImpl(batchSender: IOfflineBatchSender, response: XmlResponseElement) {
        batchSender.addMessage(WOListMessage())
    }
}
