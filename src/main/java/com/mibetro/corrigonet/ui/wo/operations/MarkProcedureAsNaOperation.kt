/*
 * Decides whether a procedure may be marked not applicable by combining the base class's N/A
 * switch check with a state test that depends on whether the order is critical.
 */
package com.mibetro.corrigonet.ui.wo.operations

import com.mibetro.common.core.BaseContext
import com.mibetro.corrigonet.jcservice.Session
import com.mibetro.corrigonet.wo.WOProcedure
import com.mibetro.corrigonet.wo.WorkOrder

class MarkProcedureAsNaOperation(workOrder: WorkOrder, procedure: WOProcedure, isReadOnly: Boolean) :
    BaseProcedureOperation(WoOperationId.MARK_PROCEDURE_AS_N_A, workOrder, procedure, isReadOnly) {
    override fun isAllowed(baseContext: BaseContext, session: Session) =
        canSwitchNaState(baseContext) && canMarkProcedureAsNaByProcedureState(baseContext)

    /**
     * For a critical order, the work-order manager must report the procedure's execution status as
     * open; for any other order, the procedure must not already be marked not applicable.
     */
    private fun canMarkProcedureAsNaByProcedureState(baseContext: BaseContext): Boolean =
        if (workOrder.criticalFacilityWoState.isCritical)
            baseContext.workOrderManager.getProcedureExecutionStatus(procedure).isOpen
        else !procedure.isNotApplicable
}
