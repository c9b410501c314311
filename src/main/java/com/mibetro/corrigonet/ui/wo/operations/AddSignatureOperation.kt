/*
 * Allows adding a signature only when the work order is not read-only and its critical facility
 * state is NONE, execution, completed or cancelled without approval needed. No session permission
 * or order status is checked.
 */
package com.mibetro.corrigonet.ui.wo.operations

import com.mibetro.common.core.BaseContext
import com.mibetro.corrigonet.jcservice.Session
import com.mibetro.corrigonet.wo.CriticalFacilityWoState
import com.mibetro.corrigonet.wo.WorkOrder

internal class AddSignatureOperation(
        workOrder: WorkOrder, isReadOnly: Boolean
) : WoOperation(WoOperationId.ADD_SIGNATURE, workOrder, isReadOnly) {
    override fun isAllowed(baseContext: BaseContext, session: Session): Boolean {
        val allowedByState = when (criticalFacilityWoState) {
            CriticalFacilityWoState.NONE,
            CriticalFacilityWoState.EXECUTION,
            CriticalFacilityWoState.COMPLETED,
            CriticalFacilityWoState.CANCELLED_NO_APPROVAL_NEEDED -> true
            else -> false
        }
        return !isReadOnly &&
                allowedByState
    }
}
