/*
 * Allows editing a work order's appointment only when its status is not terminal,
 * canEditItemAndCreateWo passes for the session, and the critical facility state is one of the six
 * listed values.
 */
package com.mibetro.corrigonet.ui.wo.operations

import com.mibetro.common.core.BaseContext
import com.mibetro.corrigonet.jcservice.Session
import com.mibetro.corrigonet.wo.CriticalFacilityWoState
import com.mibetro.corrigonet.wo.WorkOrder

internal class EditAppointmentOperation(workOrder: WorkOrder, isReadOnly: Boolean) :
    WoOperation(WoOperationId.EDIT_APPOINTMENT, workOrder, isReadOnly) {

    override fun isAllowed(baseContext: BaseContext, session: Session): Boolean =
        !workOrder.status.isTerminal && canEditItemAndCreateWo(session) && when (criticalFacilityWoState) {
            // Any state not listed, such as EXECUTION, yields false even when the first two checks
            // pass.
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
}
