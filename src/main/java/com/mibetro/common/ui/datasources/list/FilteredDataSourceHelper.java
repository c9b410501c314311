/*
 * Holds the filters container of a filtered data source, creates it lazily through the source's
 * createDataFilters, and carries its state across parcelling. writeToParcel saves only the active
 * filters into a nested Parcel. The reading constructor keeps that Parcel pending, and the next
 * ensureDataFiltersCreated applies it once and then recycles it. If restoring fails, a newly
 * created container replaces the one being filled. setDataSource must be called before
 * getDataFilters or ensureDataFiltersCreated, because both use _dataSource.
 */
package com.mibetro.common.ui.datasources.list;

import android.os.Parcel;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelAdapter;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.datasources.IDataHolder;

import timber.log.Timber;

/**
 * Keeps the data filters of a {@link FilteredDataSource} and saves/restores their state
 */
public class FilteredDataSourceHelper<DataSourceT extends FilteredDataSource<DataHolderT>, DataHolderT extends IDataHolder>
		implements MibetroParcelable {
	private static final String TAG = "FilteredDataSourceHelper";

	protected DataSourceT		_dataSource;
	protected DataFiltersContainer	_dataFilters	= null;
	// Filters state needs to be saved/restored
	private Parcel				_dataFiltersState	= null;

	public FilteredDataSourceHelper() {
	}

	public FilteredDataSourceHelper(ParcelReader parcelReader) {
		// The state is not applied here because _dataSource is still null, so no container can be
		// created yet.
		_dataFiltersState = parcelReader.readParcel();
	}

	@Override
	public void writeToParcel(ParcelWriter dest) {
		ensureDataFiltersCreated();
		Parcel parcel = Parcel.obtain();
		_dataFilters.saveState(new ParcelAdapter(parcel), /* includeInactiveFilters */false);
		dest.writeParcel(parcel);
		parcel.recycle();
	}

	public void setDataSource(DataSourceT dataSource) {
		this._dataSource = dataSource;
	}

	/**
	 * Implementations should always call {@link FilteredDataSourceHelper#ensureDataFiltersCreated()}
	 * @return result of {@link FilteredDataSource#createDataFilters()} or it's restored state.
	 */
	public final DataFiltersContainer getDataFilters() {
		ensureDataFiltersCreated();
		// This hook runs on every call, not only when the container was just created.
		onAfterDateFiltersCreated(_dataSource.getDataHolder());
		return _dataFilters;
	}

	public void onAfterDateFiltersCreated(DataHolderT dataHolder) {
	}

	public void ensureDataFiltersCreated() {
		if (_dataFilters == null) {
			_dataFilters = _dataSource.createDataFilters();
		}
		if (_dataFiltersState != null) {
			Timber.d("Restoring filters state");
			if (!_dataFilters.restoreState(new ParcelAdapter(_dataFiltersState), false)) {
				Timber.e("Failed to restore filters state. Rollback to defaults");
				_dataFilters = _dataSource.createDataFilters(); // plan B
			}
			// Clearing the pending state after one attempt, whether or not it succeeded, makes
			// later calls skip restoring.
			_dataFiltersState.recycle();
			_dataFiltersState = null;
		}

	}

}
