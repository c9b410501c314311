/*
 * Sends an "assetForOffline" request carrying the asset id and, when the response arrives, reads
 * its id, modelId, name and path attributes into an ApiAsset kept in memory for the caller.
 */
package com.mibetro.network.message

import com.mibetro.common.MissingLocalObjectException
import com.mibetro.common.jcservice.XmlRequest
import com.mibetro.common.jcservice.XmlResponseElement
import com.mibetro.common.queue.BaseSingleMessage
import mibetro.enterprise.shared.wo.offline.data.api.ApiAsset
import kotlin.properties.Delegates

class AssetDetailsMessage(private val assetId: Int) : BaseSingleMessage() {

    /**
     * Reading this before handleResponse has assigned it throws IllegalStateException, so callers
     * must wait for the response first.
     */
    var asset: ApiAsset by Delegates.notNull()
        private set

    override fun getTagName(): String {
        return "assetForOffline"
    }

    override fun fillRequest(request: XmlRequest) {
        request.attribute("id", assetId)
    }

    @Throws(MissingLocalObjectException::class)
    override fun handleResponse(response: XmlResponseElement) {
        super.handleResponse(response)

        val id = response.getIntAttribute("id")
        val modelId = response.getIntAttribute("modelId")
        val name = response.getAttributeValue("name")
        val path = response.getAttributeValue("path")

        asset = ApiAsset(id, modelId, name, path)
    }
}
