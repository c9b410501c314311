/*
 * Adds a work-order holder to a non-parcelable list holder and passes the work order, its id, and
 * its historical and read-only flags through from it.
 */
package com.mibetro.common.ui.datasources.list;

import com.mibetro.common.storage.StorageId;
import com.mibetro.corrigonet.ui.wo.WODataHolder;
import com.mibetro.corrigonet.wo.WorkOrder;

/**
 * DataHolder which isn't be parcelled from one Activity to another
 */
public class NonParcelableListWithWODataHolder<T> extends NonParcelableListDataHolder<T> {

	/**
	 * Set only through setWoDataHolder. The four pass-through getters throw NullPointerException
	 * while it is null, and the copy constructor does not carry it over.
	 */
	private WODataHolder _woDataHolder;

	public NonParcelableListWithWODataHolder() {
	}

	public NonParcelableListWithWODataHolder(NonParcelableListWithWODataHolder<T> dataHolder) {
		super(dataHolder);
	}

	public WorkOrder getWorkOrder() {
		return _woDataHolder.getWorkOrder();
	}

	public StorageId getWoId() {
		return _woDataHolder.getWoId();
	}

	public boolean isHistoricalView() {
		return _woDataHolder.isHistoricalView();
	}

	public boolean isWoReadOnly() {
		return _woDataHolder.isWoReadOnly();
	}

	public WODataHolder getWoDataHolder() {
		return _woDataHolder;
	}

	public void setWoDataHolder(WODataHolder woDataHolder) {
		_woDataHolder = woDataHolder;
	}
}
