/*
 * Fixes the data holder of an online list data source to SimpleOnlineListDataHolder, so subclasses
 * supply only the record and message types. createEmptyDataHolder returns a new, empty holder on
 * every call.
 */
package com.mibetro.common.ui.datasources.list;

import com.mibetro.common.messages.BaseOnlineListMessage;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;

public abstract class BaseOnlineListDataSourceWithSimpleDataHolder<T extends MibetroParcelable, MessageT extends BaseOnlineListMessage<? extends T>>
		extends BaseOnlineListDataSource<T, MessageT, SimpleOnlineListDataHolder<T>> {

	public BaseOnlineListDataSourceWithSimpleDataHolder() {
	}

	/**
	 * Declares no fields, so everything read from the parcel belongs to the base class.
	 */
	public BaseOnlineListDataSourceWithSimpleDataHolder(ParcelReader parcelReader) {
		super(parcelReader);
	}

	@Override
	public SimpleOnlineListDataHolder<T> createEmptyDataHolder() {
		return new SimpleOnlineListDataHolder<T>();
	}
}
