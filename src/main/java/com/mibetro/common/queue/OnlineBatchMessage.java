/*
 * Batch type for online sending; its elements may be any Message, not only an OfflineMessage.
 */
package com.mibetro.common.queue;

/**
 * Batch of messages sent online in one request; it is never queued, so it is not parcelled.
 */
public class OnlineBatchMessage extends GenericBatchMessage<Message> {

    public OnlineBatchMessage() {
        super();
    }
}
