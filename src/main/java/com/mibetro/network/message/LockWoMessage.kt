/*
 * Asks the server to lock one work order, given by its server id, and queues the request with a
 * dependency attribute keyed on that work order. It inherits two handleResponse implementations,
 * so its override runs the base single-message handling first and then the shared lock-field
 * parsing.
 */
package com.mibetro.network.message

import com.mibetro.common.jcservice.XmlRequest
import com.mibetro.common.jcservice.XmlResponseElement
import com.mibetro.common.queue.BaseSingleMessage
import com.mibetro.common.queue.dependency.WoIdDependencyAttribute
import com.mibetro.common.storage.StorageId
import kotlin.properties.Delegates

class LockWoMessage(private val woServerId: Int):
	BaseSingleMessage(WoIdDependencyAttribute(StorageId.fromServerId(woServerId))), LockUnlockWoMessage {

		override fun fillRequest(request: XmlRequest) {
			request.attribute("id", woServerId)
		}

		override fun handleResponse(response: XmlResponseElement) {
			// Both supertypes define handleResponse, so super<...> chooses each one explicitly.
			super<BaseSingleMessage>.handleResponse(response)
			super<LockUnlockWoMessage>.handleResponse(response)
		}

		/**
		 * Delegates.notNull throws IllegalStateException if read before handleResponse has set the
		 * value.
		 */
		override var woConcurrencyId: Int by Delegates.notNull()
		override var offlineLockOwnerId: Int by Delegates.notNull()
		override var offlineLockOwnerName: String? = null
		override var offlineLockExpirationTime: Long? = null
		override var offlineLockWarningTime: Long? = null

	override fun getTagName() = "lockWorkOrder"
}
