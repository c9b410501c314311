/*
 * Allows changing a work order's customer only under several conditions. The order must not be
 * read-only and its type must report isNotPmRm. Its critical facility state must be NONE, an
 * editing state or cancelled with approval needed. The session must hold both create-and-edit and
 * change-customer permission.
 */
package com.mibetro.corrigonet.ui.wo.operations

import com.mibetro.common.core.BaseContext
import com.mibetro.corrigonet.jcservice.Session
import com.mibetro.corrigonet.wo.CriticalFacilityWoState
import com.mibetro.corrigonet.wo.WorkOrder

internal class ChangeCustomerOperation(
        workOrder: WorkOrder, isReadOnly: Boolean
) : WoOperation(WoOperationId.CHANGE_CUSTOMER, workOrder, isReadOnly) {
    override fun isAllowed(baseContext: BaseContext, session: Session): Boolean {
        val allowedByState = when (criticalFacilityWoState) {
            CriticalFacilityWoState.NONE,
            CriticalFacilityWoState.EDITING_WAITING_FOR_PROPOSAL,
            CriticalFacilityWoState.EDITING_WAITING_FOR_APPROVAL_CURRENT_APPROVER,
            CriticalFacilityWoState.CANCELLED_APPROVAL_NEEDED -> true
            else -> false
        }
        return !isReadOnly &&
                workOrder.type.isNotPmRm &&
                allowedByState &&
                session.hasCreateAndEditWoPermission() &&
                session.canChangeCustomer()
    }
}
