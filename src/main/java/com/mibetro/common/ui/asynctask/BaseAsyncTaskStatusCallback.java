package com.mibetro.common.ui.asynctask;

import timber.log.Timber;

/**
 * <p/>
 * Common actions, that should be done for each AsyncTask status update: delivering the result,
 * the exception or the cancellation to the task handler and updating the progress UI.
 *
 */
public abstract class BaseAsyncTaskStatusCallback<TaskHandlerT extends AsyncTaskHandler>
    implements AsyncTaskStatusCallback<TaskHandlerT> {

  private final TaskHandlerT _taskHandler;

  public BaseAsyncTaskStatusCallback(TaskHandlerT handler) {
    _taskHandler = handler;
  }

  @Override
  public final void onStatusUpdate(MibetroAsyncTask<TaskHandlerT, ?> task, AsyncTaskStatus<?> status) {
    if (AsyncTaskStatus.Status.SUCCESS == status.getStatus()) {
      if (_taskHandler.isReadyForTaskResult()) {
        task.handleResult(status, _taskHandler);
        // The number is recorded only after handleResult returns. A throwing handler leaves it
        // unchanged.
        _taskHandler.onAfterHandledTaskResult(task);
      }
      else {
        //The view is not ready for the result, so the task is treated as cancelled
        Timber.d("Attempt to deliver result to not resumed activity  - handle task as cancelled");
        task.handleCancel();
      }
    }
    else if (AsyncTaskStatus.Status.EXCEPTION == status.getStatus()) {
      task.handleException(status, _taskHandler);
    }
    else if (AsyncTaskStatus.Status.CANCELED == status.getStatus()) {
      task.handleCancel();
    }
    else if (AsyncTaskStatus.Status.LOADING == status.getStatus()) {
      onProgressUpdated(_taskHandler.getString(status.getProgressMessage()));
    }
    // Only tasks that actually requested progress call onProgressFinished, and they do so for any
    // final status.
    if (status.getStatus().isFinal()) {
      if (task.isProgressWasShown()) {
        onProgressFinished();
      }
    }
  }

  public abstract void onProgressUpdated(String text);

  public abstract void onProgressFinished();
}
