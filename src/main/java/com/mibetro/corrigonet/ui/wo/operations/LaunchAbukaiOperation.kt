/*
 * Enables the launch action when the session grants access and the work order is not in one of the
 * critical-facility editing states.
 */
package com.mibetro.corrigonet.ui.wo.operations

import com.mibetro.common.core.BaseContext
import com.mibetro.corrigonet.jcservice.Session
import com.mibetro.corrigonet.wo.CriticalFacilityWoState
import com.mibetro.corrigonet.wo.WorkOrder

class LaunchAbukaiOperation(workOrder: WorkOrder, isReadOnly: Boolean) :
    WoOperation(WoOperationId.LAUNCH_ABUKAI, workOrder, isReadOnly) {
    /**
     * The permission is read from baseContext.session, not from the session parameter, and
     * isReadOnly is not checked, so a read-only view can still launch.
     */
    override fun isAllowed(baseContext: BaseContext, session: Session) =
        baseContext.session.canAccessAbukai() && notEditingState()

    /**
     * Returns false for the three editing states (waiting for a proposal, or waiting for approval
     * whether or not the user is the current approver) and true for every other state.
     */
    private fun notEditingState() = when (criticalFacilityWoState) {
        CriticalFacilityWoState.EDITING_WAITING_FOR_PROPOSAL,
        CriticalFacilityWoState.EDITING_WAITING_FOR_APPROVAL_NOT_CURRENT_APPROVER,
        CriticalFacilityWoState.EDITING_WAITING_FOR_APPROVAL_CURRENT_APPROVER -> {
            false
        }

        else -> true
    }
}
