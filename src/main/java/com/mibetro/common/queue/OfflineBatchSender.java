/*
 * Groups offline messages into batches of up to twenty before handing them to the message
 * manager's queue, keeping their order. Plain messages collect in a pending batch, which is queued
 * when it reaches twenty or when flush is called. A message that is already a batch first flushes
 * the pending one, then is queued on its own. A partial batch is queued only by an explicit flush.
 */
package com.mibetro.common.queue;

public class OfflineBatchSender implements IOfflineBatchSender {

    /**
     * Maximum number of messages in batch.
     */
    private static final int MAX_BATCH_SIZE = 20;
    private final IMessageManager _messageManager;
    private OfflineBatchMessage _currentBatchMessage = null;

    public OfflineBatchSender(IMessageManager messageManager) {
        _messageManager = messageManager;
    }

    @Override
    public void addMessage(OfflineMessage offlineMessage) {
        if (offlineMessage instanceof GenericBatchMessage) {
            flush(); // send the pending batch first to keep the order
            _messageManager.sendMessage(offlineMessage);
        } else {
            if (_currentBatchMessage == null) {
                _currentBatchMessage = new OfflineBatchMessage();
            }
            _currentBatchMessage.addMessage(offlineMessage);
            // The batch is flushed and replaced the moment it reaches 20, so an equality check is
            // enough.
            if (_currentBatchMessage.getMessagesCount() == MAX_BATCH_SIZE) {
                flush();
            }
        }
    }

    public void flush() {
        if (_currentBatchMessage != null) {
            _messageManager.sendMessage(_currentBatchMessage);
            _currentBatchMessage = null;
        }
    }
}
