/*
 * Resets a procedure step's flag in the background and then reloads the screen.
 */
package com.mibetro.corrigonet.ui.wo.procedure.step

import com.mibetro.common.ui.asynctask.AsyncTaskKind
import com.mibetro.common.ui.asynctask.SimpleAsyncTask
import com.mibetro.common.ui.core.MibetroUiContext

class UpdateProcedureStepFlagTask(
    private val fragment: WoProcedureStepFragment,
    kind: AsyncTaskKind
) : SimpleAsyncTask(kind) {
    override fun makeBackgroundJobImpl() {
        val stepId = fragment.dataHolder.procedureStep.serverId
        // Passes 0 as the flag value for the step identified by its server id.
        context.workOrderManager.updateProcedureStepFlag(stepId, 0)
    }

    override fun handleResult(uiContext: MibetroUiContext) {
        // Reloading afterwards makes the UI show the stored flag rather than the old one.
        uiContext.loadDataAndUpdateUI()
    }
}
