/*
 * Shows a work order's estimate status as a details row whose value is the stored description,
 * under a fixed localized title. A tap opens estimate details through the base class's
 * work-order-based launch, and the screen is chosen by the work order's multi-line flag.
 * Parcelling writes and reads back just the description, so the reader constructor and
 * writeToParcel must stay in step.
 */
package com.mibetro.corrigonet.ui.wo.details.field.notifications

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.corrigonet.R
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext
import com.mibetro.corrigonet.ui.wo.details.field.base.BaseWoField
import com.mibetro.corrigonet.ui.wo.estimate.WoMultiItemEstimateDetailsActivity
import com.mibetro.corrigonet.ui.wo.estimate.WoSingleItemEstimateDetailsActivity

internal data class EstimateStatusField(
    private val description: LS
) : BaseWoField() {

    private constructor(reader: ParcelReader) : this(reader.readSerializable() as LS)

    override fun writeToParcel(writer: ParcelWriter?) {
        requireNotNull(writer)
        writer.writeSerializable(description)
    }

    override fun getTitle(): LS =
        LS.fromResId(R.string.wo_details_item_title_estimate)

    override fun getValue(): LS =
        description

    override fun <T> onClickImpl(uiContext: T, woDataHolder: WODataHolder) where T : MibetroUiContext, T : WorkOrderUiContext {
        // Multi-line estimates open the multi-item screen; all other estimates open the
        // single-item one, and both screens receive the same data holder.
        startWOBasedActivity(
            uiContext,
            if (woDataHolder.workOrder.isEstimateMultiLine)
                WoMultiItemEstimateDetailsActivity::class.java
            else
                WoSingleItemEstimateDetailsActivity::class.java,
            woDataHolder
        )
    }
}
