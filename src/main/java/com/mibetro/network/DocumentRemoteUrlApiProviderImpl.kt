/*
 * Resolves a document reference to a temporary URL by sending a GetDocumentUrlMessage online on
 * the given dispatcher. The URL and relative flag that the message carries after the send then go
 * to DocumentUrl, which produces the final string with the client or throws.
 */
package com.mibetro.network

import com.mibetro.common.queue.IMessageManager
import com.mibetro.corrigonet.jcservice.Client
import com.mibetro.corrigonet.ui.document.DocumentUrl
import com.mibetro.corrigonet.ui.document.GetDocumentUrlMessage
import mibetro.enterprise.shared.document.content.data.DocumentRemoteUrlApiProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DocumentRemoteUrlApiProviderImpl constructor(
    val messageManager: IMessageManager,
    val client: Client,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : DocumentRemoteUrlApiProvider {

    /**
     * Internal and external lookups share one path and differ only in the externalUrl flag, which
     * is false here and true below.
     */
    override suspend fun fetchDocumentInternalUrl(docRef: String): String = fetchDocumentUrl(docRef, false)
    override suspend fun fetchDocumentExternalUrl(docRef: String): String = fetchDocumentUrl(docRef, true)

    private suspend fun fetchDocumentUrl(docRef: String, externalUrl: Boolean): String = withContext(dispatcher) {
        val message = GetDocumentUrlMessage(docRef, externalUrl)
        // tempDocUrl and isRelativeUrl are read from this same message object, so this send must
        // complete before they are used.
        messageManager.sendMessageOnline(message)
        DocumentUrl.getInstance(message.tempDocUrl, message.isRelativeUrl)
            .getDocTempUrlOrThrow(client)
    }
}
