/*
 * Holds a data source and one pending async task in an androidx ViewModel, so both outlive a
 * configuration-change recreation of the owning activity; the class only stores the values given
 * to its setters.
 */
package com.mibetro.common.ui.core;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;

import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.datasources.DataSource;
import com.mibetro.common.ui.datasources.IDataHolder;

public class ActivityWithDataSourceViewModel<DataSourceT extends DataSource<? extends DataHolderT>, DataHolderT extends IDataHolder> extends ViewModel {
    /**
     * Null until a data source is set, and may be set back to null.
     */
    @Nullable
    private DataSourceT _dataSource;
    /**
     * Only one task is kept; each set replaces the previous one, and null clears it.
     */
    private MibetroAsyncTask _okResultAfterDataSourceTask;

    @Nullable
    public DataSourceT getDataSource() {
        return _dataSource;
    }

    public void setDataSource(@Nullable DataSourceT dataSource) {
        _dataSource = dataSource;
    }

    public MibetroAsyncTask getOkResultAfterDataSourceTask() {
        return _okResultAfterDataSourceTask;
    }

    public void setOkResultAfterDataSourceTask(MibetroAsyncTask okResultAfterDataSourceTask) {
        _okResultAfterDataSourceTask = okResultAfterDataSourceTask;
    }
}
