/*
 * Shows the work order's address as a row whose text is not truncated, and a tap asks for a route
 * on a map. The shown text comes from description. The tap reads the address again from the work
 * order held by woDataHolder rather than using description.
 */
package com.mibetro.corrigonet.ui.wo.details.field.customercontact

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.controls.layout.VerticalLabeledLayout
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.ui.helpers.StartExternalActivityHelper
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext
import com.mibetro.corrigonet.ui.wo.details.field.base.BaseWoField
import com.mibetro.enterprise.R

internal data class AddressField(private val description: String?) : BaseWoField() {

    override fun getTitle(): LS = LS.fromResId(R.string.Wo_CellTitle_Address)

    override fun getValue(): LS = LS.fromString(description ?: "")

    /**
     * A null or empty description makes the row inactive, even though getValue still shows it as
     * an empty string.
     */
    override fun isActive(woDataHolder: WODataHolder) = !description.isNullOrEmpty()

    override fun applyAdditionalStyle(view: VerticalLabeledLayout) {
        super.applyAdditionalStyle(view)
        view.setValueTruncate(false)
    }

    override fun <T> onClickImpl(uiContext: T, woDataHolder: WODataHolder) where T : MibetroUiContext, T : WorkOrderUiContext {
        val address = woDataHolder.getWorkOrder().address
        // An empty work-order address produces a warning and returns, so the map helper is never
        // called with an empty address.
        if (address.isEmpty()) {
            uiContext.warning(R.string.wo_address_not_set)
            return
        }
        StartExternalActivityHelper.showRouteOnMap(uiContext, address)
    }

    override fun writeToParcel(writer: ParcelWriter?) {
        requireNotNull(writer)
        writer.writeString(description)
    }

    private constructor(reader: ParcelReader) : this(reader.readString())

}
