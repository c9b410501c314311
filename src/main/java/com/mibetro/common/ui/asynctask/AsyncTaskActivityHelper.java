/*
 * Activity-side helper that routes tasks into the two process-wide queues. Each task goes in with
 * the activity as its owner and with the status sink that receives its updates. Foreground tasks
 * go to AsyncTasksQueue and background tasks to BackgroundTasksQueue.
 */
package com.mibetro.common.ui.asynctask;

import androidx.annotation.NonNull;

import com.mibetro.common.ui.core.MibetroActivity;

public class AsyncTaskActivityHelper<ActivityT extends MibetroActivity>
        extends BaseAsyncTaskHelper<ActivityT> {

    /**
     * Typed reference handed to the queues as the task owner.
     */
    private final ActivityT _activity;

    public AsyncTaskActivityHelper(@NonNull ActivityT activity) {
        super(activity);
        _activity = activity;
    }

    @Override
    public <Result, HandlerT extends AsyncTaskHandler> void executeTaskImpl(
            @NonNull MibetroAsyncTask<HandlerT, Result> task,
            @NonNull AsyncTaskStatusLiveData<ActivityT> taskStatusLiveData) {
        AsyncTasksQueue.getGlobalQueue().enqueueTask(_activity, task, taskStatusLiveData);
    }

    @Override
    public <Result, HandlerT extends AsyncTaskHandler> void executeBackgroundTaskImpl(
            @NonNull MibetroAsyncTask<HandlerT, Result> task,
            @NonNull AsyncTaskStatusLiveData<ActivityT> taskStatusLiveData) {
        BackgroundTasksQueue.getGlobalQueue().enqueueTask(_activity, task, taskStatusLiveData);
    }
}
