/*
 * Process-wide background task queue: a TaskQueue constructed with true and exposed as one shared
 * instance.
 */
package com.mibetro.common.ui.asynctask;

public class BackgroundTasksQueue extends TaskQueue {

    private static final BackgroundTasksQueue _globalQueue = new BackgroundTasksQueue();

    public BackgroundTasksQueue(){
        super(true);
    }

    public static BackgroundTasksQueue getGlobalQueue() {
        return _globalQueue;
    }

}
