/*
 * Builds a non-parcelable list data source on top of a work-order data source, which it keeps and
 * writes to parcels after the base state. Each load first loads the work-order source through the
 * loading context. It then builds a holder, attaches the work-order holder, and fills the records
 * from loadDataListImpl, which subclasses implement with the work-order holder passed in.
 */
package com.mibetro.common.ui.datasources.list;

import android.content.Intent;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.corrigonet.ui.wo.WODataHolder;
import com.mibetro.corrigonet.ui.wo.WODataSource;

import java.util.List;

/**
 * DataSource which use WODataSource and create NonParcelableListDataHolder.
 * 
 * @param <T>
 */
public abstract class NonParcelableListWithWODataSource<T> extends
		NonParcelableListDataSource<T, NonParcelableListWithWODataHolder<T>> {

	private final WODataSource _woDataSource;

	public NonParcelableListWithWODataSource(Intent intent) {
		_woDataSource = new WODataSource(intent);
	}

	public NonParcelableListWithWODataSource(ParcelReader parcelReader) {
		super(parcelReader);
		// Reads in the same order that writeToParcel writes: base state first, then the work-order
		// source.
		_woDataSource = (WODataSource) parcelReader.readMibetroParcelable();
	}

	@Override
	public void writeToParcel(ParcelWriter destination) {
		super.writeToParcel(destination);
		destination.writeMibetroParcelable(_woDataSource);
	}

	public abstract List<T> loadDataListImpl(boolean isRefresh, DataSourceLoadingContext loadingContext,
			WODataHolder woDataHolder) throws Exception;

	@Override
	public NonParcelableListWithWODataHolder<T> loadDataList(NonParcelableListWithWODataHolder<T> oldDataHolder,
			boolean isRefresh, DataSourceLoadingContext loadingContext) throws Exception {
		// This runs first, so a failure here throws before any list holder is built.
		loadingContext.loadDataSource(_woDataSource, isRefresh);
		NonParcelableListWithWODataHolder<T> dataHolder = createDataHolder(oldDataHolder);
		dataHolder.setWoDataHolder(_woDataSource.getDataHolder());
		List<T> data = loadDataListImpl(isRefresh, loadingContext, _woDataSource.getDataHolder());
		dataHolder.setRecords(data);
		return dataHolder;
	}

	@Override
	public NonParcelableListWithWODataHolder<T> createEmptyDataHolder() {
		return new NonParcelableListWithWODataHolder<T>();
	}

	public WODataSource getWoDataSource() {
		return _woDataSource;
	}
}
