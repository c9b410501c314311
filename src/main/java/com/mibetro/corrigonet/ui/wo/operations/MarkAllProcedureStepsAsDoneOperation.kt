/*
 * Decides whether all open steps of one work-order procedure can be marked done in a single
 * action.
 */
package com.mibetro.corrigonet.ui.wo.operations

import com.mibetro.common.core.BaseContext
import com.mibetro.corrigonet.jcservice.Session
import com.mibetro.corrigonet.wo.WOProcedure
import com.mibetro.corrigonet.wo.WorkOrder

class MarkAllProcedureStepsAsDoneOperation(workOrder: WorkOrder, procedure: WOProcedure, isReadOnly: Boolean) :
    BaseProcedureOperation(WoOperationId.MARK_ALL_PROCEDURE_STEPS_AS_DONE, workOrder, procedure, isReadOnly) {
    /**
     * Requires the base class's procedure-execution check, the procedure's own mark-all flag, at
     * least one step not yet done, and a work order that is not critical.
     */
    override fun isAllowed(baseContext: BaseContext, session: Session) =
        canExecuteProcedure(baseContext) && procedure.isAllowMarkAllDone &&
                procedure.hasNotDoneSteps() && !criticalFacilityWoState.isCritical
}
