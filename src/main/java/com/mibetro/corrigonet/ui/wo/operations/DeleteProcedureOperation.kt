/*
 * Allows deleting a procedure from a work order when the order is editable and not terminal and
 * the procedure is not isWon. The user must pass the assignee rule and hold create-and-edit and
 * delete-procedure permissions, and the critical facility state must allow it.
 */
package com.mibetro.corrigonet.ui.wo.operations

import com.mibetro.common.core.BaseContext
import com.mibetro.corrigonet.jcservice.Session
import com.mibetro.corrigonet.wo.CriticalFacilityWoState
import com.mibetro.corrigonet.wo.WOProcedure
import com.mibetro.corrigonet.wo.WorkOrder

internal class DeleteProcedureOperation(
        workOrder: WorkOrder, procedure: WOProcedure, isReadOnly: Boolean
) : BaseProcedureOperation(WoOperationId.DELETE_PROCEDURE, workOrder, procedure, isReadOnly) {
    override fun isAllowed(baseContext: BaseContext, session: Session): Boolean {
        // EXECUTION and any unlisted state reject, so deletion is blocked while executing, yet
        // completed and cancelled states still allow it.
        val allowedByState = when (criticalFacilityWoState) {
            CriticalFacilityWoState.NONE,
            CriticalFacilityWoState.EDITING_WAITING_FOR_PROPOSAL,
            CriticalFacilityWoState.EDITING_WAITING_FOR_APPROVAL_CURRENT_APPROVER,
            CriticalFacilityWoState.COMPLETED,
            CriticalFacilityWoState.CANCELLED_APPROVAL_NEEDED,
            CriticalFacilityWoState.CANCELLED_NO_APPROVAL_NEEDED -> true
            else -> false
        }
        return !isReadOnly &&
                !workOrder.status.isTerminal &&
                !procedure.isWon &&
                hasPermissionsToExecuteProcedure(baseContext) &&
                session.hasCreateAndEditWoPermission() &&
                session.hasDeleteWoProcedurePermission() &&
                allowedByState
    }
}
