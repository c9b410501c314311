/*
 * Receives each undelivered status together with the task that produced it.
 */
package com.mibetro.common.ui.asynctask;

public interface AsyncTaskStatusCallback<TaskHandlerT extends AsyncTaskHandler> {
    void onStatusUpdate(MibetroAsyncTask<TaskHandlerT, ?> task, AsyncTaskStatus<?> taskStatus);
}
