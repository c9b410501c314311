/*
 * Runs a data source load as an asynchronous LOAD task. makeBackgroundJob passes the stored source
 * and loader to loadDataSource and returns that same source, which subclasses receive in
 * handleResult.
 */
package com.mibetro.common.ui.datasources;

import com.mibetro.common.Tools;
import com.mibetro.common.ui.asynctask.AsyncTaskHandler;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;

/**
 * Superclass for AsyncTasks that responsible for loading DataSource data
 */
public abstract class DataSourceTask<TaskHandlerT extends AsyncTaskHandler, DataSourceT extends DataSource<?>> extends MibetroAsyncTask<TaskHandlerT, DataSourceT> {
	private final DataSourceT _dataSource;
	private final DataSourceLoader<DataSourceT> _dataLoader;

	public DataSourceTask(DataSourceT dataSource, DataSourceLoader<DataSourceT> dataLoader) {
		// Whether progress UI is shown is read from the data source once, here at construction.
		super(AsyncTaskKind.LOAD, dataSource.isProgressUIEnabled());
		_dataSource = dataSource;
		_dataLoader = dataLoader;
	}
	
	public DataSourceTask(DataSourceT dataSource) {
		// Defaults to no forced refresh, which leads to a DefaultDataSourceLoader created with
		// false.
		this(dataSource, false);
	}

	public DataSourceTask(DataSourceT dataSource, boolean force) {
		this(dataSource,  new DefaultDataSourceLoader(force));
	}

	public DataSourceT getDataSource() {
		return _dataSource;
	}

	@Override
	public abstract void handleResult(DataSourceT dataSource, TaskHandlerT taskHandler);

	@Override
	public DataSourceT makeBackgroundJob() throws Exception {
		// The data source is loaded in place, so the object returned below is the same instance
		// that was passed to the constructor.
		loadDataSource(_dataSource, _dataLoader);

		return _dataSource;
	}

	@Override
	public String toString() {
		return Tools.getShortClassName(this) + "{" + "_dataSource=" + _dataSource + ", _forceRefresh=" + _dataLoader + ", " + "_taskNumber=" + getTaskNumber() + "}";
	}
}
