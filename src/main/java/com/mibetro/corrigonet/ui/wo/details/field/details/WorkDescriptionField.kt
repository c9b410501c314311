/*
 * Work-order detail field that shows the work description, with a warranty icon in front of it
 * when a warranty is active. As a data class, its two constructor values also define equals,
 * hashCode and toString. The private parcel constructor reads them in the order writeToParcel
 * writes them: description first, then the warranty flag. A click opens the work-order items
 * activity.
 */
package com.mibetro.corrigonet.ui.wo.details.field.details

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.controls.layout.VerticalLabeledLayout
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.WOItemsActivity
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext
import com.mibetro.corrigonet.ui.wo.details.field.base.BaseWoField
import com.mibetro.enterprise.R

data class WorkDescriptionField(
        private val description: LS,
        private val hasActiveWarranty: Boolean
) : BaseWoField() {

    // Restores the field from a parcel.
    @Suppress("UNUSED")
    private constructor(reader: ParcelReader) : this(
            reader.readSerializable() as LS,
            reader.readBool()
    )

    override fun writeToParcel(writer: ParcelWriter?) {
        requireNotNull(writer)
        writer.writeSerializable(description)
        writer.writeBool(hasActiveWarranty)
    }

    override fun getTitle(): LS =
        LS.fromResId(R.string.Wo_CellTitle_WorkDescription)

    override fun getValue(): LS =
        description

    override fun <T> onClickImpl(uiContext: T, woDataHolder: WODataHolder) where T : MibetroUiContext, T : WorkOrderUiContext {
        startWOBasedActivity(uiContext, WOItemsActivity::class.java, woDataHolder)
    }

    override fun applyAdditionalStyle(view: VerticalLabeledLayout) {
        // The base styling is applied first, and the icon is set on top of it.
        super.applyAdditionalStyle(view)
        // Null is passed instead of skipping the call, so each styling pass sets the icon state
        // explicitly for both true and false.
        val iconRes = if (hasActiveWarranty) R.drawable.svg_ic_info_warranty else null
        view.setFrontIcon(iconRes)
    }

}
