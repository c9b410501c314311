/*
 * Offers the request for approval on a critical-facility work order, and only while that order is
 * waiting for a proposal.
 */
package com.mibetro.corrigonet.ui.wo.operations

import com.mibetro.common.core.BaseContext
import com.mibetro.corrigonet.jcservice.Session
import com.mibetro.corrigonet.wo.CriticalFacilityWoState
import com.mibetro.corrigonet.wo.WorkOrder

class GetCriticalWoApprovalOperation(workOrder: WorkOrder, isReadOnly: Boolean) :
    WoOperation(WoOperationId.GET_CRITICAL_WO_APPROVAL, workOrder, isReadOnly) {
    /**
     * Four checks must all pass: the view is writable, the session has approvals, the status is
     * not cancelled, and the order is in the editing-waiting-for-proposal state.
     */
    override fun isAllowed(baseContext: BaseContext, session: Session) =
        !isReadOnly && session.isApprovals &&
                workOrder.status != WorkOrder.Status.CANCELLED &&
                criticalFacilityWoState == CriticalFacilityWoState.EDITING_WAITING_FOR_PROPOSAL
}
