/*
 * Click handler that opens the work orders created from a procedure step. With exactly one, it
 * goes straight to that work order's details. With none or several, it opens the step's list
 * screen, passing the step itself.
 */
package com.mibetro.corrigonet.ui.wo.procedure.step

import com.mibetro.common.storage.StorageId
import com.mibetro.common.ui.controls.SafeClickListener
import com.mibetro.corrigonet.ui.wo.details.WoDetailsActivity
import com.mibetro.corrigonet.wo.ProcedureWoData
import com.mibetro.corrigonet.wo.WOProcedureStep

class CreateWorkOrdersClickListener(
    private val step: WOProcedureStep,
    private val fragment: WoProcedureStepFragment
) : SafeClickListener() {
    override fun handle() {
        // Zero created work orders also fall to the list branch.
        if (step.getCreatedWos().size == 1) {
            // The single entry must be a ProcedureWoData, or the cast throws; its server id
            // becomes the StorageId to open.
            WoDetailsActivity.show(
                fragment,
                StorageId.fromServerId((step.getCreatedWos()[0] as ProcedureWoData).woServerId),
                fragment.dataHolder.woDataHolder.isHistoricalView
            )
        } else {
            WoProcedureStepWoListActivity.show(
                fragment,
                fragment.dataHolder.woDataHolder.woId,
                fragment.dataHolder.woDataHolder.isHistoricalView,
                step
            )
        }
    }
}
