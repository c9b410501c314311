package com.mibetro.common.ui.datasources.list;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

import java.util.List;

/**
 * Records must be MibetroParcelable because they are written and read back as a typed list, unlike
 * NonParcelableListDataHolder.
 */
public class ParcelableListDataHolder<T extends MibetroParcelable> extends BaseListDataHolder<T> {

	public ParcelableListDataHolder() {
	}

	public ParcelableListDataHolder(ParcelReader parcelReader) {
		super(parcelReader);
	}

	public ParcelableListDataHolder(BaseListDataHolder<T> dataHolder) {
		super(dataHolder);
	}

	@Override
	public void writeRecordsToParcel(ParcelWriter destination, List<T> records) {
		// Write/save data records
		destination.writeTypedList(records);
	}

	@Override
	public List<T> readRecordsFromParcel(ParcelReader reader) {
		// Restore data records
		return reader.readTypedList();
	}

}
