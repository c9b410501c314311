/*
 * Online list sources add two things to the filtered-list contract: loading a limited first page
 * and a list of permanent message filters.
 */
package com.mibetro.common.ui.datasources.list;

import com.mibetro.common.filters.MessageFilter;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;

import java.util.List;

public interface OnlineListDataSource<T, DataHolderT extends ListDataHolder<T>> extends FilteredListDataSource<T, DataHolderT> {

	void loadLimitedFirstPage(DataSourceLoadingContext loadingContext) throws Exception;

	void setPermanentFilters(List<MessageFilter> filters);
}
