/*
 * Allows editing priority when canEditPriority passes for the session and the critical facility
 * state is one of six allowed values, the same set the SLA rule uses. Both parts are computed into
 * locals first and then combined with a logical and.
 */
package com.mibetro.corrigonet.ui.wo.operations

import com.mibetro.common.core.BaseContext
import com.mibetro.corrigonet.jcservice.Session
import com.mibetro.corrigonet.wo.CriticalFacilityWoState
import com.mibetro.corrigonet.wo.WorkOrder

/**
 * Operation to edit WO priority.
 */
internal class EditPriorityOperation(workOrder: WorkOrder, isReadOnly: Boolean) :
    WoOperation(WoOperationId.EDIT_PRIORITY, workOrder, isReadOnly) {

    override fun isAllowed(baseContext: BaseContext, session: Session): Boolean {
        val canDoByPermission = canEditPriority(session)
        val canDoByOfflineState = when (criticalFacilityWoState) {
            // A state outside this list, for example EXECUTION, falls to the else branch and gives
            // false whatever the permission says.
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
