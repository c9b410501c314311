/*
 * Shows a work order's purchase-order number, with a null number shown as empty text. The row is
 * tappable only when canEditItemAndCreateWo is set. A tap starts WOPONumberActivity through the
 * base class's startWOBasedActivity, using the current woDataHolder.
 */
package com.mibetro.corrigonet.ui.wo.details.field.customercontact

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.WOPONumberActivity
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext
import com.mibetro.corrigonet.ui.wo.details.field.base.BaseWoField
import com.mibetro.enterprise.R

internal data class PoNumberField(
    private val poNumber: String?,
    private val canEditItemAndCreateWo: Boolean
) :
    BaseWoField() {

    override fun getTitle(): LS = LS.fromResId(R.string.Wo_CellTitle_PONumber)

    override fun getValue(): LS = LS.fromString(poNumber ?: "")

    override fun isActive(woDataHolder: WODataHolder) = canEditItemAndCreateWo

    override fun <T> onClickImpl(uiContext: T, woDataHolder: WODataHolder) where T : MibetroUiContext, T : WorkOrderUiContext {
        startWOBasedActivity(uiContext, WOPONumberActivity::class.java, woDataHolder)
    }

    override fun writeToParcel(writer: ParcelWriter?) {
        requireNotNull(writer)
        writer.writeBool(canEditItemAndCreateWo)
        writer.writeString(poNumber)
    }

    /**
     * Named arguments are evaluated in the order written, so the boolean is read before the
     * string, matching the order writeToParcel uses.
     */
    private constructor(reader: ParcelReader) : this(
        canEditItemAndCreateWo = reader.readBool(),
        poNumber = reader.readString()
    )

}
