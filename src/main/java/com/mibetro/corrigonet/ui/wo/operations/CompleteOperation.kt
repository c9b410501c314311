/*
 * Allows completing a work order that is not read-only, is open, in progress, paused or on hold,
 * and whose critical facility state is NONE or execution.
 */
package com.mibetro.corrigonet.ui.wo.operations

import com.mibetro.common.core.BaseContext
import com.mibetro.corrigonet.jcservice.Session
import com.mibetro.corrigonet.wo.CriticalFacilityWoState
import com.mibetro.corrigonet.wo.WorkOrder

internal class CompleteOperation(
        workOrder: WorkOrder, isReadOnly: Boolean
) : WoOperation(WoOperationId.COMPLETE, workOrder, isReadOnly) {
    override fun isAllowed(baseContext: BaseContext, session: Session): Boolean {
        val allowedByStatus = when (workOrder.status) {
            WorkOrder.Status.OPEN, WorkOrder.Status.OPEN_IN_PROGRESS, WorkOrder.Status.OPEN_PAUSED, WorkOrder.Status.ONHOLD -> true
            else -> false
        }
        // Every other state blocks completion, including the editing, approval, completed and
        // cancelled states.
        val allowedByState = when (criticalFacilityWoState) {
            CriticalFacilityWoState.NONE, CriticalFacilityWoState.EXECUTION -> true
            else -> false
        }
        return !isReadOnly &&
                allowedByStatus &&
                allowedByState
    }
}
