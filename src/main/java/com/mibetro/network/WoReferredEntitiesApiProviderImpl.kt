/*
 * Fetches or schedules the assets, asset models and corrective work tasks that a Wo refers to, and
 * takes or releases an offline lock on a Wo. The online load builds one message per asset id and
 * per model id, plus at most one task message. It sends them in a single OnlineBatchMessage and
 * then reads the results back from the same message objects. Offline sync builds the offline
 * counterparts into an OfflineBatchMessage that is queued with sendMessage. Lock calls send a lock
 * or unlock message online and copy its lock fields into a result.
 */
package com.mibetro.network

import com.mibetro.common.queue.GenericBatchMessage
import com.mibetro.common.queue.IMessageManager
import com.mibetro.common.queue.Message
import com.mibetro.common.queue.OfflineBatchMessage
import com.mibetro.common.queue.OnlineBatchMessage
import com.mibetro.network.message.AssetDetailsMessage
import com.mibetro.network.message.AssetDetailsOfflineMessage
import com.mibetro.network.message.AssetModelDetailsMessage
import com.mibetro.network.message.AssetModelDetailsOfflineMessage
import com.mibetro.network.message.CorrectiveWorkTasksMessage
import com.mibetro.network.message.CorrectiveWorkTasksOfflineMessage
import com.mibetro.network.message.LockUnlockWoMessage
import com.mibetro.network.message.LockWoMessage
import com.mibetro.network.message.UnlockWoMessage
import mibetro.enterprise.shared.wo.offline.data.api.ApiWoOfflineLock
import mibetro.enterprise.shared.wo.offline.data.api.ApiWoOfflineLockUpdateResult
import mibetro.enterprise.shared.wo.offline.data.api.ApiWoReferredEntities
import mibetro.enterprise.shared.wo.offline.data.api.ApiWoReferredEntityIds
import mibetro.enterprise.shared.wo.offline.data.api.WoReferredEntitiesApiProvider

class WoReferredEntitiesApiProviderImpl(private val messageManager: IMessageManager) : WoReferredEntitiesApiProvider {
    /**
     * Results come back in the order of assetIds and modelIds. For example, two asset ids and no
     * procedure ids send a two-message batch and return two assets, no models and an empty task
     * list.
     */
    override suspend fun loadWoReferredEntities(offlineBatchRequest: ApiWoReferredEntityIds): ApiWoReferredEntities {
        val assetDetailsMessages = offlineBatchRequest.assetIds.map(::AssetDetailsMessage)
        val assetModelDetailsMessages = offlineBatchRequest.modelIds.map(::AssetModelDetailsMessage)
        // An empty procedure id list creates no task message, so nothing is requested for tasks
        // and orEmpty turns the null into an empty list.
        val correctiveWorkTasksMessage =
                if (offlineBatchRequest.procedureIds.isEmpty()) null
                else CorrectiveWorkTasksMessage(offlineBatchRequest.procedureIds)

        val partList = mutableListOf<Message>().also {
            it += assetDetailsMessages
            it += assetModelDetailsMessages
            if (correctiveWorkTasksMessage != null) {
                it += correctiveWorkTasksMessage
            }
        }
        // When all id lists are empty, nothing is sent, yet a result with empty lists is still
        // returned.
        if (partList.isNotEmpty()) {
            // The fold adds each part in order to one OnlineBatchMessage, so all parts travel in a
            // single online send.
            messageManager.sendMessageOnline(
                    partList.fold(OnlineBatchMessage() as GenericBatchMessage<Message>) { acc, m -> acc.also { it.addMessage(m) } }
            )
        }
        return ApiWoReferredEntities(
                assetDetailsMessages.map(AssetDetailsMessage::asset),
                assetModelDetailsMessages.map(AssetModelDetailsMessage::model),
                correctiveWorkTasksMessage?.tasks.orEmpty(),
        )
    }

    /**
     * This only queues the batch and returns nothing. The batch is queued even when every id list
     * is empty, since there is no emptiness check here.
     */
    suspend fun scheduleOfflineDataSync(offlineBatchRequest: ApiWoReferredEntityIds) {
        val offlineBatchMessage = OfflineBatchMessage()

        offlineBatchRequest.assetIds.map(::AssetDetailsOfflineMessage).forEach {
            offlineBatchMessage.addMessage(it)
        }
        offlineBatchRequest.modelIds.map(::AssetModelDetailsOfflineMessage).forEach {
            offlineBatchMessage.addMessage(it)
        }
        // As in the online load, the task message is added only for a non-empty procedure id list.
        offlineBatchRequest.procedureIds.takeIf { it.isNotEmpty() }
            ?.let(::CorrectiveWorkTasksOfflineMessage)
            ?.let { offlineBatchMessage.addMessage(it) }

        messageManager.sendMessage(offlineBatchMessage)
    }

    /**
     * The lock state is read from the same message after sendMessageOnline returns.
     */
    override suspend fun obtainWoOfflineLock(woServerId: Int): ApiWoOfflineLockUpdateResult {
        return LockWoMessage(woServerId).also {
            messageManager.sendMessageOnline(it)
        }.let(::createWoLockUpdateResult)
    }

    override suspend fun releaseWoOfflineLock(woServerId: Int): ApiWoOfflineLockUpdateResult {
        return UnlockWoMessage(woServerId).also {
            messageManager.sendMessageOnline(it)
        }.let(::createWoLockUpdateResult)
    }

    /**
     * Lock and unlock messages share LockUnlockWoMessage, so one mapper copies the owner id, owner
     * name, expiration time and warning time into the lock and pairs it with the Wo concurrency
     * id.
     */
    private fun createWoLockUpdateResult(lockMessage: LockUnlockWoMessage) =
        ApiWoOfflineLockUpdateResult(
            ApiWoOfflineLock(
                lockMessage.offlineLockOwnerId,
                lockMessage.offlineLockOwnerName,
                lockMessage.offlineLockExpirationTime,
                lockMessage.offlineLockWarningTime
            ),
            lockMessage.woConcurrencyId
        )
}
