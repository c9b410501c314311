package com.mibetro.common.ui.datasources.list;

import com.mibetro.common.ui.datasources.DataSource;
import com.mibetro.common.ui.datasources.IDataHolder;

/**
 * createDataFilters must never return null. getDataFilters returns the container currently in use.
 */
public interface FilteredDataSource<DataHolderT extends IDataHolder> extends DataSource<DataHolderT> {
	/**
	 * 
	 * @return DataFiltersContainer containing all of necessary filters of datasource
	 */
	DataFiltersContainer getDataFilters();

	/**
	 * Must return fully initialized DataFiltersContainer
	 * @return The created filter instance. Should never return null.
	 */
	DataFiltersContainer createDataFilters();

}
