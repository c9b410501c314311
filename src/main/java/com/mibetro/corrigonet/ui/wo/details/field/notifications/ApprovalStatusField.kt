/*
 * Shows a work order's approval status as a details row: a fixed localized title, the stored
 * description as its value, and a tap that opens proposal details for the work order's proposal
 * id. The description is the only state carried across parcelling.
 */
package com.mibetro.corrigonet.ui.wo.details.field.notifications

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.corrigonet.R
import com.mibetro.corrigonet.ui.proposals.ProposalDetailsActivity
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext
import com.mibetro.corrigonet.ui.wo.details.field.base.BaseWoField

internal data class ApprovalStatusField(
    private val description: LS
) : BaseWoField() {

    /**
     * Rebuilds the field from a parcel by reading back the one serializable value that
     * writeToParcel writes; the cast fails if anything else was stored there.
     */
    private constructor(reader: ParcelReader) : this(reader.readSerializable() as LS)

    override fun writeToParcel(writer: ParcelWriter?) {
        requireNotNull(writer)
        writer.writeSerializable(description)
    }

    override fun getTitle(): LS =
        LS.fromResId(R.string.Wo_CellTitle_ApprovalStatus)

    override fun getValue(): LS =
        description

    override fun <T> onClickImpl(uiContext: T, woDataHolder: WODataHolder) where T : MibetroUiContext, T : WorkOrderUiContext {
        ProposalDetailsActivity.showFromWoDetails(
            uiContext,
            woDataHolder.workOrder.proposalId
        )
    }
}
