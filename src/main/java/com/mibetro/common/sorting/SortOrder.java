/*
 * Holds an immutable pair of sort key and direction that can be written to and read from a parcel.
 */
package com.mibetro.common.sorting;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

import java.io.Serializable;

public class SortOrder<SortByT extends SortBy> implements MibetroParcelable, Serializable {
	private final SortByT _sortBy;
	private final SortDirection _sortDirection;

	public SortOrder(SortByT sortBy, SortDirection sortDirection) {
		_sortBy = sortBy;
		_sortDirection = sortDirection;
	}

	/**
	 * Special constructor for parcelable support
	 */
	public SortOrder(ParcelReader parcel) {
		// Reads in the same order writeToParcel writes, key first and then direction; changing one
		// order without the other breaks reading. The key cast is unchecked, so a wrong key type
		// surfaces only where the caller uses it.
		_sortBy = (SortByT) parcel.readSerializable();
		_sortDirection = (SortDirection) parcel.readSerializable();
	}

	/**
	 * Special method for parcelable support
	 */
	@Override
	public void writeToParcel(ParcelWriter parcel) {
		parcel.writeSerializable(_sortBy);
		parcel.writeSerializable(_sortDirection);
	}

	public SortByT getSortBy() {
		return _sortBy;
	}

	public SortDirection getSortDirection() {
		return _sortDirection;
	}
}
