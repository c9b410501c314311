/*
 * Combines immediate sending, inherited from MessageSender, with the queue's enqueue, wake-up and
 * emptiness check.
 */
package com.mibetro.common.queue;

/**
 * Entry point for sending messages: queued through the persistent offline queue, or online at once
 * (after the queue has been sent).
 */
public interface IMessageManager extends MessageSender {

    /**
     * Puts the message into the persistent queue and returns; the queue sends it later.
     */
    void sendMessage(OfflineMessage message);

    /**
     * Wakes the queue so it tries to send at once.
     */
    void wakeUp();

    /**
     * Whether the persistent queue has nothing left to send.
     */
    boolean isEmpty();
}
