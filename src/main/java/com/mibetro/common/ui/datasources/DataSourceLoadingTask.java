/*
 * Background task that loads one data source through a DataSourceLoader and then passes the result
 * to its handler. On success, if the handler still wants this task's result, it hands the data
 * source over, asks the handler to fill the UI and clears the refreshing state. On failure, it
 * runs the parent's exception handling and clears the refreshing state as well.
 */
package com.mibetro.common.ui.datasources;

import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.asynctask.DataSourceTaskHandler;

public class DataSourceLoadingTask<DataHolderT extends IDataHolder, DataSourceT extends DataSource<? extends DataHolderT>, TaskHandlerT extends DataSourceTaskHandler<DataSourceT, DataHolderT>> extends DataSourceTask<TaskHandlerT, DataSourceT> {

    public DataSourceLoadingTask(DataSourceT dataSource, DataSourceLoader<DataSourceT> dataLoader) {
        super(dataSource, dataLoader);
    }

    @Override
    public final void handleResult(DataSourceT dataSource, TaskHandlerT taskHandler) {
        // When the handler declines the result, neither the UI update nor the refreshing reset
        // happens.
        if (taskHandler.shouldHandleTaskResult(this)) {
            updateActivityUI(dataSource, taskHandler);
            taskHandler.setRefreshing(false);
        }
    }

    @Override
    public void handleException(final Exception e, final TaskHandlerT taskHandler) {
        super.handleException(e, taskHandler);
        taskHandler.setRefreshing(false);
    }

    /**
     * updates activity UI
     */
    public void updateActivityUI(DataSourceT dataSource, TaskHandlerT activity){
        activity.setDataSource(dataSource);
        activity.onFillUI();
    }

    @Override
    public boolean isBlockedByTask(MibetroAsyncTask task) {
        if (task instanceof DataSourceLoadingTask) {
            // Two loading tasks block each other only when they hold the very same data source
            // instance, compared by reference rather than equals.
            return this.getDataSource() == ((DataSourceLoadingTask)task).getDataSource();
        }
        return false;
    }
}
