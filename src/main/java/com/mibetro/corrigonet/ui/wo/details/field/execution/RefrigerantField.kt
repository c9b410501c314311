/*
 * A work-order detail row for refrigerant transactions: it shows the single transaction's type
 * when there is exactly one, and a count otherwise. It is clickable only while the work order is
 * editable, and a click either lists the transactions or starts adding one. Its two values are
 * written to and read back from the parcel in one fixed order.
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
import com.mibetro.corrigonet.ui.wo.refrigerant.RefrigerantTransactionHelper

data class RefrigerantField(
    private val refrigerantTransactionsCount: Int,
    private val refrigerantTransactionType: LS
) : BaseWoField() {
    override fun getTitle(): LS = LS.fromResId(R.string.Wo_CellTitle_Refrigerant)

    /**
     * With a count of exactly 1, the stored type is shown as is. With 0 or 3, the count is passed
     * to getCountFieldValue instead.
     */
    override fun getValue(): LS =
        if (refrigerantTransactionsCount == 1) refrigerantTransactionType
        else getCountFieldValue(refrigerantTransactionsCount, 2131822297)

    override fun isActive(woDataHolder: WODataHolder) = !woDataHolder.isWoReadOnly

    override fun <T> onClickImpl(uiContext: T, woDataHolder: WODataHolder) where T : MibetroUiContext, T : WorkOrderUiContext {
        RefrigerantTransactionHelper.showTransactionsOrAdd(uiContext, woDataHolder.workOrder)
    }

    /**
     * Reads the int count first and then the type, matching the order writeToParcel writes them.
     * Changing one side without the other misreads the parcel.
     */
    private constructor(reader: ParcelReader) : this(
        reader.readInt(),
        reader.readSerializable()
    )

    override fun writeToParcel(writer: ParcelWriter?) {
        requireNotNull(writer)
        writer.apply {
            writeInt(refrigerantTransactionsCount)
            writeSerializable(refrigerantTransactionType)
        }
    }
}
