/*
 * Requests an asset model by id under the "assetModel" tag and builds an ApiAssetModel held in
 * memory. The model combines the response's id and typeId with one ApiAssetModelTask per
 * "assetTask" child element.
 */
package com.mibetro.network.message

import com.mibetro.common.MissingLocalObjectException
import com.mibetro.common.jcservice.XmlRequest
import com.mibetro.common.jcservice.XmlResponseElement
import com.mibetro.common.queue.BaseSingleMessage
import mibetro.enterprise.shared.wo.offline.data.api.ApiAssetModel
import mibetro.enterprise.shared.wo.offline.data.api.ApiAssetModelTask
import kotlin.properties.Delegates

class AssetModelDetailsMessage(private val modelId: Int) : BaseSingleMessage() {

    /**
     * Throws IllegalStateException if read before handleResponse has set it.
     */
    var model: ApiAssetModel by Delegates.notNull()
        private set

    override fun getTagName(): String {
        return "assetModel"
    }

    override fun fillRequest(request: XmlRequest) {
        request.attribute("id", modelId)
    }

    @Throws(MissingLocalObjectException::class)
    override fun handleResponse(response: XmlResponseElement) {
        super.handleResponse(response)

        model = ApiAssetModel(
            response.getIntAttribute("id"),
            response.getIntAttribute("typeId"),
            parseTasks(response)
        )
    }

    /**
     * Maps each assetTask child, in the order getChildren returns them, to a task built from its
     * id, name and isDefaultTask flag; a response with no such children yields an empty list.
     */
    private fun parseTasks(response: XmlResponseElement): List<ApiAssetModelTask> {
        return response.getChildren("assetTask").map {
            val taskId = it.getIntAttribute("id")
            val taskName = it.getAttributeValue("name")
            val isDefault = it.getBoolAttribute("isDefaultTask")


            ApiAssetModelTask(taskId, taskName, isDefault)
        }
    }
}
