/*
 * Work order detail cell for the on-site-by deadline. It shows the deadline as relative date text,
 * colored from the work order's state. When SLA editing is allowed, a click opens a date/time
 * editor that requires a value. The field keeps no state of its own: every value is read from the
 * WODataHolder passed to each call, which is why writeToParcel writes nothing.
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
import com.mibetro.corrigonet.ui.wo.sla.OnSiteByDateColorHelper

class OnSiteByField : BaseWoField {
    constructor() : super()

    override fun getTitle(): LS {
        return LS.fromResId(R.string.Wo_CellTitle_OnSiteByDate)
    }

    /**
     * Returns an empty text because the visible value comes from getStyledValue, which gets the
     * work order data that this method does not receive.
     */
    override fun getValue(): LS {
        return LS.EMPTY_STRING
    }

    /**
     * Formats the local onSiteByDate as relative text, then lets OnSiteByDateColorHelper color it
     * from the status, the UTC deadline and the UTC first start date.
     */
    override fun getStyledValue(uiContext: MibetroUiContext, woDataHolder: WODataHolder): CharSequence {
        val date = DateTools.formatDateTimeRelative(woDataHolder.workOrder.onSiteByDate)
        val colorHelper = woDataHolder.workOrder.run {
            OnSiteByDateColorHelper(
                uiContext.mibetroContext,
                status, onSiteByDateUtc, firstStartDateUtc
            )
        }
        return colorHelper.getColoredText(date)
    }

    /**
     * The field is clickable only while the EDIT_SLA operation is allowed for this work order.
     */
    override fun isActive(woDataHolder: WODataHolder): Boolean {
        return woDataHolder.isOperationAllowed(WoOperationId.EDIT_SLA)
    }

    override fun <T> onClickImpl(uiContext: T, woDataHolder: WODataHolder) where T : MibetroUiContext, T : WorkOrderUiContext {
        var date = woDataHolder.workOrder.onSiteByDate
        if (date == 0L) {
            // If value not set, the Edit Date/Time screen starts at the current date/time
            date = CurrentTimeProvider.currentLocalTime()
        }
        // The editor requires a value, shows a Save button and hands its result to
        // OnSiteByDateResultHandler, built with this work order's id, so the chosen time goes back
        // to the same work order.
        EditDateTimeActivity.showEditScreen(
            uiContext,
            EditDateTimeActivity.DateTimeConfig.Builder()
                .setTitle(LS.fromResId(R.string.wo_operation_params_editable_on_site_by_title))
                .setPositiveButtonKind(PositiveButtonKind.Save)
                .setRequired(true)
                .setHandler(WoDetailsActivity.OnSiteByDateResultHandler(
                        woDataHolder.woId
                ))
                .setStartValue(date).build(),
            CommonRequestCodes.START_ACTIVITY_FAKE_REQUEST_CODE
        )
    }


    private constructor(reader: ParcelReader) : super(reader)

    /**
     * Writes nothing, since everything the field shows is rebuilt from WODataHolder.
     */
    override fun writeToParcel(dest: ParcelWriter?) {}
}
