/*
 * Returns the data source's work order once it is loaded, and otherwise looks it up by its id.
 * getExistingWorkOrder throws IllegalStateException when none is found.
 */
package com.mibetro.corrigonet.ui.wo

import com.mibetro.corrigonet.MibetroContext
import com.mibetro.corrigonet.wo.WorkOrder

class WorkOrderUiContextHelper(
    private val mibetroContext: MibetroContext,
    private val woDataSource: WODataSource
) {
    fun getWorkOrder(): WorkOrder? = if(woDataSource.isLoaded) {
        woDataSource.workOrder
    } else {
        mibetroContext.workOrderManager.getAnyWoByStorageId(woDataSource.woId)
    }

    fun getExistingWorkOrder() = checkNotNull(getWorkOrder())
}
