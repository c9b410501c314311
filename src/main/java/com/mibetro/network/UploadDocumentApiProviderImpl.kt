/*
 * Queues one document chunk with sendMessage rather than the online send, optionally tying the
 * chunk to a local Wo id through a dependency attribute.
 */
package com.mibetro.network

import com.mibetro.common.messages.chunks.ChunkMessage
import com.mibetro.common.queue.IMessageManager
import com.mibetro.common.queue.dependency.WoIdDependencyAttribute
import mibetro.enterprise.shared.document.content.data.UploadDocumentApiProvider

class UploadDocumentApiProviderImpl(private val messageManager: IMessageManager) : UploadDocumentApiProvider {
    override suspend fun scheduleDocumentChunkUpload(
        sequenceId: String,
        chunkIndex: Int,
        chunkData: ByteArray,
        woLocalId: Int?
    ) {

        // A null woLocalId yields a null attribute, so the chunk is queued with no Wo dependency.
        val dependencyAttribute = woLocalId?.let(WoIdDependencyAttribute::fromLocalId)

        messageManager.sendMessage(
            ChunkMessage(dependencyAttribute, sequenceId, chunkIndex, chunkData)
        )
    }
}
