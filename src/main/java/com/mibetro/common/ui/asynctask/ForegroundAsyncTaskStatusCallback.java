/*
 * Status callback that passes progress messages and the finish signal directly to the
 * TaskProgressHandler given at construction, while the base class keeps the task handler.
 */
package com.mibetro.common.ui.asynctask;

public class ForegroundAsyncTaskStatusCallback<TaskHandlerT extends AsyncTaskHandler>
        extends BaseAsyncTaskStatusCallback<TaskHandlerT> {

    private final TaskProgressHandler _taskProgressHandler;

    public ForegroundAsyncTaskStatusCallback(TaskHandlerT taskHandler, TaskProgressHandler taskProgressHandler) {
        super(taskHandler);
        _taskProgressHandler = taskProgressHandler;
    }

    @Override
    public void onProgressUpdated(String progressMessage) {
        _taskProgressHandler.onProgressUpdated(progressMessage);
    }

    @Override
    public void onProgressFinished() {
        _taskProgressHandler.onProgressFinished();
    }
}
