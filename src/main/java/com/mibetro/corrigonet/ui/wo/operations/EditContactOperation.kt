/*
 * Allows changing the contact when canChangeContact passes for the session and the critical
 * facility state is in the allowed set. Both checks are computed into locals before they are
 * combined.
 */
package com.mibetro.corrigonet.ui.wo.operations

import com.mibetro.common.core.BaseContext
import com.mibetro.corrigonet.jcservice.Session
import com.mibetro.corrigonet.wo.CriticalFacilityWoState
import com.mibetro.corrigonet.wo.WorkOrder

internal class EditContactOperation(workOrder: WorkOrder, isReadOnly: Boolean) :
    WoOperation(WoOperationId.EDIT_CONTACT, workOrder, isReadOnly) {

    override fun isAllowed(baseContext: BaseContext, session: Session): Boolean {
        val canDoByPermission = canChangeContact(session)
        val canDoByOfflineState = when (criticalFacilityWoState) {
            // CANCELLED_NO_APPROVAL_NEEDED is not in this list, so that state gives false here,
            // while the priority and SLA rules accept it.
            CriticalFacilityWoState.NONE,
            CriticalFacilityWoState.EDITING_WAITING_FOR_PROPOSAL,
            CriticalFacilityWoState.EDITING_WAITING_FOR_APPROVAL_CURRENT_APPROVER,
            CriticalFacilityWoState.COMPLETED,
            CriticalFacilityWoState.CANCELLED_APPROVAL_NEEDED,
            -> true

            else
            -> false
        }

        return canDoByPermission && canDoByOfflineState
    }
}
