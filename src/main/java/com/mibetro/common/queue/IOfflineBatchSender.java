/*
 * Each addMessage call hands one offline message over for batching.
 */
package com.mibetro.common.queue;

/**
 * Collects offline messages and puts them into the queue in batches.
 */
public interface IOfflineBatchSender {

    void addMessage(OfflineMessage offlineMessage);
}
