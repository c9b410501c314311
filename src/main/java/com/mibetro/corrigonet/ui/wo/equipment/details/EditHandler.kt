/*
 * Saves the equipment being edited in the failure codes manager as an update, in a background task
 * that then finishes the screen with OK.
 */
package com.mibetro.corrigonet.ui.wo.equipment.details

import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.corrigonet.data.Operation
import com.mibetro.corrigonet.ui.wo.equipment.failurecode.executeTask

class EditHandler {
    fun execute(context: MibetroUiContext) {
        context.executeTask { context ->
            val editingEquipment = context.failureCodesManager.getEditingEquipment()
            context.workOrderManager.saveEquipment(Operation.UPDATE, editingEquipment)
        }
    }

}
