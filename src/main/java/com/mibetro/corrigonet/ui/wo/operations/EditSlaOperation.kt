/*
 * Allows editing the SLA when canEditSla passes for the session and the critical facility state is
 * in the same six-value set that the priority rule uses.
 */
package com.mibetro.corrigonet.ui.wo.operations

import com.mibetro.common.core.BaseContext
import com.mibetro.corrigonet.jcservice.Session
import com.mibetro.corrigonet.wo.CriticalFacilityWoState
import com.mibetro.corrigonet.wo.WorkOrder

internal class EditSlaOperation(workOrder: WorkOrder, isReadOnly: Boolean) :
    WoOperation(WoOperationId.EDIT_SLA, workOrder, isReadOnly) {

    override fun isAllowed(baseContext: BaseContext, session: Session): Boolean {
        val canDoByPermission = canEditSla(session)
        val canDoByOfflineState = when (criticalFacilityWoState) {
            // For example, EXECUTION falls to the else branch, so SLA editing is refused in that
            // state even when permission is granted.
            CriticalFacilityWoState.NONE,
            CriticalFacilityWoState.EDITING_WAITING_FOR_PROPOSAL,
            CriticalFacilityWoState.EDITING_WAITING_FOR_APPROVAL_CURRENT_APPROVER,
            CriticalFacilityWoState.COMPLETED,
            CriticalFacilityWoState.CANCELLED_APPROVAL_NEEDED,
            CriticalFacilityWoState.CANCELLED_NO_APPROVAL_NEEDED
            -> true

            else
            -> false
        }

        return canDoByPermission && canDoByOfflineState
    }
}
