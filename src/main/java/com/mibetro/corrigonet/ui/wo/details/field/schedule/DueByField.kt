/*
 * Provides a work order detail row for the due date. It stores nothing itself and reads everything
 * from WODataHolder on demand. The shown text is the due date in relative form, coloured by a
 * helper from the order's status, its UTC due date and its UTC last-complete date. When the SLA
 * may be edited, a click opens a required date-time editor that starts at the current due date, or
 * at now when none is set. The editor's result goes to a handler keyed by the work order id.
 */
package com.mibetro.corrigonet.ui.wo.details.field.schedule

import com.mibetro.common.CurrentTimeProvider
import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.CommonRequestCodes
import com.mibetro.common.ui.activities.edit.EditDateTimeActivity
import com.mibetro.common.ui.activities.edit.PositiveButtonKind
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.utils.tools.DateTools
import com.mibetro.corrigonet.R
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext
import com.mibetro.corrigonet.ui.wo.details.WoDetailsActivity
import com.mibetro.corrigonet.ui.wo.details.field.base.BaseWoField
import com.mibetro.corrigonet.ui.wo.operations.WoOperationId
import com.mibetro.corrigonet.ui.wo.sla.DueByDateColorHelper

class DueByField : BaseWoField {
    public constructor() {
    }

    private constructor(reader: ParcelReader) : super(reader) {
    }

    public override fun getTitle(): LS =
        LS.fromResId(R.string.Wo_CellTitle_DueDate)

    /**
     * Returns empty because the visible text comes from getStyledValue.
     */
    public override fun getValue(): LS =
        LS.EMPTY_STRING

    public override fun getStyledValue(uiContext: MibetroUiContext, woDataHolder: WODataHolder): CharSequence {
        // Uses the local due date for display and passes the UTC dates to the colour helper for
        // its comparison.
        val dueByDate = DateTools.formatDateTimeRelative(woDataHolder.workOrder.dueDate)
        val colorHelper = DueByDateColorHelper(
                uiContext.mibetroContext,
                woDataHolder.workOrder.status,
                woDataHolder.workOrder.dueDateUtc,
                woDataHolder.workOrder.lastCompleteDateUtc
        )
        return colorHelper.getColoredText(dueByDate)
    }

    public override fun isActive(woDataHolder: WODataHolder): Boolean =
            woDataHolder.isOperationAllowed(WoOperationId.EDIT_SLA)

    public override fun <T> onClickImpl(uiContext: T, woDataHolder: WODataHolder)
            where T : MibetroUiContext, T : WorkOrderUiContext {
        val currentDueDate = woDataHolder.workOrder.dueDate
        // A due date of 0 means none is set, so the editor starts at the current local time
        // instead of at time zero.
        val startValue = if (currentDueDate == 0L)
            (CurrentTimeProvider.currentLocalTime())
        else
            (currentDueDate)
        val config =
                EditDateTimeActivity.DateTimeConfig.Builder()
                        .setTitle(LS.fromResId(R.string.DueBy))
                        .setPositiveButtonKind(PositiveButtonKind.Save)
                        .setRequired(true)
                        .setHandler(WoDetailsActivity.DueDateResultHandler(woDataHolder.woId))
                        .setStartValue(startValue)
                        .build()
        EditDateTimeActivity.showEditScreen(uiContext, config, CommonRequestCodes.START_ACTIVITY_FAKE_REQUEST_CODE)
    }

    /**
     * Writes nothing, which matches the parcel constructor reading nothing, since all displayed
     * data comes from WODataHolder.
     */
    public override fun writeToParcel(writer: ParcelWriter) {
    }
}
