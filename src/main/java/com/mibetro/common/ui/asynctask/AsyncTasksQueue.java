/*
 * Process-wide foreground task queue: a TaskQueue constructed with false and exposed as one shared
 * instance.
 */
package com.mibetro.common.ui.asynctask;

public class AsyncTasksQueue extends TaskQueue {

    private static final AsyncTasksQueue _globalQueue = new AsyncTasksQueue();

    public AsyncTasksQueue(){
        super(false);
    }

    public static AsyncTasksQueue getGlobalQueue() {
        return _globalQueue;
    }

}
