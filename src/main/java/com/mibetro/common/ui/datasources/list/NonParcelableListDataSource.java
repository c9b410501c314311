package com.mibetro.common.ui.datasources.list;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.datasources.PersistIsLoadedState;

/***
 * Base class for DataSource which will never be parcelled from one Activity to another, thus don't need to support
 * parcelable details.
 * 
 * @param <T> Data source's data object class
 * @param <DataHolderT> Data source's data holder type
 */
public abstract class NonParcelableListDataSource<T, DataHolderT extends NonParcelableListDataHolder<T>> extends
		BaseListDataSource<T, DataHolderT> {
	public NonParcelableListDataSource(ParcelReader parcelReader) {
		super(parcelReader);
	}

	public NonParcelableListDataSource() {
		// Marks the source to reload after restore, since its holder does not parcel its records.
		// The ParcelReader constructor leaves this to the superclass.
		super(PersistIsLoadedState.ReLoadAfterRestore);
	}
}
