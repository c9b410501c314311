/*
 * Work-order detail field that shows whether a warranty is possible, as a localized yes or no. The
 * flag is the only value parcelled, and it is stored as a single boolean. The field is active only
 * when the work order allows editing its description. A click goes through performRealWoAction and
 * then opens the warranty activity with an intent built from the work-order data.
 */
package com.mibetro.corrigonet.ui.wo.details.field.details

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.IntentHelper
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.controls.YesNo
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.WOWarrantyActivity
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext
import com.mibetro.corrigonet.ui.wo.details.field.base.BaseWoField
import com.mibetro.corrigonet.ui.wo.operations.WoOperationId
import com.mibetro.enterprise.R

class WarrantyField : BaseWoField {

    private val isPossible: Boolean

    constructor(isPossible: Boolean) : super() {
        this.isPossible = isPossible
    }

    // Restores the field from a parcel.
    @Suppress("UNUSED")
    private constructor(reader: ParcelReader) : super(reader) {
        // This mirrors writeToParcel, which writes only this boolean.
        isPossible = reader.readBool()
    }

    override fun writeToParcel(writer: ParcelWriter?) {
        requireNotNull(writer)
        writer.writeBool(isPossible)
    }

    override fun getTitle(): LS =
        LS.fromResId(R.string.Wo_CellTitle_PossibleWarranty)

    override fun getValue(): LS =
        YesNo.fromBoolean(isPossible).displayableName

    override fun isActive(woDataHolder: WODataHolder): Boolean {
        // Warranty editing is gated by the description-edit operation rather than by an operation
        // of its own.
        return woDataHolder.isOperationAllowed(WoOperationId.EDIT_DESCRIPTION)
    }

    override fun <T> onClickImpl(uiContext: T, woDataHolder: WODataHolder) where T : MibetroUiContext, T : WorkOrderUiContext {
        // The intent is built inside the block, so it is created only when performRealWoAction
        // invokes that block.
        performRealWoAction(uiContext, woDataHolder.workOrder) {
            val intent = IntentHelper.createWoActivityIntent(uiContext, WOWarrantyActivity::class.java, woDataHolder)
            WOWarrantyActivity.show(uiContext, intent)
        }
    }
}
