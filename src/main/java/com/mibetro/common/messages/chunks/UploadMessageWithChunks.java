/*
 * A queued message that is completed by passing it a ChunksInfo describing the chunks sent before
 * it.
 */
package com.mibetro.common.messages.chunks;

import com.mibetro.common.queue.OfflineMessage;

/**
 * Queued message that finalizes an upload whose content went before it as chunk messages. The
 * chunks info must be set before the message builds its request.
 */
public interface UploadMessageWithChunks extends OfflineMessage {

    void setChunksInfo(ChunksInfo chunksInfo);
}
