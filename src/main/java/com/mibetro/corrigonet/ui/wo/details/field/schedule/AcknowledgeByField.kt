/*
 * Provides a work order detail row for the acknowledge-by deadline. It stores nothing itself and
 * reads everything from WODataHolder when drawn or clicked. The displayed text is the date in
 * relative form, coloured by a helper from the order's status, its UTC acknowledge-by time and its
 * UTC first pickup time. When the SLA may be edited, a click opens a required date-time editor
 * whose result goes to a handler keyed by the work order id.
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
import com.mibetro.corrigonet.ui.wo.sla.AcknowledgeByDateColorHelper

class AcknowledgeByField : BaseWoField {
    public constructor()

    private constructor(reader: ParcelReader) : super(reader)

    /**
     * The field holds no state, so there is nothing to write and the parcel constructor reads
     * nothing either.
     */
    public override fun writeToParcel(dest: ParcelWriter) {
    }

    public override fun getTitle(): LS =
        LS.fromResId(R.string.Wo_CellTitle_AcknowledgeByDate)

    /**
     * Returns empty because the visible text comes from getStyledValue, not from the plain value.
     */
    public override fun getValue(): LS =
        LS.EMPTY_STRING

    public override fun getStyledValue(uiContext: MibetroUiContext, woDataHolder: WODataHolder): CharSequence {
        // Uses the local date for display, while the colour helper gets the UTC values so its
        // comparison does not depend on the device time zone.
        val acknowledgeByDate = DateTools.formatDateTimeRelative(woDataHolder.workOrder.acknowledgeByDate)
        val colorHelper = AcknowledgeByDateColorHelper(
                uiContext.mibetroContext,
                woDataHolder.workOrder.status,
                woDataHolder.workOrder.acknowledgeByDateUtc,
                woDataHolder.workOrder.firstPickupDateUtc
        )
        return colorHelper.getColoredText(acknowledgeByDate)
    }

    public override fun isActive(woDataHolder: WODataHolder): Boolean =
            woDataHolder.isOperationAllowed(WoOperationId.EDIT_SLA)

    public override fun <T> onClickImpl(uiContext: T, woDataHolder: WODataHolder)
            where T : MibetroUiContext, T : WorkOrderUiContext {
        val currentAcknowledgeByDate = woDataHolder.workOrder.acknowledgeByDate
        // A stored value of 0 means no date is set, so the editor opens at the current local time.
        // For example, 0 opens at now, and any other value opens at that date.
        val startValue = if (currentAcknowledgeByDate == 0L)
            (CurrentTimeProvider.currentLocalTime())
        else
            (currentAcknowledgeByDate)
        // The date is required and saved with a Save button, and the handler carries the woId so
        // it knows which work order to update.
        val config =
                EditDateTimeActivity.DateTimeConfig.Builder()
                        .setTitle(LS.fromResId(R.string.AcknowledgeBy))
                        .setPositiveButtonKind(PositiveButtonKind.Save)
                        .setRequired(true)
                        .setHandler(WoDetailsActivity.OnAcknowledgeByDateResultHandler(woDataHolder.woId))
                        .setStartValue(startValue)
                        .build()
        // Opens the editor with the config above and the shared request code from
        // CommonRequestCodes.
        EditDateTimeActivity.showEditScreen(uiContext, config, CommonRequestCodes.START_ACTIVITY_FAKE_REQUEST_CODE)
    }
}
