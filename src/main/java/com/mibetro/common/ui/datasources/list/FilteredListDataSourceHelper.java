package com.mibetro.common.ui.datasources.list;

import com.mibetro.common.serialization.ParcelReader;

/**
 * Filters helper for list data sources which also keeps the search filter state up to date
 */
public class FilteredListDataSourceHelper<T, DataSourceT extends FilteredListDataSource<T, DataHolderT>, DataHolderT extends ListDataHolder<T>>
		extends FilteredDataSourceHelper<DataSourceT, DataHolderT> {
	private static final String TAG = "FilteredListDataSourceHelper";

	public FilteredListDataSourceHelper() {
	}

	public FilteredListDataSourceHelper(ParcelReader parcelReader) {
		super(parcelReader);
	}

	@Override
	public void onAfterDateFiltersCreated(DataHolderT dataHolder) {
		super.onAfterDateFiltersCreated(dataHolder);
		updateSearchFilterState(dataHolder);
	}

	/**
	 * @param dataHolder to set state of search
	 */
	public void updateSearchFilterState(DataHolderT dataHolder) {
		// Does nothing without a search filter. Search is active with no holder or before the
		// first load. After that it stays active only if the source needs search or keeps it
		// always active.
		if (_dataFilters.getSearchFilter() != null) {
			_dataFilters.getSearchFilter().setActive(// Hide input an empty filters screen
					dataHolder == null || !dataHolder.isAfterFirstLoad() ||
							_dataSource.isNeedsSearch(dataHolder) ||
							_dataSource.isSearchAlwaysActive());
		}
	}

}
