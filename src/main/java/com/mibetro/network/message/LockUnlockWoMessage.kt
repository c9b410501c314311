/*
 * Shared response handling for work-order lock messages. It copies the work order's concurrency id
 * and the offline lock owner, name and times from the response into properties that each
 * implementer must declare.
 */
package com.mibetro.network.message

import com.mibetro.common.jcservice.XmlResponseElement

interface LockUnlockWoMessage {
	fun handleResponse(response: XmlResponseElement) {
		woConcurrencyId = response.getIntAttribute("cid")
		offlineLockOwnerId = response.getIntAttribute("offlineLockOwnerId")
		// When the owner id is 0 the name attribute is not read and the name becomes null.
		offlineLockOwnerName = if (offlineLockOwnerId != 0) {
			response.getAttributeValue("offlineLockOwnerName")
		} else null

		offlineLockExpirationTime = response.getUtcDateAttribute("offlineLockExpirationTime")
		offlineLockWarningTime = response.getUtcDateAttribute("offlineLockWarningTime")
	}

	var woConcurrencyId: Int
	var offlineLockOwnerId: Int
	var offlineLockOwnerName: String?
	var offlineLockExpirationTime: Long?
	var offlineLockWarningTime: Long?
}
