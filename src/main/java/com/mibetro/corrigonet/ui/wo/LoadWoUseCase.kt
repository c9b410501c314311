/*
 * Refreshes one work order by queuing an online details request. It then reads the locally stored
 * copy and updates failure codes for the distinct asset ids of its non-deleted equipment.
 */
package com.mibetro.corrigonet.ui.wo

import com.mibetro.common.core.BaseContext
import com.mibetro.common.failurecode.UpdateCodesUseCase
import com.mibetro.common.storage.StorageId
import com.mibetro.corrigonet.wo.WODetailsMessage
import com.mibetro.corrigonet.wo.WorkOrder
import com.mibetro.corrigonet.wo.WorkOrderManager

class LoadWoUseCase(
    private val context: BaseContext,
    private val workOrderId: StorageId,
    private val forceRefresh: Boolean
) {

    private val workOrderManager: WorkOrderManager
        get() = context.workOrderManager

    /**
     * Equipments that share an asset id add that id only once.
     */
    private fun extractAssetIdList(workOrder: WorkOrder) =
        workOrder.nonDeletedEquipments.map { it.assetId }.distinct()

    fun execute() {
        context.messageManager.sendMessageOnline(
            WODetailsMessage(workOrderId, forceRefresh)
        )
        // if there is a failure above, don't execute update failure codes
        val assetIdList = workOrderManager.getFullWoByStorageId(
            workOrderId
        )?.let(::extractAssetIdList).orEmpty()

        // A work order not found locally gives an empty list, which is still passed on.
        UpdateCodesUseCase(assetIdList, context).execute()
    }
}
