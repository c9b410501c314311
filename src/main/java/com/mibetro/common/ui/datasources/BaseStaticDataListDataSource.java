/*
 * Base list data source for one StaticData type. It keeps the class to query and an LS
 * placeholder, and uses the placeholder to build a static-data search filter. It loads its list by
 * asking the loading context's static data for all items of that class that match the active
 * filters, ordered by getSortBy. The class and placeholder are written in
 * writeToParcelBeforeFilter after the parent state and read back in the same order by the parcel
 * constructor.
 */
package com.mibetro.common.ui.datasources;

import androidx.annotation.NonNull;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.datasources.list.BaseDbListDataSource;
import com.mibetro.common.ui.datasources.list.DataFiltersContainer;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataHolder;
import com.mibetro.corrigonet.staticdata.StaticData;
import com.mibetro.corrigonet.staticdata.StaticDataManager;

import java.util.List;

public abstract class BaseStaticDataListDataSource<T extends StaticData, DataHolderT extends NonParcelableListDataHolder<T>> extends BaseDbListDataSource<T, DataHolderT> {

	private final Class<T> _clazz;
	private final LS _placeHolder;

	public BaseStaticDataListDataSource(Class<T> clazz, LS placeHolder) {
		_clazz = clazz;
		_placeHolder = placeHolder;
	}

	public BaseStaticDataListDataSource(@NonNull ParcelReader reader) {
		super(reader);

		// Read right after super(reader), in the same order writeToParcelBeforeFilter writes them:
		// class first, then placeholder.
		_clazz = (Class<T>) reader.readSerializable();
		_placeHolder = (LS) reader.readSerializable();
	}

	@Override
	public void writeToParcelBeforeFilter(@NonNull ParcelWriter writer) {
		super.writeToParcelBeforeFilter(writer);

		writer.writeSerializable(_clazz);
		writer.writeSerializable(_placeHolder);
	}

	@Override
	public DataFiltersContainer createDataFilters() {
		return DataFiltersContainer.createStaticDataSearch(_placeHolder);
	}

	@Override
	public final List<T> loadDataList(DataSourceLoadingContext loadingContext, boolean forceRefresh) throws Exception {
		// The list is queried again on every call; forceRefresh is not consulted here.
		return loadingContext.getStaticData().getAll(_clazz, getDataFilters().getAllActiveFilters(), getSortBy());
	}

	/**
	 * Override if custom sort should be performed
     */
	public StaticDataManager.SortBy getSortBy() {
		// DisplayAs is the default order; subclasses return another SortBy to change the order of
		// the loaded list.
		return StaticDataManager.SortBy.DisplayAs;
	}
}
