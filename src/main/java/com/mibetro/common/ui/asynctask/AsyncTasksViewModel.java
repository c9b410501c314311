/*
 * Gives each ViewModel owner one AsyncTaskStatusLiveData, which survives configuration changes
 * together with the ViewModel.
 */
package com.mibetro.common.ui.asynctask;

import androidx.lifecycle.ViewModel;

public class AsyncTasksViewModel<TaskHandlerT extends AsyncTaskHandler> extends ViewModel {

    private final AsyncTaskStatusLiveData<TaskHandlerT> _taskStatuses = new AsyncTaskStatusLiveData<>();

    public AsyncTaskStatusLiveData<TaskHandlerT> getAsyncTaskStatuses() {
        return _taskStatuses;
    }

}
