/*
 * Defines the steps of a send loop: send one message, check the queue, then pause for
 * getSleepInterval unless woken early.
 */
package com.mibetro.common.services;

/**
 * Background service that keeps sending single messages from its own queue, sleeping between
 * sends while the queue is not empty.
 */
public interface BackgroundLoopingService extends BackgroundService {

    /**
     * Sends the next message of the queue; errors are handled inside.
     */
    void sendSingleMessage();

    /**
     * Whether the service's own queue has no message left; while it still has one, the loop keeps
     * going.
     */
    boolean isEmpty();

    /**
     * Delay before the next send, in milliseconds.
     */
    long getSleepInterval();

    /**
     * Makes the looping thread send at once instead of waiting out its sleep.
     */
    void wakeUp();
}
