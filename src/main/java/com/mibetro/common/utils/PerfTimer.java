/*
 * Measures elapsed wall-clock time for a named operation and logs each checkpoint with total and
 * since-last milliseconds. Call start before print or stop.
 */
package com.mibetro.common.utils;

import timber.log.Timber;

public enum PerfTimer {
    WO_DETAILS_LOADING,
    WO_DETAILS_SCREEN_UPDATE;

    private long start;
    private long last;
    private boolean running = false;
    private int counter = 0;

    private static final String TAG = "PerfTimer";

    public void start() {
        running = true;
        counter = 0;
        start = System.currentTimeMillis();
        last = start;
    }


    /**
     * Throws unless started. For example, start at 1000 ms, then print at 1250 and at 1400, logs
     * 250/250 and then 400/150.
     */
    public void print(String message) {
        if (!running) {
            throw new RuntimeException("Invalid state: " + running);
        }

        counter++;

        long now = System.currentTimeMillis();

        Timber.i("%s - %d/%s : %d msecs/%d msecs", this.toString(), counter, message, now - start, now - last);

        last = now;
    }

    public void stop() {
        print("PerfTimer Stop");

        running = false;
    }
}
