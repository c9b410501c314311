/*
 * Stores a chosen failure category on work order equipment and then, unless only selection is
 * wanted, opens the next failure code screen. execute saves straight to the work order's
 * equipment, while executeLocal updates the equipment being edited through the failure codes
 * manager. Both make the change in the background and then navigate and finish in the UI step.
 * Picking a different category clears the problem, cause and remedy codes, and a null item or one
 * with id 0 sets category id 0 with an empty name.
 */
package com.mibetro.corrigonet.ui.wo.equipment.failurecode.category

import com.mibetro.common.storage.StorageId
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.corrigonet.data.Operation
import com.mibetro.corrigonet.ui.wo.equipment.failurecode.executeTask
import com.mibetro.corrigonet.ui.wo.equipment.failurecode.codes.FailureCodeActivity
import com.mibetro.corrigonet.ui.wo.equipment.failurecode.model.FailureCategoryDomain
import com.mibetro.corrigonet.wo.equipment.WOEquipment

class EditHandler(
        private val workOrderId: StorageId,
        private val assetId: Int,
        private val item: FailureCategoryDomain?,
        private val isHistorical: Boolean,
        private val selectOnly: Boolean
) {

    /**
     * Id 0 stands for no category, so its name is stored as empty; a null item also yields empty
     * through orEmpty.
     */
    private fun calculateName(item: FailureCategoryDomain?): String =
            if (item?.id == 0) "" else item?.name.orEmpty()

    fun execute(context: MibetroUiContext) {
        val workOrderManager = context.mibetroContext.workOrderManager
        // The equipment is loaded before the task starts; the same object is changed in the
        // background and passed to navigation afterwards.
        val equipmentByAssetId = workOrderManager.getEquipmentByAssetId(workOrderId, assetId)
        context.executeTask({
            // Only a non-null item with a non-zero id leads on to a code screen; the current
            // screen is finished with OK afterwards in either case.
            if (item != null && item.id != 0) {
                navigateToNext(it, item, equipmentByAssetId, false)
            }
            it.finishWithOk()
        }, { context ->
            if (!(item != null && item.id == equipmentByAssetId.failureCategoryId)) {
                equipmentByAssetId.problemCodeId = 0
                equipmentByAssetId.causeCodeId = 0
                equipmentByAssetId.remedyCodeId = 0
            }
            equipmentByAssetId.failureCategoryId = item?.id ?: 0
            equipmentByAssetId.failureCategoryName = calculateName(item)

            workOrderManager.saveEquipment(Operation.UPDATE, equipmentByAssetId)
        })
    }

    fun executeLocal(context: MibetroUiContext) {
        val editingEquipment = context.mibetroContext.failureCodesManager.getEditingEquipment()

        context.executeTask({
            val item = this.item
            if (item != null && item.id != 0) {
                navigateToNext(it, item, editingEquipment!!, true)
            }
            it.finishWithOk()
        }, { context ->
            val eq = item?.id == editingEquipment?.failureCategoryId
            if (!eq) {
                editingEquipment?.problemCodeId = 0
                editingEquipment?.causeCodeId = 0
                editingEquipment?.remedyCodeId = 0
            }
            // The id and name go through the manager rather than onto editingEquipment's fields
            // here.
            context.failureCodesManager.updateCurrentCategory(item?.id ?: 0, calculateName(item))
        })
    }

    private fun navigateToNext(context: MibetroUiContext, item: FailureCategoryDomain, woEquipment: WOEquipment, isLocal: Boolean) {
        // In select-only mode no code screen is opened.
        if (selectOnly) {
            context.finishWithOk()
            return
        }
        val failureCodesManager = context.mibetroContext.failureCodesManager
        // Code kinds are tried in order problem, cause, remedy; the first kind with any codes for
        // this asset and category is shown, and if all are empty nothing opens. Each screen gets
        // woEquipment.problemCodeId as its current selection.
        val problemCodes = failureCodesManager.getProblemCodes(assetId, item.id)
        if (problemCodes.isNotEmpty()) {
            FailureCodeActivity.showProblemCodes(context, isHistorical, false, assetId, item.id, woEquipment.problemCodeId, workOrderId, isLocal, false)
        } else {
            val causeCodes = failureCodesManager.getCauseCodes(assetId, item.id)
            if (causeCodes.isNotEmpty()) {
                FailureCodeActivity.showCauseCodes(context, isHistorical, false, assetId, item.id, woEquipment.problemCodeId, workOrderId, isLocal, false)
            } else {
                val remedyCodes = failureCodesManager.getRemedyCodes(assetId, item.id)
                if (remedyCodes.isNotEmpty()) {
                    FailureCodeActivity.showRemedyCodes(context, isHistorical, false, assetId, item.id, woEquipment.problemCodeId, workOrderId, isLocal, false)
                }
            }
        }
    }
}
