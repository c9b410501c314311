/*
 * Handles server update notifications for the ps tag. It splits the c attribute on commas, turns
 * those entries into messages through StaticDataTypes.buildMessages, and queues each message on
 * the offline batch sender.
 */
package com.mibetro.corrigonet.staticdata

import com.mibetro.common.jcservice.XmlResponseElement
import com.mibetro.common.queue.IOfflineBatchSender
import com.mibetro.corrigonet.poll.ServerUpdateHandler

class StaticDataUpdateHandler : ServerUpdateHandler() {
    override val tagName:String = "ps"

    override fun handleUpdateNotificationImpl(batchSender:IOfflineBatchSender, response: XmlResponseElement) {
        val attributeValue = response.getAttributeValue("c")
        val staticDataTypes = StaticDataTypes.buildMessages(attributeValue.split(","))
        staticDataTypes.forEach(batchSender::addMessage)
    }
}
