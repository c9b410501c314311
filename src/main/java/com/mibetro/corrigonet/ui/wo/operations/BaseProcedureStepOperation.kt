/*
 * Extends the procedure operation with the step being acted on and that step's execution status,
 * which the step subclasses below pass to canEditProcedureStep.
 */
package com.mibetro.corrigonet.ui.wo.operations

import com.mibetro.corrigonet.wo.ProcedureStepExecutionStatus
import com.mibetro.corrigonet.wo.WOProcedure
import com.mibetro.corrigonet.wo.WOProcedureStep
import com.mibetro.corrigonet.wo.WorkOrder

internal abstract class BaseProcedureStepOperation(
        operationId: WoOperationId,
        workOrder: WorkOrder,
        procedure: WOProcedure,
        val procedureStep: WOProcedureStep,
        isReadOnly: Boolean,
        val executionStatus: ProcedureStepExecutionStatus
): BaseProcedureOperation(operationId, workOrder, procedure, isReadOnly)
