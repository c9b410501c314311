/*
 * Loading task for a filtered list data source that resets the activity's first-fill state before
 * the usual handover of the data source and the UI fill.
 */
package com.mibetro.common.ui.datasources;

import com.mibetro.common.ui.activities.lists.FilteredListUiContext;
import com.mibetro.common.ui.asynctask.DataSourceTaskHandler;
import com.mibetro.common.ui.core.MibetroUiWithDataSource;
import com.mibetro.common.ui.datasources.list.FilteredListDataSource;
import com.mibetro.common.ui.datasources.list.ListDataHolder;

public class ReFilterDataSourceTask<T, DataHolderT extends ListDataHolder<T>, DataSourceT extends FilteredListDataSource<? extends T, ? extends DataHolderT>, ActivityT extends FilteredListUiContext<T, DataHolderT> & MibetroUiWithDataSource<DataHolderT, DataSourceT> & DataSourceTaskHandler<DataSourceT, DataHolderT>> extends DataSourceLoadingTask<DataHolderT, DataSourceT, ActivityT> {

	public ReFilterDataSourceTask(DataSourceT dataSource, DataSourceLoader<DataSourceT> dataLoader) {
		super(dataSource, dataLoader);
	}

	@Override
	public void updateActivityUI(final DataSourceT dataSource, final ActivityT activity) {
		// The reset comes before super.updateActivityUI calls onFillUI, so that fill runs with the
		// first-fill state already cleared.
		activity.resetFirstFillUIAfterStart();
		super.updateActivityUI(dataSource, activity);
	}
}
