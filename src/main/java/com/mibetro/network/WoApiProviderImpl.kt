/*
 * Loads Wo details by sending a WODetailsMessage online for a server id, switched onto the given
 * dispatcher, which defaults to IO.
 */
package com.mibetro.network

import com.mibetro.common.queue.IMessageManager
import com.mibetro.common.storage.StorageId
import com.mibetro.corrigonet.wo.WODetailsMessage
import mibetro.enterprise.shared.wo.offline.data.api.WoApiProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WoApiProviderImpl constructor(
    private val messageManager: IMessageManager,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : WoApiProvider {

    /**
     * The return type is inferred from sendMessageOnline, because the message's own result is not
     * read here.
     */
    override suspend fun loadWoDetails(woServerId: Int) = withContext(dispatcher) {
        messageManager.sendMessageOnline(
            WODetailsMessage(StorageId.fromServerId(woServerId), true)
        )
    }
}
