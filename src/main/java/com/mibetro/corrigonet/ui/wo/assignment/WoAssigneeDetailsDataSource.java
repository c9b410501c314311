/*
 * Loads the data for the assignee screen in two steps. The nested WODataSource loads the work
 * order first. Then an AssigneeDetailsDataSource, built from that order's server id and primary
 * assignee id, loads the assignee. Both results go into a DataHolder. Only the base state and the
 * WODataSource are written to the parcel.
 */
package com.mibetro.corrigonet.ui.wo.assignment;

import android.content.Intent;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.AbstractDataSource;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.PersistIsLoadedState;
import com.mibetro.corrigonet.ui.wo.WODataHolder;
import com.mibetro.corrigonet.ui.wo.WODataSource;
import com.mibetro.corrigonet.wo.WorkOrder;

public class WoAssigneeDetailsDataSource extends AbstractDataSource<WoAssigneeDetailsDataSource.DataHolder> {

	/**
	 * Shared with the activity through getWoDataSource, which the activity uses to answer
	 * work-order queries.
	 */
	private final WODataSource _woDataSource;
	
	public WoAssigneeDetailsDataSource(Intent intent) {
		this(new WODataSource(intent));
	}

	public WoAssigneeDetailsDataSource(WODataSource woDataSource) {
		super(PersistIsLoadedState.ReLoadAfterRestore);
		_woDataSource = woDataSource;
	}
	
	/**
	 * Reads the base state and then the WODataSource, in the same order writeToParcel writes them.
	 */
	public WoAssigneeDetailsDataSource(ParcelReader source) {
		super(source);
		_woDataSource = source.readMibetroParcelable();
	}

	@Override
	public void writeToParcel(ParcelWriter dest) {
		super.writeToParcel(dest);
		dest.writeMibetroParcelable(_woDataSource);
	}
	
	@Override
	public DataHolder loadDataImpl(DataHolder oldDataHolder, boolean forceReload, DataSourceLoadingContext context) 
			throws Exception {
		
		// The work order must be loaded first, because the assignee lookup below needs its server
		// id and primary assignee id.
		context.loadDataSource(_woDataSource, forceReload);
		WorkOrder wo = _woDataSource.getWorkOrder();
		final AssigneeDetailsDataSource assigneeDataSource = new AssigneeDetailsDataSource(wo.getServerId(), wo.getPrimaryAssigneeId());
		context.loadDataSource(assigneeDataSource, forceReload);
		Assignee assignee = assigneeDataSource.getDataHolder().getAssignee();
		// The displayed name is taken from the work order's employee name, replacing the name held
		// by the loaded assignee.
		assignee.setName(wo.getEmployeeName());
		DataHolder dataHolder = createDataHolder(oldDataHolder);
		dataHolder.setAssignee(assignee);
		// The WO holder is kept so the activity can read the assignment permission, the read-only
		// flag and the work order itself.
		dataHolder.setWoDataHolder(_woDataSource.getDataHolder());
		return dataHolder;
	}


	public static class DataHolder extends AbstractDataHolder {
		
		private Assignee _assignee;
		private WODataHolder _woDataHolder;
		
		public DataHolder() {
		}
		
		public DataHolder(DataHolder dataHolder) {
			super(dataHolder);
		}

		public Assignee getAssignee() {
			return _assignee;
		}

		public void setAssignee(Assignee assignee) {
			this._assignee = assignee;
		}

		public WODataHolder getWoDataHolder() {
			return _woDataHolder;
		}

		public void setWoDataHolder(WODataHolder woDataHolder) {
			this._woDataHolder = woDataHolder;
		}
	}

	@Override
	public DataHolder createEmptyDataHolder() {
		return new DataHolder();
	}
	
	public WODataSource getWoDataSource() {
		return _woDataSource;
	}
}
