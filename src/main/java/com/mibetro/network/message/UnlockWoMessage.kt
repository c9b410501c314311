/*
 * Builds the queued request that unlocks one work order on the server by sending its server id as
 * the "id" attribute of an unlockWorkOrder element. The reply is then handled by both the base
 * message class and the lock/unlock interface.
 */
package com.mibetro.network.message

import com.mibetro.common.jcservice.XmlRequest
import com.mibetro.common.jcservice.XmlResponseElement
import com.mibetro.common.queue.BaseSingleMessage
import com.mibetro.common.queue.dependency.WoIdDependencyAttribute
import com.mibetro.common.storage.StorageId
import kotlin.properties.Delegates

class UnlockWoMessage(
    private val woServerId: Int
) : BaseSingleMessage(WoIdDependencyAttribute(StorageId.fromServerId(woServerId))), LockUnlockWoMessage {

    /**
     * Delegates.notNull makes any read before assignment throw IllegalStateException, so these ids
     * must be set before anything reads them.
     */
    override var woConcurrencyId: Int by Delegates.notNull()
    override var offlineLockOwnerId: Int by Delegates.notNull()
    override var offlineLockOwnerName: String? = null
    override var offlineLockExpirationTime: Long? = null
    override var offlineLockWarningTime: Long? = null

    override fun getTagName(): String = "unlockWorkOrder"

    override fun fillRequest(request: XmlRequest) {
        request.attribute("id", woServerId)
    }

    override fun handleResponse(response: XmlResponseElement) {
        // Both supertypes provide handleResponse, so Kotlin requires naming each one explicitly;
        // the base message handling runs first, then the lock/unlock handling.
        super<BaseSingleMessage>.handleResponse(response)
        super<LockUnlockWoMessage>.handleResponse(response)
    }

}
