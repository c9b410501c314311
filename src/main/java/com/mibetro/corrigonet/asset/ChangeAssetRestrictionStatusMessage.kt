/*
 * Builds a single queue message that sets or clears one asset's restricted flag: the two factories
 * fix the flag, and fillRequest writes the id and flag as attributes of a request tagged "uars".
 */
package com.mibetro.corrigonet.asset

import com.mibetro.common.jcservice.XmlRequest
import com.mibetro.common.queue.BaseSingleMessage

class ChangeAssetRestrictionStatusMessage(private val assetId: Int,
                                          private val restricted: Boolean) : BaseSingleMessage() {

    companion object {

        @JvmStatic
        fun markAsRestricted(assetId: Int): ChangeAssetRestrictionStatusMessage {
            return ChangeAssetRestrictionStatusMessage(assetId, true)
        }

        @JvmStatic
        fun clearRestrictions(assetId: Int): ChangeAssetRestrictionStatusMessage {
            return ChangeAssetRestrictionStatusMessage(assetId, false)
        }
    }

    override fun fillRequest(request: XmlRequest?) {
        // With a null request both attributes are skipped and nothing is written.
        request?.attribute("id", assetId)
        request?.attribute("restricted", restricted)
    }

    override fun getTagName(): String = "uars"
}
