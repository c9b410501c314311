/*
 * Contract for a parcelable work-order detail field. onClick takes a context that is both a
 * MibetroUiContext and a WorkOrderUiContext, and startWOBasedActivity launches an activity from an
 * intent built with the work-order data holder.
 */
package com.mibetro.corrigonet.ui.wo.details.field.base

import android.app.Activity
import com.mibetro.common.serialization.MibetroParcelable
import com.mibetro.common.serialization.IntentHelper
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext

interface WoField : MibetroParcelable {
    fun <T> onClick(uiContext: T, woDataHolder: WODataHolder) where T : MibetroUiContext, T : WorkOrderUiContext

    fun startWOBasedActivity(uiContext: MibetroUiContext, activityClass: Class<out Activity>, woDataHolder: WODataHolder) {
        uiContext.startActivity(IntentHelper.createWoActivityIntent(uiContext, activityClass, woDataHolder))
    }
}
