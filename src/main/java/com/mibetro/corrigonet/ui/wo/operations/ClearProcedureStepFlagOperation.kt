/*
 * Allows clearing a procedure step's flag only when the procedure is editable, the step currently
 * has a flag, and both the critical facility state and the step's execution status permit editing.
 */
package com.mibetro.corrigonet.ui.wo.operations

import com.mibetro.common.core.BaseContext
import com.mibetro.corrigonet.jcservice.Session
import com.mibetro.corrigonet.wo.ProcedureStepExecutionStatus
import com.mibetro.corrigonet.wo.WOProcedure
import com.mibetro.corrigonet.wo.WOProcedureStep
import com.mibetro.corrigonet.wo.WorkOrder

internal class ClearProcedureStepFlagOperation(
        workOrder: WorkOrder, procedure: WOProcedure, procedureStep: WOProcedureStep,
        isReadOnly: Boolean,
        executionStatus: ProcedureStepExecutionStatus
) : BaseProcedureStepOperation(
        WoOperationId.CLEAR_PROCEDURE_STEP_FLAG, workOrder, procedure, procedureStep,
        isReadOnly,
        executionStatus
) {
    override fun isAllowed(baseContext: BaseContext, session: Session): Boolean =
            canEditProcedure &&
                    procedureStep.flagReasonId > 0 &&
                    isProcedureExecutionAllowedByCriticalFacilityWoState &&
                    canEditProcedureStep(executionStatus)
}
