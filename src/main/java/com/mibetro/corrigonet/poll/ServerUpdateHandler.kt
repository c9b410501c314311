/*
 * Base class for handlers of tagged server update notifications. Subclasses give the tag and the
 * handling, and the entry point checks that the response starts at that tag before it delegates.
 */
package com.mibetro.corrigonet.poll

import com.mibetro.common.jcservice.XmlResponseElement
import com.mibetro.common.queue.IOfflineBatchSender

abstract class ServerUpdateHandler {

    /**
     * Returns associated tag name for this handler.
     */
    abstract val tagName: String

    fun handleUpdateNotification(batchSender: IOfflineBatchSender, response: XmlResponseElement) {
        response.requireStartTag(tagName)
        handleUpdateNotificationImpl(batchSender, response)
    }

    /**
     * Actual updates handling.
     */
    abstract fun handleUpdateNotificationImpl(batchSender: IOfflineBatchSender, response: XmlResponseElement)
}
