/*
 * Builds the sign-off header, a non-expandable category with a fixed title and icon whose click
 * starts signature capture. The click creates a CaptureSignatureAction for the work order and its
 * customer, and that action checks the current work order status before it acts.
 */
package com.mibetro.corrigonet.ui.wo.details.header

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext
import com.mibetro.corrigonet.ui.wo.details.WoFieldCategoryFactory
import com.mibetro.corrigonet.ui.wo.details.header.base.WoFieldHeaderNotExpandable
import com.mibetro.corrigonet.ui.wo.signature.CaptureSignatureAction
import com.mibetro.enterprise.R

class WoFieldHeaderSignOff : WoFieldHeaderNotExpandable {

    constructor()
            : super(LS.fromResId(R.string.WoCategory_CellTitle_SignOff), R.drawable.svg_ic_wo_signoff)

    private constructor(reader: ParcelReader) : super(reader)

    override fun getId(): Int {
        return WoFieldCategoryFactory.CATEGORY_ID_SIGN_OFF
    }

    override fun <T> onClick(uiContext: T, woDataHolder: WODataHolder)
            where T : MibetroUiContext, T : WorkOrderUiContext {
        // The work order status goes to the action's status check, and the trailing false is
        // passed through unchanged.
        CaptureSignatureAction<T>(
            woDataHolder.woId,
            woDataHolder.workOrder.customerId
        ).checkStatusAndDoAction(uiContext, woDataHolder.workOrder.status, false)
    }
}
