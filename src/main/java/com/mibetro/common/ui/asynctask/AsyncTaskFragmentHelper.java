/*
 * Fragment-side helper that routes tasks into the two process-wide queues. Each task goes in with
 * the fragment as its owner and with the status sink that receives its updates. Foreground tasks
 * go to AsyncTasksQueue and background tasks to BackgroundTasksQueue.
 */
package com.mibetro.common.ui.asynctask;

import androidx.annotation.NonNull;

import com.mibetro.common.ui.fragments.BaseFragment;

public class AsyncTaskFragmentHelper<FragmentT extends BaseFragment>
        extends BaseAsyncTaskHelper<FragmentT> {

    /**
     * Typed reference handed to the queues as the task owner.
     */
    private final FragmentT _fragment;

    public AsyncTaskFragmentHelper(@NonNull FragmentT fragment) {
        super(fragment);
        _fragment = fragment;
    }

    @Override
    public <Result, HandlerT extends AsyncTaskHandler> void executeTaskImpl(
            @NonNull MibetroAsyncTask<HandlerT, Result> task,
            @NonNull AsyncTaskStatusLiveData<FragmentT> taskStatusLiveData) {
        AsyncTasksQueue.getGlobalQueue().enqueueTask(_fragment, task, taskStatusLiveData);
    }

    @Override
    public <Result, HandlerT extends AsyncTaskHandler> void executeBackgroundTaskImpl(
            @NonNull MibetroAsyncTask<HandlerT, Result> task,
            @NonNull AsyncTaskStatusLiveData<FragmentT> taskStatusLiveData) {
        BackgroundTasksQueue.getGlobalQueue().enqueueTask(_fragment, task, taskStatusLiveData);
    }
}
