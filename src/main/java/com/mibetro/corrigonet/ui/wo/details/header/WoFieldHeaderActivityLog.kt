/*
 * Builds a non-expandable header for the activity log category that opens the action log screen
 * for the current work order when clicked. Its title and icon are fixed. A parcel restores it from
 * the base fields alone.
 */
package com.mibetro.corrigonet.ui.wo.details.header

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext
import com.mibetro.corrigonet.ui.wo.actionlog.WoActionLogActivity
import com.mibetro.corrigonet.ui.wo.details.WoFieldCategoryFactory
import com.mibetro.corrigonet.ui.wo.details.header.base.WoFieldHeaderNotExpandable
import com.mibetro.enterprise.R

class WoFieldHeaderActivityLog : WoFieldHeaderNotExpandable {

    constructor()
            : super(LS.fromResId(R.string.WoCategory_CellTitle_ActivityLog), R.drawable.svg_ic_wo_activity_log)

    private constructor(reader: ParcelReader) : super(reader)

    /**
     * Returns a fixed category id, because this header stores no collection id of its own.
     */
    override fun getId(): Int {
        return WoFieldCategoryFactory.CATEGORY_ID_ACTIVITY_LOG
    }

    /**
     * Hands the action log activity class and the work order data holder to the inherited
     * launcher.
     */
    override fun <T> onClick(uiContext: T, woDataHolder: WODataHolder)
            where T : MibetroUiContext, T : WorkOrderUiContext {
        this.startWOBasedActivity(
            uiContext, WoActionLogActivity::class.java,
            woDataHolder
        )
    }
}
