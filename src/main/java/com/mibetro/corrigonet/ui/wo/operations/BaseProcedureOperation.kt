/*
 * Holds the shared checks for operations on a single procedure of a work order. Two flags are
 * computed once at construction, and the helper methods combine them with order status and
 * assignee rules for subclasses' isAllowed.
 */
package com.mibetro.corrigonet.ui.wo.operations

import com.mibetro.common.core.BaseContext
import com.mibetro.corrigonet.wo.CriticalFacilityWoState
import com.mibetro.corrigonet.wo.ProcedureStatus
import com.mibetro.corrigonet.wo.ProcedureStepExecutionStatus
import com.mibetro.corrigonet.wo.WOProcedure
import com.mibetro.corrigonet.wo.WorkOrder

abstract class BaseProcedureOperation(
        operationId: WoOperationId,
        workOrder: WorkOrder,
        val procedure: WOProcedure,
        isReadOnly: Boolean
) : WoOperation(operationId, workOrder, isReadOnly) {
    /**
     * Fixed at construction: a not-applicable procedure, or one under review, can't be edited.
     */
    val canEditProcedure: Boolean =
            !isReadOnly && !procedure.isNotApplicable && procedure.status != ProcedureStatus.UNDER_REVIEW
    val isProcedureExecutionAllowedByCriticalFacilityWoState: Boolean = when (criticalFacilityWoState) {
        CriticalFacilityWoState.NONE,
        CriticalFacilityWoState.EXECUTION,
        CriticalFacilityWoState.COMPLETED,
        CriticalFacilityWoState.CANCELLED_APPROVAL_NEEDED,
        CriticalFacilityWoState.CANCELLED_NO_APPROVAL_NEEDED -> true
        else -> false
    }

    /**
     * A critical procedure can switch not-applicable state only while the order's critical
     * facility state is not critical.
     */
    fun canSwitchNaState(baseContext: BaseContext): Boolean =
            !isReadOnly &&
                    !workOrder.status.isTerminal &&
                    procedure.isAllowMarkNotApplicable &&
                    hasPermissionsToExecuteProcedure(baseContext) &&
                    isProcedureExecutionAllowedByCriticalFacilityWoState &&
                    (!procedure.isCritical || !criticalFacilityWoState.isCritical)

    fun canExecuteProcedure(baseContext: BaseContext): Boolean =
            canEditProcedure &&
                    !workOrder.status.isTerminal &&
                    hasPermissionsToExecuteProcedure(baseContext) &&
                    isProcedureExecutionAllowedByCriticalFacilityWoState

    /**
     * Outside a critical state any step may run; inside one, only steps whose status allows
     * execution.
     */
    fun canExecuteProcedureStep(executionStatus: ProcedureStepExecutionStatus): Boolean = executionStatus.isExecutionAllowed || !criticalFacilityWoState.isCritical

    fun canEditProcedureStep(executionStatus: ProcedureStepExecutionStatus): Boolean = !executionStatus.isFuture || !criticalFacilityWoState.isCritical

    /**
     * True for the primary assignee, or for anyone when editing isn't restricted to the assignee.
     */
    fun hasPermissionsToExecuteProcedure(baseContext: BaseContext): Boolean =
            workOrder.isPrimaryAssignee || !baseContext.workflowSettings.isOnlyAssigneeCanEditProcedure
}
