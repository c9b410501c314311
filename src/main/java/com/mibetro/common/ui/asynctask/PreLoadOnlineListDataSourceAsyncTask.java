/*
 * Background job that creates an online list data source and loads a limited first page into it
 * through the task's loading context. It then returns the data source as the task result, and
 * neither constructor shows progress UI at start.
 */
package com.mibetro.common.ui.asynctask;

import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.list.OnlineListDataSource;

public abstract class PreLoadOnlineListDataSourceAsyncTask<DataSourceT extends OnlineListDataSource<?, ?>>
        extends
        MibetroAsyncTask<MibetroUiContext, DataSourceT> {

    public PreLoadOnlineListDataSourceAsyncTask() {
        super(AsyncTaskKind.LOAD);
        dontShowProgressUIOnStart();
    }

    public PreLoadOnlineListDataSourceAsyncTask(AsyncTaskKind taskKind) {
        super(taskKind);
        dontShowProgressUIOnStart();
    }

    @Override
    public final DataSourceT makeBackgroundJob() throws Exception {
        final DataSourceT dataSource = createDataSource();

        dataSource.loadLimitedFirstPage(getDataSourceLoadingContext());

        return dataSource;
    }

    public abstract DataSourceT createDataSource();
}
