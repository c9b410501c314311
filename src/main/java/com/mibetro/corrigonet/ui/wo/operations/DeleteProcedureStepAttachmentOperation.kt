/*
 * Allows deleting an attachment from a procedure step when the procedure is editable, the critical
 * facility state allows procedure execution, and the step may be edited.
 */
package com.mibetro.corrigonet.ui.wo.operations

import com.mibetro.common.core.BaseContext
import com.mibetro.corrigonet.jcservice.Session
import com.mibetro.corrigonet.wo.ProcedureStepExecutionStatus
import com.mibetro.corrigonet.wo.WOProcedure
import com.mibetro.corrigonet.wo.WOProcedureStep
import com.mibetro.corrigonet.wo.WorkOrder

internal class DeleteProcedureStepAttachmentOperation(
        workOrder: WorkOrder, procedure: WOProcedure, procedureStep: WOProcedureStep,
        isReadOnly: Boolean,
        executionStatus: ProcedureStepExecutionStatus
) : BaseProcedureStepOperation(
        WoOperationId.DELETE_PROCEDURE_STEP_ATTACHMENT, workOrder, procedure, procedureStep,
        isReadOnly,
        executionStatus
) {
    /**
     * canEditProcedureStep rejects only a future step in a critical state; non-future steps, or
     * any step outside a critical state, pass.
     */
    override fun isAllowed(baseContext: BaseContext, session: Session): Boolean =
            canEditProcedure &&
                    isProcedureExecutionAllowedByCriticalFacilityWoState &&
                    canEditProcedureStep(executionStatus)
}
