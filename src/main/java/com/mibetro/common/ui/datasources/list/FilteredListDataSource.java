package com.mibetro.common.ui.datasources.list;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.queue.MessageSender;
import com.mibetro.common.ui.activities.lists.FilterSet;

public interface FilteredListDataSource<T, DataHolderT extends ListDataHolder<T>> 
	extends ListDataSource<T,DataHolderT>, FilteredDataSource<DataHolderT> {
	/**
	 * 
	 * @return DataFiltersContainer corresponding to default state
	 */
	DataFiltersContainer createDefaultDataFilters();

	/**
	 * Together with isSearchAlwaysActive, this decides whether the search filter stays active
	 * after the first load.
	 */
	boolean isNeedsSearch(DataHolderT dataHolder);

	/**
	 * 
	 * @return Whether search should be automatically performed on activity start
	 */
	boolean isSearchAlwaysActive();

	void loadMoreData(BaseContext ctx, MessageSender mibetroServerSender) throws Exception;

	FilterSet getDefaultFilterSet(BaseContext baseContext);
}
