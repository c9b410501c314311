/*
 * Allows executing one procedure step when canExecuteProcedure passes for the context and
 * canExecuteProcedureStep accepts the step's execution status. It matches the edit-step rule
 * except for the status check. The status check is evaluated only when the procedure-level check
 * passes, and the session is unused.
 */
package com.mibetro.corrigonet.ui.wo.operations

import com.mibetro.common.core.BaseContext
import com.mibetro.corrigonet.jcservice.Session
import com.mibetro.corrigonet.wo.ProcedureStepExecutionStatus
import com.mibetro.corrigonet.wo.WOProcedure
import com.mibetro.corrigonet.wo.WOProcedureStep
import com.mibetro.corrigonet.wo.WorkOrder

/**
 * Execute Procedure Step operation.
 */
internal class ExecuteProcedureStepOperation(
    workOrder: WorkOrder,
    procedure: WOProcedure,
    procedureStep: WOProcedureStep,
    isReadOnly: Boolean,
    executionStatus: ProcedureStepExecutionStatus,
) : BaseProcedureStepOperation(
    WoOperationId.EXECUTE_PROCEDURE_STEP,
    workOrder,
    procedure,
    procedureStep,
    isReadOnly,
    executionStatus,
) {

    override fun isAllowed(baseContext: BaseContext, session: Session): Boolean =
        canExecuteProcedure(baseContext) && canExecuteProcedureStep(executionStatus)
}
