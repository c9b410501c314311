/*
 * One-shot event built on a CountDownLatch of one. signalEvent releases all current and later
 * waiters, and the event cannot be reset.
 */
package com.mibetro.common.utils.concurrent;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class WaitableEvent implements Waitable {
    /**
     * Shared instance that is already signaled, for callers that need a Waitable that never
     * blocks.
     */
    public static final WaitableEvent SIGNALED = createSignaled();

    private static WaitableEvent createSignaled() {
        WaitableEvent result = new WaitableEvent();
        result.signalEvent();
    
        return result;
    }

    private final CountDownLatch _countDownLatch = new CountDownLatch(1);

    @Override
    public boolean isSignaled() {
        synchronized (_countDownLatch) {
            return _countDownLatch.getCount() == 0;
        }
    }

    public void signalEvent() {
        synchronized (_countDownLatch) {
            // Calls after the first find the count at zero and have no effect.
            if (_countDownLatch.getCount() > 0) {
                _countDownLatch.countDown();
            }
        }
    }

    @Override
    public void await() throws InterruptedException {
        _countDownLatch.await();
    }

    @Override
    public boolean await(long timeoutMs) throws InterruptedException {
        // Returns true if the event is signaled within timeoutMs milliseconds, and false on
        // timeout.
        return _countDownLatch.await(timeoutMs, TimeUnit.MILLISECONDS);
    }
}
