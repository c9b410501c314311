/*
 * Shows the customer description of a work order. A tap opens customer details for the work
 * order's customerId, taken from woDataHolder rather than from this field, and passes
 * isHistoricalView along. Only the description is written to the parcel, as a single string.
 */
package com.mibetro.corrigonet.ui.wo.details.field.customercontact

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.corrigonet.ui.customer.CustomerDetailsActivity
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext
import com.mibetro.corrigonet.ui.wo.details.field.base.BaseWoField
import com.mibetro.enterprise.R

internal data class CustomerField(private val description: String) : BaseWoField() {

    override fun getTitle(): LS = LS.fromResId(R.string.Wo_CellTitle_Customer)

    override fun getValue(): LS = LS.fromString(description)

    override fun <T> onClickImpl(uiContext: T, woDataHolder: WODataHolder) where T : MibetroUiContext, T : WorkOrderUiContext {
        CustomerDetailsActivity.showInWoContext(uiContext, woDataHolder.getWorkOrder().customerId, woDataHolder.isHistoricalView)
    }

    override fun writeToParcel(writer: ParcelWriter?) {
        requireNotNull(writer)
        writer.writeString(description)
    }

    private constructor(reader: ParcelReader) : this(reader.readString())

}
