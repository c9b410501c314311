/*
 * List data for the tech picker, with a link to the work order's data holder so the list can
 * expose the work order and its id.
 */
package com.mibetro.corrigonet.ui.wo.assignment;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataHolder;
import com.mibetro.corrigonet.ui.wo.WODataHolder;
import com.mibetro.corrigonet.wo.Tech;
import com.mibetro.corrigonet.wo.WorkOrder;

public class EmployeeListDataHolder extends BaseOnlineListDataHolder<Tech> {

    /**
     * Not copied by the copy or parcel constructors. getWorkOrder and getWoId dereference it, so
     * setWoDataHolder must run first, as EmployeeListDataSource does on each response.
     */
    private WODataHolder _woDataHolder;

    public EmployeeListDataHolder() {

    }

    public EmployeeListDataHolder(EmployeeListDataHolder src) {
        super(src);
    }

    private EmployeeListDataHolder(ParcelReader reader) {
        super(reader);
    }

    public WorkOrder getWorkOrder() {
        return _woDataHolder.getWorkOrder();
    }

    public StorageId getWoId() {
        return _woDataHolder.getWoId();
    }

    public void setWoDataHolder(WODataHolder woDataHolder) {
        _woDataHolder = woDataHolder;
    }
}
