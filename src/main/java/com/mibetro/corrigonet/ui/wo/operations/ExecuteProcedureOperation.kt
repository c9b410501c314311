/*
 * Allows executing a whole procedure whenever canExecuteProcedure passes for the context. This
 * method does not read the session, and it makes no per-step status check like the step operations
 * do.
 */
package com.mibetro.corrigonet.ui.wo.operations

import com.mibetro.common.core.BaseContext
import com.mibetro.corrigonet.jcservice.Session
import com.mibetro.corrigonet.wo.WOProcedure
import com.mibetro.corrigonet.wo.WorkOrder

/**
 * Execute Procedure operation.
 */
internal class ExecuteProcedureOperation(
    workOrder: WorkOrder,
    procedure: WOProcedure,
    isReadOnly: Boolean,
) : BaseProcedureOperation(
    WoOperationId.EXECUTE_PROCEDURE,
    workOrder,
    procedure,
    isReadOnly,
) {

    override fun isAllowed(baseContext: BaseContext, session: Session): Boolean =
        canExecuteProcedure(baseContext)
}
