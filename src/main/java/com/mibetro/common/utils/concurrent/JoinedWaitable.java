/*
 * Combines several Waitable objects into one that counts as signaled only when every member is.
 * Waiting blocks on each member in array order.
 */
package com.mibetro.common.utils.concurrent;

import java.util.List;

import timber.log.Timber;

public class JoinedWaitable implements Waitable {
    private static final String TAG = "JoinedWaitable";

    private final Waitable[] _waitables;

    public JoinedWaitable(Waitable... waitables) {
        _waitables = waitables;
    }

    /**
     * The list is copied into an array, so later changes to the list are not seen.
     */
    public JoinedWaitable(List<? extends Waitable> waitables) {
        this(waitables.toArray(new Waitable[waitables.size()]));
    }

    @Override
    public boolean isSignaled() {
        for (Waitable waitable : _waitables) {
            if (!waitable.isSignaled()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void await() throws InterruptedException {
        for (Waitable waitable : _waitables) {
            waitable.await();
        }
    }

    @Override
    public boolean await(long timeout) throws InterruptedException {
        // The millisecond timeout is one budget shared across all members. With 1000 ms, if the
        // first member takes 700 ms, the next gets 300 ms.
        long start = System.nanoTime();
        long remaining = timeout;

        for (Waitable waitable : _waitables) {
            if (!waitable.await(remaining)) {
                return false;
            }

            long current = System.nanoTime();

            // A clock that appears to go backwards is treated as failure.
            if (current < start) {
                Timber.e("Cur time " + current + " is less than start time " + start);
                return false;
            }
            // elapsed nanoseconds converted to milliseconds
            remaining = timeout - (current - start) / 1000000;

            // Once the budget is spent, the result falls back to a non-blocking check of all
            // members, so members that are already signaled still count.
            if (remaining <= 0) {
                boolean signaled = isSignaled();

                Timber.i("Timeout is out " + timeout + ". Check if already signaled: " + signaled);

                return signaled;
            }
        }

        return true;
    }
}
