/*
 * Keeps a service's lifecycle state (NotWorking, Alive, Stopping) and its stop event under one
 * lock. start() accepts only NotWorking, sets Alive, creates a new event and then calls startImpl
 * outside the lock. stop() moves Alive to Stopping and calls stopImpl. Subclasses call onAfterStop
 * when shutdown has really finished, which resets the state and signals the event.
 */
package com.mibetro.common.services;

import com.mibetro.common.Tools;
import com.mibetro.common.utils.concurrent.Waitable;
import com.mibetro.common.utils.concurrent.WaitableEvent;

import timber.log.Timber;

public abstract class BaseBackgroundService implements BackgroundService {
    protected final String TAG = Tools.getDebugLogTag(this);
    private final Object _lifeCycleLock = new Object();

    /**
     * Replaced by a fresh WaitableEvent on every start.
     */
    private WaitableEvent _stopWaitEvent = WaitableEvent.SIGNALED;
    private ServiceState _aliveState = ServiceState.NotWorking;

    @Override
    public final Waitable getStopWaitEvent() {
        synchronized (_lifeCycleLock) {
            return _stopWaitEvent;
        }
    }

    @Override
    public final ServiceState getAliveState() {
        synchronized (_lifeCycleLock) {
            return _aliveState;
        }
    }

    public final boolean isAlive() {
        synchronized (_lifeCycleLock) {
            return ServiceState.Alive == _aliveState;
        }
    }

    public void onAfterStop() {
        synchronized (_lifeCycleLock) {
            _aliveState = ServiceState.NotWorking;
            _stopWaitEvent.signalEvent();
        }
    }

    public abstract void startImpl(boolean hasPendingActions);

    abstract public void stopImpl();

    public final void start(boolean hasPendingActions) {
        synchronized (_lifeCycleLock) {
            // Stopping is rejected as well, so a restart must wait until onAfterStop has run.
            if (_aliveState != ServiceState.NotWorking) {
                throw new IllegalStateException("Can't start service " + getClass().getCanonicalName() + " that is not fully stopped yet: " + _aliveState);
            }
            _aliveState = ServiceState.Alive;
            _stopWaitEvent = new WaitableEvent();
        }
        // Called outside the lock, so startImpl can call back into the lifecycle getters.
        startImpl(hasPendingActions);
    }

    public final void stop() {
        // Reads the state without the lock, and uses it only for the log message.
        Timber.i("Stopping service " + getClass().getCanonicalName() + " state = " + _aliveState);
        boolean needStop = false;
        synchronized (_lifeCycleLock) {
            if (ServiceState.Alive == _aliveState) {
                _aliveState = ServiceState.Stopping;
                needStop = true;
            }
        }

        // Only the call that moved Alive to Stopping gets here, so stopImpl runs at most once per
        // start.
        if (needStop) {
            stopImpl();
        }
    }
}
