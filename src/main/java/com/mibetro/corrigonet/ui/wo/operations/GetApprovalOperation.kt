/*
 * Allows requesting approval only when all five conditions hold: the operation is not read-only,
 * the session has approvals enabled, the order is not CANCELLED, it has no active proposal, and
 * the critical facility state is NONE, EXECUTION or COMPLETED.
 */
package com.mibetro.corrigonet.ui.wo.operations

import com.mibetro.common.core.BaseContext
import com.mibetro.corrigonet.jcservice.Session
import com.mibetro.corrigonet.wo.CriticalFacilityWoState
import com.mibetro.corrigonet.wo.WorkOrder

internal class GetApprovalOperation(workOrder: WorkOrder, isReadOnly: Boolean) :
    WoOperation(WoOperationId.GET_APPROVAL, workOrder, isReadOnly) {

    override fun isAllowed(baseContext: BaseContext, session: Session): Boolean =
        !isReadOnly &&
            session.isApprovals &&
            workOrder.status != WorkOrder.Status.CANCELLED &&
            !workOrder.hasActiveProposal() &&
            when (criticalFacilityWoState) {
                // The checks short-circuit from left to right, so this state match runs only after
                // the four earlier checks are all true.
                CriticalFacilityWoState.NONE,
                CriticalFacilityWoState.EXECUTION,
                CriticalFacilityWoState.COMPLETED,
                -> true

                else
                -> false
            }
}
