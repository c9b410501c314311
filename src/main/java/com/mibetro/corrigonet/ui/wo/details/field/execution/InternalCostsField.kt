/*
 * Shows how many costs a work order has and opens the costs screen when tapped. The count is fixed
 * when the field is built, and it is the only value parceled and read back.
 */
package com.mibetro.corrigonet.ui.wo.details.field.execution

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.corrigonet.R
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext
import com.mibetro.corrigonet.ui.wo.costs.WOCostsActivity
import com.mibetro.corrigonet.ui.wo.details.field.base.BaseWoField

data class InternalCostsField(private val count: Int) : BaseWoField() {

    // Restores the field from a parcel.
    private constructor(reader: ParcelReader) : this(reader.readInt())

    override fun getTitle(): LS =
        LS.fromResId(R.string.Wo_CellTitle_Costs)

    override fun getValue(): LS =
        getCountFieldValue(count, R.string.costs)

    override fun isActive(woDataHolder: WODataHolder): Boolean {
        // Active when the work order is editable or already has at least one cost; this check
        // reads allCostsCount from the work order, not the stored count.
        return !woDataHolder.isWoReadOnly || woDataHolder.workOrder.allCostsCount > 0
    }

    override fun <T> onClickImpl(uiContext: T, woDataHolder: WODataHolder) where T : MibetroUiContext, T : WorkOrderUiContext {
        startWOBasedActivity(uiContext, WOCostsActivity::class.java, woDataHolder)
    }

    override fun writeToParcel(writer: ParcelWriter?) {
        requireNotNull(writer)
        writer.writeInt(count)
    }
}
