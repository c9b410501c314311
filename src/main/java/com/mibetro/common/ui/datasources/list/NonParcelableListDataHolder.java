/*
 * A list holder whose records never travel through a parcel: writing records does nothing, and
 * reading them returns null instead of a list.
 */
package com.mibetro.common.ui.datasources.list;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

import java.util.List;

public class NonParcelableListDataHolder<T> extends BaseListDataHolder<T> {
	@Override
	public void writeRecordsToParcel(ParcelWriter destination, List<T> records) {
		// Do nothing!
	}

	@Override
	public List<T> readRecordsFromParcel(ParcelReader reader) {
		// Do nothing!
		return null;
	}

	public NonParcelableListDataHolder() {
	}

	public NonParcelableListDataHolder(BaseListDataHolder<T> dataHolder) {
		super(dataHolder);
	}

	public NonParcelableListDataHolder(ParcelReader parcelReader) {
		super(parcelReader);
	}
}
