/*
 * Allows picking up a work order only when the view is writable, the order is still NEW, and its
 * critical state is NONE or EXECUTION.
 */
package com.mibetro.corrigonet.ui.wo.operations

import com.mibetro.common.core.BaseContext
import com.mibetro.corrigonet.jcservice.Session
import com.mibetro.corrigonet.wo.CriticalFacilityWoState
import com.mibetro.corrigonet.wo.WorkOrder

class PickUpOperation(workOrder: WorkOrder, isReadOnly: Boolean) :
    WoOperation(WoOperationId.PICK_UP, workOrder, isReadOnly) {
    /**
     * Unlike on-hold and reopen, this check consults no session permission.
     */
    override fun isAllowed(baseContext: BaseContext, session: Session) =
        !isReadOnly && workOrder.status == WorkOrder.Status.NEW &&
                criticalFacilityWoState in listOf(
            CriticalFacilityWoState.NONE,
            CriticalFacilityWoState.EXECUTION
        )
}
