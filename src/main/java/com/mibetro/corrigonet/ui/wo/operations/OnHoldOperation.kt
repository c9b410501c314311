/*
 * Allows putting a work order on hold while it is new or open in any form, outside the
 * critical-facility approval flow, and only when the session grants the hold permission.
 */
package com.mibetro.corrigonet.ui.wo.operations

import com.mibetro.common.core.BaseContext
import com.mibetro.corrigonet.jcservice.Session
import com.mibetro.corrigonet.wo.CriticalFacilityWoState
import com.mibetro.corrigonet.wo.WorkOrder

class OnHoldOperation(workOrder: WorkOrder, isReadOnly: Boolean) :
    WoOperation(WoOperationId.ON_HOLD, workOrder, isReadOnly) {
    /**
     * The critical state must be NONE or EXECUTION; for example, an OPEN_PAUSED order in EXECUTION
     * passes when canOnHold is granted, while an ONHOLD order fails on its status.
     */
    override fun isAllowed(baseContext: BaseContext, session: Session) =
        !isReadOnly && workOrder.status in listOf(
            WorkOrder.Status.NEW,
            WorkOrder.Status.OPEN,
            WorkOrder.Status.OPEN_IN_PROGRESS,
            WorkOrder.Status.OPEN_PAUSED
        ) &&
                criticalFacilityWoState in listOf(
            CriticalFacilityWoState.NONE,
            CriticalFacilityWoState.EXECUTION
        ) && session.canOnHold()
}
