/*
 * Extends the base holder with an attached WODataHolder and forwards WorkOrder queries to it: the
 * order, its id, the historical and read-only flags, and the secondary-assignee permission.
 */
package com.mibetro.common.ui.datasources;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.storage.StorageId;
import com.mibetro.corrigonet.ui.wo.WODataHolder;
import com.mibetro.corrigonet.wo.WorkOrder;

public class AbstractDataHolderWithWO extends AbstractDataHolder {
	/**
	 * Must be set through setWoDataHolder before any forwarding getter is called, or those getters
	 * throw NullPointerException; the copy and parcel constructors leave it null.
	 */
	private WODataHolder _woDataHolder;

	public AbstractDataHolderWithWO() {
	}

	public AbstractDataHolderWithWO(AbstractDataHolderWithWO source) {
		super(source);
	}

	public AbstractDataHolderWithWO(ParcelReader reader) {
		super(reader);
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

	public boolean canAddSecondaryAssignee() {
		return _woDataHolder.canAddSecondaryAssignee();
	}

	public WODataHolder getWoDataHolder() {
		return _woDataHolder;
	}

	public void setWoDataHolder(WODataHolder woDataHolder) {
		_woDataHolder = woDataHolder;
	}
}
