/*
 * Decides whether the add-critical-procedure action is offered for a work order. It combines the
 * read-only flag, the session's feature switches and permission, the order's status and critical
 * facility state, and whether the order's community settings include critical procedure templates.
 */
package com.mibetro.corrigonet.ui.wo.operations

import com.mibetro.common.core.BaseContext
import com.mibetro.corrigonet.jcservice.Session
import com.mibetro.corrigonet.wo.CommunityLevelSettings
import com.mibetro.corrigonet.wo.CriticalFacilityWoState
import com.mibetro.corrigonet.wo.WorkOrder

internal class AddCriticalProcedureOperation(
        workOrder: WorkOrder, isReadOnly: Boolean
) : WoOperation(WoOperationId.ADD_CRITICAL_PROCEDURE, workOrder, isReadOnly) {
    override fun isAllowed(baseContext: BaseContext, session: Session): Boolean {
        // Only the two editing states qualify, so any other critical facility state turns the
        // action off.
        val allowedByState = when (criticalFacilityWoState) {
            CriticalFacilityWoState.EDITING_WAITING_FOR_PROPOSAL,
            CriticalFacilityWoState.EDITING_WAITING_FOR_APPROVAL_CURRENT_APPROVER -> true
            else -> false
        }
        // The && chain short-circuits, so the community settings lookup runs only after the
        // cheaper flag, status and state checks have passed.
        return !isReadOnly &&
                session.isCriticalFacilities &&
                session.isProceduresAndWorkTemplates &&
                !workOrder.status.isTerminal &&
                allowedByState &&
                getCommunitySettings(baseContext, workOrder).hasCriticalProcedureTemplates() &&
                session.hasCreateAndEditWoPermission()
    }

    private fun getCommunitySettings(
            baseContext: BaseContext,
            workOrder: WorkOrder
    ): CommunityLevelSettings {
        return baseContext.workOrderManager.getCommunitySettings(workOrder.communityId)
    }
}
