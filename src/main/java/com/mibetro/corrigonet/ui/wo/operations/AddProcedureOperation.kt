/*
 * Decides whether an ordinary procedure can be added to a work order. The order must be editable
 * and not in a terminal status, the session needs the procedures feature and create-and-edit
 * permission, and the critical facility state must allow editing.
 */
package com.mibetro.corrigonet.ui.wo.operations

import com.mibetro.common.core.BaseContext
import com.mibetro.corrigonet.jcservice.Session
import com.mibetro.corrigonet.wo.CriticalFacilityWoState
import com.mibetro.corrigonet.wo.WorkOrder

internal class AddProcedureOperation(
        workOrder: WorkOrder, isReadOnly: Boolean
) : WoOperation(WoOperationId.ADD_PROCEDURE, workOrder, isReadOnly) {
    override fun isAllowed(baseContext: BaseContext, session: Session): Boolean {
        // Unlike the critical variant, NONE is accepted here, so orders outside the critical
        // facility flow also qualify.
        val allowedByState = when (criticalFacilityWoState) {
            CriticalFacilityWoState.NONE,
            CriticalFacilityWoState.EDITING_WAITING_FOR_PROPOSAL,
            CriticalFacilityWoState.EDITING_WAITING_FOR_APPROVAL_CURRENT_APPROVER -> true
            else -> false
        }
        return !isReadOnly &&
                !workOrder.status.isTerminal &&
                session.isProceduresAndWorkTemplates &&
                allowedByState &&
                session.hasCreateAndEditWoPermission()
    }
}
