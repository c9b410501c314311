/*
 * Shows a work order's procedures as a detail row and navigates to them. When exactly one
 * non-deleted procedure exists, the row shows its label and a tap opens that procedure's steps
 * directly. For any other count, the row shows a generic multiple label and a tap opens the
 * procedures list. The field holds no state of its own.
 */
package com.mibetro.corrigonet.ui.wo.details.field.execution

import com.mibetro.common.core.BaseContext
import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.utils.tools.StringTools
import com.mibetro.corrigonet.R
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext
import com.mibetro.corrigonet.ui.wo.details.field.base.BaseWoField
import com.mibetro.corrigonet.ui.wo.procedure.WoProcedureStepsListActivity
import com.mibetro.corrigonet.ui.wo.procedure.WoProceduresListActivity
import com.mibetro.corrigonet.wo.WOProcedure

class ProceduresField : BaseWoField {

    constructor() : super()

    // Restores the field from a parcel.
    private constructor(reader: ParcelReader) : super(reader)

    override fun getTitle(): LS =
        LS.fromResId(R.string.Wo_CellTitle_Procedures)

    override fun getValue(): LS = LS.EMPTY_STRING

    /**
     * A procedure with a nonzero flagReasonId is drawn in a fixed highlight colour; otherwise the
     * plain resolved label is returned.
     */
    private fun getColoredProcedureLabel(context: BaseContext, procedure: WOProcedure): CharSequence {
        val procedureLabel = getProcedureLabel(procedure)
        return if (procedure.flagReasonId != 0) StringTools.getColoredText(
                context,
                procedureLabel,
                -688089 // Mibetro orange
        ) else context.getString(procedureLabel)
    }

    /**
     * Procedures with categories get a formatted label that combines the name with the categories
     * label; others use the bare name.
     */
    private fun getProcedureLabel(procedure: WOProcedure): LS {
        return if (!procedure.hasCategories()) {
            LS.fromString(procedure.displayableName)
        } else {
            LS.fromResId(R.string.ui_wo_procedures_list_item_label, procedure.displayableName, procedure.getCategoriesLabel(true))
        }
    }

    override fun getStyledValue(uiContext: MibetroUiContext, woDataHolder: WODataHolder): CharSequence {
        // Zero procedures also fall through to the multiple label, since only a count of exactly
        // one is treated specially.
        return if (woDataHolder.workOrder.nonDeletedProcedures.size == 1)
            // checkNotNull throws IllegalStateException if firstProcedure is null while one
            // non-deleted procedure is counted.
            getColoredProcedureLabel(uiContext.mibetroContext, checkNotNull(woDataHolder.workOrder.firstProcedure))
        else uiContext.getStringFromResId(R.string.Wo_CellTitle_Multiple)
    }

    override fun <T> onClickImpl(uiContext: T, woDataHolder: WODataHolder) where T : MibetroUiContext, T : WorkOrderUiContext {
        // Uses the same one-procedure test as getStyledValue, so the row's label matches the
        // screen the tap opens.
        if (woDataHolder.workOrder.nonDeletedProcedures.size == 1) {
            val woStorageId = woDataHolder.workOrder.storageId
            val isHistoricalView = woDataHolder.isHistoricalView
            val firstProcedure = checkNotNull(woDataHolder.workOrder.firstProcedure)
            WoProcedureStepsListActivity.show(uiContext, woStorageId, isHistoricalView, firstProcedure)
        } else {
            startWOBasedActivity(uiContext, WoProceduresListActivity::class.java, woDataHolder)
        }
    }

    override fun writeToParcel(writer: ParcelWriter?) {}
}
