/*
 * Requests the same asset data as the in-memory variant but stores the parsed ApiAsset in the
 * offline repository instead of keeping it. As an offline message it can be written to and rebuilt
 * from a parcel, with the asset id stored after the base fields. At response time a Hilt entry
 * point on the application context supplies the repository.
 */
package com.mibetro.network.message

import com.mibetro.common.MissingLocalObjectException
import com.mibetro.common.jcservice.XmlRequest
import com.mibetro.common.jcservice.XmlResponseElement
import com.mibetro.common.queue.BaseOfflineMessage
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import mibetro.enterprise.shared.wo.offline.data.api.ApiAsset
import mibetro.enterprise.shared.wo.offline.data.repository.OfflineAssetSharedRepository
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.runBlocking

class AssetDetailsOfflineMessage : BaseOfflineMessage {

    /**
     * The value passed to the first constructor as modelId is stored here and sent as the
     * request's id attribute.
     */
    private val assetId: Int

    constructor(modelId: Int): super() {
        this.assetId = modelId
    }

    /**
     * Reads the id after the base fields, matching the order writeToParcel writes them; changing
     * either side breaks restoring saved messages.
     */
    constructor(reader: ParcelReader): super(reader) {
        assetId = reader.readInt()
    }

    override fun writeToParcel(dest: ParcelWriter) {
        super.writeToParcel(dest)
        dest.writeInt(assetId)
    }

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

        val asset = ApiAsset(id, modelId, name, path)

        val context = context.androidContext

        val assetDetailsOfflineMessageEntryPoint = EntryPointAccessors.fromApplication(
            context,
            AssetDetailsOfflineMessageEntryPoint::class.java
        )
        val assetRepository = assetDetailsOfflineMessageEntryPoint.provideAssetModelRepository()
        // runBlocking waits for the suspending store, so handleResponse returns only once the
        // asset is saved, blocking the calling thread meanwhile.
        runBlocking {
            assetRepository.storeAsset(asset)
        }

    }


    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface AssetDetailsOfflineMessageEntryPoint {
        fun provideAssetModelRepository(): OfflineAssetSharedRepository
    }
}
