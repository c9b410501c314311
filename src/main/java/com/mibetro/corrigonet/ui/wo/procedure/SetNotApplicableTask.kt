/*
 * Marks the fragment's current procedure as not applicable, or clears that mark, in the
 * background, then decides where the screen goes next. makeBackgroundJob updates the procedure
 * from the fragment's data holder, saves it, sends an update message and looks up the following
 * procedure in the work order. handleResult then reloads, finishes or navigates, depending on that
 * result.
 */
package com.mibetro.corrigonet.ui.wo.procedure

import com.mibetro.common.storage.StorageId
import com.mibetro.common.ui.asynctask.AsyncTaskKind
import com.mibetro.common.ui.asynctask.MibetroAsyncTask
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.wo.WOProcedure

class SetNotApplicableTask(
    private val fragment: WoProcedureStepsListFragment,
    private val applicable: WoProcedureStepsListFragment.SetNotApplicable, kind: AsyncTaskKind
) : MibetroAsyncTask<WoProcedureStepsListFragment, WOProcedure>(kind) {
    @Throws(Exception::class)
    override fun makeBackgroundJob(): WOProcedure? {
        val procedure: WOProcedure = fragment.dataHolder.procedure
        procedure.setNotApplicable(applicable.isNotApplicable)
        context.workOrderManager.saveWOChildToDB(procedure, WOProcedure::class.java)
        context.messageManager.sendMessage(WoProcedureUpdateMessage(procedure))
        // The next procedure is looked up even when the mark is cleared, but handleResult ignores
        // it in that case.
        return fragment.dataHolder.workOrder.getNextProcedure(procedure.index, true)
    }

    override fun handleResult(nextProcedure: WOProcedure?, activity: WoProcedureStepsListFragment) {
        if (!applicable.isNotApplicable) {
            activity.loadDataAndUpdateUI()
        } else if (nextProcedure == null) {
            activity.finishWithOk()
        } else {
            // Otherwise the screen moves on to the next procedure in the same work order and keeps
            // the historical-view flag.
            val woDataHolder: WODataHolder = activity.dataHolder.woDataHolder
            val woId: StorageId = woDataHolder.woId
            val displayableName: String = nextProcedure.displayableName
            activity.applyCompoundNavigation(
                WoProcedureStepsListFragment.GoToNextProcedureNavigation(
                    woId,
                    woDataHolder.isHistoricalView,
                    nextProcedure.storageId,
                    displayableName
                )
            )
        }
    }
}
