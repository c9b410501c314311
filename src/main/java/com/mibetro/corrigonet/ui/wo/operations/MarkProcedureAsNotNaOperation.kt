/*
 * Mirrors the mark-as-N/A check: it allows clearing a procedure's not-applicable mark when the
 * base class allows switching N/A state and the procedure currently counts as not applicable.
 */
package com.mibetro.corrigonet.ui.wo.operations

import com.mibetro.common.core.BaseContext
import com.mibetro.corrigonet.jcservice.Session
import com.mibetro.corrigonet.wo.ProcedureExecutionStatus
import com.mibetro.corrigonet.wo.WOProcedure
import com.mibetro.corrigonet.wo.WorkOrder

class MarkProcedureAsNotNaOperation(workOrder: WorkOrder, procedure: WOProcedure, isReadOnly: Boolean) :
    BaseProcedureOperation(WoOperationId.MARK_PROCEDURE_AS_NOT_N_A, workOrder, procedure, isReadOnly) {
    override fun isAllowed(baseContext: BaseContext, session: Session) =
        canSwitchNaState(baseContext) && canMarkProcedureAsNotNaByProcedureState(baseContext)

    /**
     * Critical orders ask the work-order manager for the execution status and accept only
     * NOT_APPLICABLE_NOT_LOCKED, refusing every other status; non-critical orders just read the
     * procedure's own not-applicable flag.
     */
    private fun canMarkProcedureAsNotNaByProcedureState(baseContext: BaseContext): Boolean =
        if (workOrder.criticalFacilityWoState.isCritical)
            baseContext.workOrderManager.getProcedureExecutionStatus(procedure) ==
                    ProcedureExecutionStatus.NOT_APPLICABLE_NOT_LOCKED
        else procedure.isNotApplicable
}
