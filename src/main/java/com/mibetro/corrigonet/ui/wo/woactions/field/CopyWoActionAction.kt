/*
 * Defines a stateless work order action that copies the current work order. It passes a new
 * WoActionsActivity.CopyWoAction to ClockInCheckHelper with PermissionState.UNKNOWN, following the
 * same pattern as AddChildWoAction.
 */
package com.mibetro.corrigonet.ui.wo.woactions.field

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.fragments.BaseFragment
import com.mibetro.common.ui.permissions.PermissionState
import com.mibetro.corrigonet.R
import com.mibetro.corrigonet.ui.timecard.ClockInCheckHelper
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.woactions.WoActionsActivity
import com.mibetro.corrigonet.ui.wo.woactions.field.base.BaseWoAction

/** "Copy work order" action */
class CopyWoActionAction : BaseWoAction {
    constructor() : super()

    private constructor(reader: ParcelReader) : super(reader)

    override fun writeToParcel(writer: ParcelWriter) {
    }

    override fun getTitle(): LS = LS.fromResId(R.string.Wo_Btn_CopyWo)

    override fun execute(fragment: BaseFragment, woDataHolder: WODataHolder) {
        // The host activity must be a WoActionsActivity, or the cast throws ClassCastException.
        // The inner action is created fresh on each call.
        ClockInCheckHelper.doActionWithClockInCheck(
            fragment.mibetroActivity as WoActionsActivity,
            WoActionsActivity.CopyWoAction(),
            PermissionState.UNKNOWN
        )
    }
}
