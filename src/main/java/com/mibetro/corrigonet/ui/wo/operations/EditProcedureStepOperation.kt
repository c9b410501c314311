/*
 * Allows editing a single procedure step when canExecuteProcedure passes for the context and
 * canEditProcedureStep accepts the step's execution status. The session argument is not read, and
 * the status check runs only if the procedure-level check passes.
 */
package com.mibetro.corrigonet.ui.wo.operations

import com.mibetro.common.core.BaseContext
import com.mibetro.corrigonet.jcservice.Session
import com.mibetro.corrigonet.wo.ProcedureStepExecutionStatus
import com.mibetro.corrigonet.wo.WOProcedure
import com.mibetro.corrigonet.wo.WOProcedureStep
import com.mibetro.corrigonet.wo.WorkOrder

/**
 * Edit Procedure Step operation.
 */
internal class EditProcedureStepOperation(
    workOrder: WorkOrder,
    procedure: WOProcedure,
    procedureStep: WOProcedureStep,
    isReadOnly: Boolean,
    executionStatus: ProcedureStepExecutionStatus,
) : BaseProcedureStepOperation(
    WoOperationId.EDIT_PROCEDURE_STEP,
    workOrder,
    procedure,
    procedureStep,
    isReadOnly,
    executionStatus,
) {

    override fun isAllowed(baseContext: BaseContext, session: Session): Boolean =
        canExecuteProcedure(baseContext) && canEditProcedureStep(executionStatus)
}
