/*
 * Writes one chosen problem, cause or remedy code, then moves on through the code screens. execute
 * updates the work order's stored equipment and saves it. executeLocal instead hands the code to
 * the failure codes manager's current-code update methods, and only when an item is given. Both
 * give navigateToNext to executeTask as its first lambda. navigateToNext, unless isDirectly is
 * set, opens the next code list that has entries and then finishes the screen with OK.
 */
package com.mibetro.corrigonet.ui.wo.equipment.failurecode.codes

import com.mibetro.common.storage.StorageId
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.corrigonet.data.Operation
import com.mibetro.corrigonet.ui.wo.equipment.failurecode.executeTask
import com.mibetro.corrigonet.ui.wo.equipment.failurecode.model.FailureCodeDomain
import com.mibetro.corrigonet.wo.equipment.WOEquipment

class EditHandler(private val workOrderId: StorageId, private val assetId: Int, private val mode: Mode, private val item: FailureCodeDomain?,
                  private val isDirectly: Boolean, private val isHistorical: Boolean) {

    /**
     * Id 0 counts as no code, so the name is cleared even when one is set. An item with id 0 and
     * any name gives "", and a null item gives "" as well.
     */
    private fun calculateName(item: FailureCodeDomain?) =
        if ((item?.id ?: 0) == 0) "" else item?.name ?: ""

    /**
     * A null item maps to 0, the same id that calculateName treats as empty.
     */
    private fun id(failureCode: FailureCodeDomain?): Int = failureCode?.id ?: 0

    fun execute(context: MibetroUiContext) {
        val workOrderManager = context.mibetroContext.workOrderManager
        val equipmentByAssetId = workOrderManager.getEquipmentByAssetId(workOrderId, assetId)

        // The equipment changed below is the same object later passed to navigateToNext, so its
        // category and code ids drive the next screen.
        context.executeTask({ navigateToNext(it, equipmentByAssetId, false) }) {
            when (mode) {
                Mode.PROBLEM -> {
                    equipmentByAssetId.problemCodeId = id(item)
                    equipmentByAssetId.problemCodeName = calculateName(item)
                }
                Mode.CAUSE -> {
                    equipmentByAssetId.causeCodeId = id(item)
                    equipmentByAssetId.causeCodeName = calculateName(item)
                }
                Mode.REMEDY -> {
                    equipmentByAssetId.remedyCodeId = id(item)
                    equipmentByAssetId.remedyCodeName = calculateName(item)
                }
                else -> {
                }
            }
            // Runs for every mode, including those the when leaves untouched.
            workOrderManager.saveEquipment(Operation.UPDATE, equipmentByAssetId)
        }
    }

    fun executeLocal(context: MibetroUiContext) {
        // Requires equipment to be in editing already; a null here throws before anything runs.
        val editingEquipment = context.mibetroContext.failureCodesManager.getEditingEquipment()!!

        // With no item, nothing is written and the flow goes straight to navigateToNext, still
        // with isLocal true.
        item?.let {
            // Inside these lambdas, it is the executeTask argument, not the item. A null
            // failureCodesManager silently skips the update.
            context.executeTask({ navigateToNext(it, editingEquipment, true) }) {
                when (mode) {
                    Mode.PROBLEM -> {
                        it.failureCodesManager?.updateCurrentProblemCode(id(item), calculateName(item))
                    }
                    Mode.CAUSE -> {
                        it.failureCodesManager?.updateCurrentCauseCode(id(item), calculateName(item))
                    }
                    Mode.REMEDY -> {
                        it.failureCodesManager?.updateCurrentRemedyCode(id(item), calculateName(item))
                    }
                    else -> {
                    }
                }
            }

        } ?: navigateToNext(context, editingEquipment, true)

    }

    // Unless editing directly, moves on to the next code list that has entries, then finishes
    private fun navigateToNext(context: MibetroUiContext, woEquipment: WOEquipment, isLocal: Boolean) = with(context) {
        // Direct edits skip the chain of code screens and only finish.
        if (!isDirectly) {
            val failureCodesManager = context.mibetroContext.failureCodesManager
            when (mode) {
                // From PROBLEM, the cause list is preferred, and remedies open only when no cause
                // codes exist. For example, 0 cause codes and 2 remedy codes opens the remedy
                // list, while 0 of both opens nothing.
                Mode.PROBLEM -> {
                    if (failureCodesManager.getCauseCodes(assetId, woEquipment.failureCategoryId).isNotEmpty()) {
                        // The next list is filtered by asset and the equipment's category and is
                        // given the equipment's current code of that kind as its selection.
                        FailureCodeActivity.showCauseCodes(context, isHistorical, false, assetId, woEquipment.failureCategoryId,
                            woEquipment.causeCodeId, workOrderId, isLocal, false)
                    } else if (failureCodesManager.getRemedyCodes(assetId, woEquipment.failureCategoryId).isNotEmpty()) {
                        FailureCodeActivity.showRemedyCodes(context, isHistorical, false, assetId, woEquipment.failureCategoryId,
                            woEquipment.remedyCodeId, workOrderId, isLocal, false)
                    }
                }
                Mode.CAUSE -> {
                    if (failureCodesManager.getRemedyCodes(assetId, woEquipment.failureCategoryId).isNotEmpty()) {
                        FailureCodeActivity.showRemedyCodes(context, isHistorical, false, assetId, woEquipment.failureCategoryId,
                            woEquipment.remedyCodeId, workOrderId, isLocal, false)
                    }
                }
                else -> {
                }
            }
        }
        // Runs on every path, so this screen closes whether or not a next list was opened.
        context.finishWithOk()
    }
}
