/*
 * Lets a thread poll the signal with isSignaled, or block on it with or without a timeout.
 */
package com.mibetro.common.utils.concurrent;

/**
 * Something a thread can wait for until it is signaled.
 */
public interface Waitable {
    boolean isSignaled();

    void await() throws InterruptedException;

    /**
     * @return false if not signaled within timeoutMs milliseconds
     */
    boolean await(long timeoutMs) throws InterruptedException;
}
