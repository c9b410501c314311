/*
 * Base class for detail-edit operations: subclasses supply their own session check through
 * isAllowedImpl, and the final isAllowed adds a shared critical facility state filter on top.
 */
package com.mibetro.corrigonet.ui.wo.operations

import com.mibetro.common.core.BaseContext
import com.mibetro.corrigonet.jcservice.Session
import com.mibetro.corrigonet.wo.CriticalFacilityWoState
import com.mibetro.corrigonet.wo.WorkOrder

internal abstract class BaseEditDetailsOperation(
        operationId: WoOperationId, workOrder: WorkOrder, isReadOnly: Boolean
) : WoOperation(operationId, workOrder, isReadOnly) {
    /**
     * Marked final so every subclass gets the same state filter; isAllowedImpl is evaluated first,
     * even when the state would reject.
     */
    final override fun isAllowed(
            baseContext: BaseContext,
            session: Session
    ): Boolean {
        val result = isAllowedImpl(session)
        val allowedByState = when (criticalFacilityWoState) {
            CriticalFacilityWoState.NONE,
            CriticalFacilityWoState.EDITING_WAITING_FOR_PROPOSAL,
            CriticalFacilityWoState.EDITING_WAITING_FOR_APPROVAL_CURRENT_APPROVER,
            CriticalFacilityWoState.CANCELLED_APPROVAL_NEEDED -> true
            else -> false
        }
        return result && allowedByState
    }

    abstract fun isAllowedImpl(session: Session): Boolean
}
