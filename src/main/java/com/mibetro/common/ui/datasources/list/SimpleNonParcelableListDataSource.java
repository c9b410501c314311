package com.mibetro.common.ui.datasources.list;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;

import java.util.List;

/**
 * A simple implementation of {@link NonParcelableListDataSource} to override only loadDataListImpl method.
 * 
 * @param <T>
 *            The type of data which datasource will load.
 */
public abstract class SimpleNonParcelableListDataSource<T> extends
		NonParcelableListDataSource<T, NonParcelableListDataHolder<T>> {

	public SimpleNonParcelableListDataSource() {
	}

	public SimpleNonParcelableListDataSource(ParcelReader reader) {
		super(reader);
	}

	/**
	 * Method to implement for loading data
	 */
	public abstract List<T> loadDataListImpl(boolean isRefresh, DataSourceLoadingContext loadingContext)
			throws Exception;

	/**
	 * Final, so subclasses only supply loadDataListImpl.
	 */
	@Override
	public final NonParcelableListDataHolder<T> loadDataList(NonParcelableListDataHolder<T> oldDataHolder,
			boolean isRefresh, DataSourceLoadingContext loadingContext) throws Exception {
		// A new holder is created from the previous one before loading. If loadDataListImpl
		// throws, the exception propagates and no holder is returned.
		NonParcelableListDataHolder<T> dataHolder = createDataHolder(oldDataHolder);
		List<T> data = loadDataListImpl(isRefresh, loadingContext);
		dataHolder.setRecords(data);
		return dataHolder;
	}

	@Override
	public NonParcelableListDataHolder<T> createEmptyDataHolder() {
		return new NonParcelableListDataHolder<T>();
	}

}
