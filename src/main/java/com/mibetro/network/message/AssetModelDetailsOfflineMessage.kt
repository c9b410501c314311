/*
 * Requests an asset model by id and saves the result in the offline repository rather than
 * returning it. The model id is written to the parcel after the base class fields and read back in
 * the same order, so the message can be rebuilt when restored. On response, base handling runs
 * first. The id, typeId and task children then become an ApiAssetModel, which a repository
 * obtained through a Hilt entry point stores.
 */
package com.mibetro.network.message

import com.mibetro.common.MissingLocalObjectException
import com.mibetro.common.jcservice.XmlRequest
import com.mibetro.common.jcservice.XmlResponseElement
import com.mibetro.common.queue.BaseOfflineMessage
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import mibetro.enterprise.shared.wo.offline.data.api.ApiAssetModel
import mibetro.enterprise.shared.wo.offline.data.api.ApiAssetModelTask
import mibetro.enterprise.shared.wo.offline.data.repository.OfflineAssetSharedRepository
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.runBlocking

class AssetModelDetailsOfflineMessage: BaseOfflineMessage {

    private val modelId: Int

    constructor(modelId: Int): super() {
        this.modelId = modelId
    }

    /**
     * Reads modelId after the base fields, mirroring writeToParcel; changing the order on either
     * side breaks restoring saved messages.
     */
    constructor(reader: ParcelReader): super(reader) {
        modelId = reader.readInt()
    }

    override fun writeToParcel(dest: ParcelWriter) {
        super.writeToParcel(dest)
        dest.writeInt(modelId)
    }

    override fun getTagName(): String {
        return "assetModel"
    }

    override fun fillRequest(request: XmlRequest) {
        request.attribute("id", modelId)
    }

    @Throws(MissingLocalObjectException::class)
    override fun handleResponse(response: XmlResponseElement) {
        super.handleResponse(response)

        val model = ApiAssetModel(
            response.getIntAttribute("id"),
            response.getIntAttribute("typeId"),
            parseTasks(response)
        )
        // The entry point is resolved from the application context on each response, so the
        // message holds no repository reference and none is written to the parcel.
        val context = context.androidContext
        val assetModelDetailsOfflineMessageEntryPoint = EntryPointAccessors.fromApplication(
            context,
            AssetModelDetailsOfflineMessageEntryPoint::class.java
        )
        val assetRepository = assetModelDetailsOfflineMessageEntryPoint.provideAssetModelRepository()
        // Blocks until storeAssetModel completes, so the model is saved before handleResponse
        // returns.
        runBlocking {
            assetRepository.storeAssetModel(model)
        }
    }

    private fun parseTasks(response: XmlResponseElement): List<ApiAssetModelTask> {
        return response.getChildren("assetTask").map {
            val taskId = it.getIntAttribute("id")
            val taskName = it.getAttributeValue("name")
            val isDefault = it.getBoolAttribute("isDefaultTask")


            ApiAssetModelTask(taskId, taskName, isDefault)
        }
    }

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface AssetModelDetailsOfflineMessageEntryPoint {
        fun provideAssetModelRepository(): OfflineAssetSharedRepository
    }
}
