/*
 * Shows a work order's equipment as a detail row and opens the equipment screen when tapped. The
 * field holds no state and writes nothing to the parcel. Its shown value is built from the work
 * order on each call, so getValue returns an empty string.
 */
package com.mibetro.corrigonet.ui.wo.details.field.execution

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.corrigonet.R
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext
import com.mibetro.corrigonet.ui.wo.details.field.base.BaseWoField
import com.mibetro.corrigonet.ui.wo.equipment.OnEquipmentUpdateAction

class EquipmentField : BaseWoField {

    constructor() : super()

    // Restores the field from a parcel.
    private constructor(reader: ParcelReader) : super(reader)

     override fun getTitle(): LS =
        LS.fromResId(R.string.Wo_CellTitle_Equipment)

    override fun getValue(): LS =
        LS.EMPTY_STRING

    override fun getStyledValue(uiContext: MibetroUiContext, woDataHolder: WODataHolder): CharSequence {
        val nonDeletedEquipments = woDataHolder.workOrder.nonDeletedEquipments
        // Equipment without a displayable name is skipped, so the count covers named items only.
        val labels = mutableListOf<LS>().apply {
            nonDeletedEquipments.forEach { equip -> equip.displayableName?.let { add(it) } }
        }
        // With exactly one label, that name is shown; otherwise a count value is used. For
        // example, three named items give the count for 3, and none gives the count for 0.
        return (if(labels.size == 1) labels[0] else getCountFieldValue(labels.size, R.string.equipments))
                .toString(uiContext.wrappedContext)
    }

    override fun isActive(woDataHolder: WODataHolder): Boolean {
        // A read-only work order still opens the row if it has equipment to view.
        return !woDataHolder.isWoReadOnly || OnEquipmentUpdateAction.hasEquipmentsToView(woDataHolder.workOrder)
    }

    override fun <T> onClickImpl(uiContext: T, woDataHolder: WODataHolder) where T : MibetroUiContext, T : WorkOrderUiContext {
        OnEquipmentUpdateAction(
                woDataHolder.woId,
                woDataHolder.isHistoricalView,
                woDataHolder.isWoReadOnly,
                false,
                false
        ).onAction(uiContext)
    }

    override fun writeToParcel(writer: ParcelWriter?) {}
}
