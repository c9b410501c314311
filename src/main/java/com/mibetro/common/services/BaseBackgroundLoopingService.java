/*
 * Runs a service's work on its own Android looper thread, one unit per message, until the work
 * runs out or the service stops. The base class start() marks the service Alive and then calls
 * startImpl, which starts a LoopingThread. That thread prepares a Looper, registers the
 * UI-activation receiver, creates a Handler and loops. Each handled message calls
 * sendSingleMessage and posts the next message after getSleepInterval for as long as isEmpty is
 * false and the service is alive. wakeUp (also reached from the broadcast) posts an extra message.
 * stopImpl only quits the looper; when the thread ends, onAfterStop unregisters the receiver and
 * signals the stop event.
 */
package com.mibetro.common.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mibetro.common.core.BaseContext;

import mibetro.enterprise.database.orm.CommonPersistenceHelper;

import timber.log.Timber;

/**
 * Implemented as background thread that looping over some message queue.
 *
 * {@link #startImpl(boolean)} method starts the looping thread, which prepares the queue and processes messages.
 * {@link #stopImpl()} method signals to looping thread that it should terminate. It does not block execution of current thread. When looping thread shuts down completed the stop event is fired.
 */

public abstract class BaseBackgroundLoopingService<ContextT extends BaseContext> extends BaseBackgroundService implements BackgroundLoopingService {
    /**
     * Hides the base class TAG with the plain simple class name, and startImpl also uses it as the
     * looping thread's name.
     */
    protected final String TAG = getClass().getSimpleName();
    private final ContextT _context;
    private final Context _appContext;
    /**
     * Registered with a broadcast permission, so only senders that hold it reach the receiver.
     */
    private final IntentFilter _intentFilter = new IntentFilter("com.mibetro.common.ui.active.broadcast");
    /**
     * Because registerReceiver gets a null handler, onReceive runs on the main thread, and wakeUp
     * only posts a message to the looping thread.
     */
    private final BroadcastReceiver _broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.d("waking up service " + BaseBackgroundLoopingService.this + " on ui activation.");
            wakeUp();
        }
    };

    /**
     * Replaced by a new thread on each startImpl and null until the first start.
     */
    private LoopingThread _queue;

    public BaseBackgroundLoopingService(ContextT context, Context appContext) {
        _appContext = appContext;
        _context = context;
    }

    public final Context getAppContext(){
        return _appContext;
    }

    public final ContextT getContext(){
        return _context;
    }

    public final CommonPersistenceHelper getDBHelper(){
        return _context.getDBHelper();
    }

    public static class LoopingThread extends Thread {
        private final BaseBackgroundLoopingService _service;
        private final String TAG;
        /**
         * Written on the looping thread in run() and read from other threads by wakeUp and
         * stopLooper. It stays null until run() creates it.
         */
        private volatile Handler _handler;
        /**
         * Set by stopLooper; run() checks it once the handler exists, so an early stop still quits.
         */
        private volatile boolean _quitRequested;
        /**
         * Only numbers messages through arg1 for the log lines. The first message gets 1 and the
         * next gets 2.
         */
        private int _msgCounter = 0;
        public LoopingThread(BaseBackgroundLoopingService service, String tag) {
            super(tag);
            _service = service;
            TAG = tag+".LoopingThread";
        }

        /**
         * A wake-up that arrives before run() has created the handler is dropped.
         */
        public void wakeUp() {
            Timber.d("wakeUp %s", _handler != null);
            if (_handler != null) {
                _handler.sendMessage(getNextMessage());
            }
        }

        /**
         * If run() has not created the handler yet, the quit happens as soon as it does. Quitting
         * ends Looper.loop() without handling queued messages.
         */
        public void stopLooper() {
            _quitRequested = true;
            Handler handler = _handler;
            if (handler != null) {
                handler.getLooper().quit();
            }
        }

        private Message getNextMessage() {
            Message m = _handler.obtainMessage();
            m.arg1 = ++_msgCounter;
            return m;
        }


        public void run() {
            Timber.d("Preparing queue");

            // Must come before the Handler below, because Looper.myLooper() returns the looper
            // that this call creates for the thread.
            Looper.prepare();

            // A broadcast that arrives after this call but before the handler exists finds
            // _handler null, and its wake-up is lost.
            _service.registerUIStateReceiver();

            try {
                _handler = new Handler(Looper.myLooper()) {
                    public void handleMessage(Message msg) {
                        Timber.i("Processing message %s", msg.arg1);
                        try {
                            _service.sendSingleMessage();
                        } finally {
                            // Runs in finally, so a unit that throws still reschedules. The
                            // exception then leaves Looper.loop, and run's finally stops the
                            // service.
                            if (!_service.isEmpty()) {
                                // stop() has already switched the state to Stopping, so no new
                                // message is chained after a stop request.
                                if (_service.isAlive()) {
                                    long interval = _service.getSleepInterval();
                                    Message next = getNextMessage();
                                    // The interval is in milliseconds, so 30000 is logged as 30.0.
                                    sendMessageDelayed(next, interval);
                                    Timber.i(TAG, "Reschedule message sending once again after " + (interval / 1000.) + ". msgID = " + next.arg1);
                                } else {
                                    Timber.i("Service queue is not empty but service is not alive.");
                                }
                            }
                        }
                    }
                };

                // stopLooper sets the flag before it reads _handler, and run() sets _handler
                // before it reads the flag, so at least one of them quits the looper. A quit
                // before loop() makes loop() return at once.
                if (_quitRequested) {
                    Looper.myLooper().quit();
                }

                Timber.d("Queue is ready to loop " + LoopingThread.this + " " + _service);
                Looper.loop();
                Timber.d("Stopped looping " + LoopingThread.this + " " + _service);
            } finally {
                // In finally, so the receiver is unregistered and the stop event is signalled
                // however the loop ends.
                _service.onAfterStop();
            }
        }
    }

    @Override
    public void startImpl(boolean hasPendingActions) {
        Timber.d("Start looping service");
        _queue = new LoopingThread(this, TAG);
        _queue.start();
    }

    @Override
    public void stopImpl() {
        Timber.d("Stop looping service %s", _queue != null);
        if(_queue != null) {
            _queue.stopLooper();
        }
    }

    public void registerUIStateReceiver() {
        _appContext.registerReceiver(_broadcastReceiver, _intentFilter,
                "com.mibetro.enterprise.permission.UI_STATE", null);
    }

    public void unregisterUIStateReceiver() {
        _appContext.unregisterReceiver(_broadcastReceiver);
    }

    @Override
    public void onAfterStop() {
        unregisterUIStateReceiver();
        super.onAfterStop();
    }

    @Override
    public final void wakeUp() {
        Timber.d("wakeUp %s", _queue != null);
        if (isAlive()) {
            _queue.wakeUp();
        }
    }
}
