/*
 * Reacts to server update notifications for asset models by queuing offline messages: notified ids
 * that are stored locally get a details request, and the rest get a cleanup message.
 */
package com.mibetro.corrigonet.wo

import com.mibetro.common.jcservice.XmlResponseElement
import com.mibetro.common.queue.IOfflineBatchSender
import com.mibetro.corrigonet.poll.ServerUpdateHandler
import com.mibetro.network.message.AssetModelDetailsOfflineMessage
import mibetro.enterprise.shared.wo.offline.data.repository.OfflineAssetSharedRepository
import kotlinx.coroutines.runBlocking

class AssetModelUpdateHandler(
    private val repository: OfflineAssetSharedRepository,
) : ServerUpdateHandler() {
    override val tagName: String = "assetModels"

    override fun handleUpdateNotificationImpl(
        batchSender: IOfflineBatchSender,
        response: XmlResponseElement,
    ) {
        val assetModelIds = response.getIntListAttribute("ids")
        // Runs the repository lookup on the calling thread, blocking it until the stored ids come
        // back.
        val storedAssetModelIds = runBlocking { repository.fetchStoredAssetModelIds(assetModelIds).toSet() }
        // Updated models not stored locally are cleaned up; stored ones get their details refreshed.
        val assetModelForDeleteIds = assetModelIds.subtract(storedAssetModelIds)
        // For ids [1, 2, 3] with only 2 stored, cleanup messages go out for 1 and 3 and a details
        // message goes out for 2.
        assetModelForDeleteIds.forEach { assetModelId ->
            batchSender.addMessage(RmsCleanupMessage("assetModel", assetModelId))
        }
        storedAssetModelIds.forEach { assetModelId ->
            batchSender.addMessage(AssetModelDetailsOfflineMessage(assetModelId))
        }
    }
}
