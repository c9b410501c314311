package com.mibetro.common.ui.datasources.list;

import com.mibetro.common.ui.datasources.DataSource;

/**
 * Data source of a list screen.
 */
public interface ListDataSource<T, DataHolderT extends ListDataHolder<T>> extends DataSource<DataHolderT> {
}
