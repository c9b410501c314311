/*
 * Allows reopening a work order that is on hold, completed or cancelled, provided the view is
 * writable, the session grants reopen, and the critical-facility state is one of five accepted
 * ones.
 */
package com.mibetro.corrigonet.ui.wo.operations

import com.mibetro.common.core.BaseContext
import com.mibetro.corrigonet.jcservice.Session
import com.mibetro.corrigonet.wo.CriticalFacilityWoState
import com.mibetro.corrigonet.wo.WorkOrder

class ReopenOperation(workOrder: WorkOrder, isReadOnly: Boolean) :
    WoOperation(WoOperationId.REOPEN, workOrder, isReadOnly) {
    /**
     * The accepted critical states are NONE, EXECUTION, COMPLETED and both cancelled variants, so
     * any editing or approval-waiting state blocks reopening even when the status matches.
     */
    override fun isAllowed(baseContext: BaseContext, session: Session) =
        !isReadOnly && workOrder.status in listOf(
            WorkOrder.Status.ONHOLD,
            WorkOrder.Status.COMPLETED,
            WorkOrder.Status.CANCELLED
        ) &&
                criticalFacilityWoState in listOf(
            CriticalFacilityWoState.NONE,
            CriticalFacilityWoState.EXECUTION,
            CriticalFacilityWoState.COMPLETED,
            CriticalFacilityWoState.CANCELLED_APPROVAL_NEEDED,
            CriticalFacilityWoState.CANCELLED_NO_APPROVAL_NEEDED
        ) && session.canReopen()
}
