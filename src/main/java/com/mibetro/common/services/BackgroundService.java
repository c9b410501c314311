package com.mibetro.common.services;

import com.mibetro.common.utils.concurrent.Waitable;

/**
 * A service that runs in the background between start and stop. Stop does not block; the stop
 * wait event is signaled when the service has really stopped.
 */
public interface BackgroundService {

    enum ServiceState {
        NotWorking,
        Alive,
        Stopping
    }

    /**
     * @param hasPendingActions true to run the first piece of work at once
     */
    void start(boolean hasPendingActions);

    void stop();

    ServiceState getAliveState();

    Waitable getStopWaitEvent();
}
