/*
 * Sends the current work order to its provider. execute treats the host as a WoActionsActivity and
 * runs WonUIHelper's send checks on its existing work order. Only if those checks return true does
 * it show the estimate warning and start a SendWoAction.
 */
package com.mibetro.corrigonet.ui.wo.woactions.field

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.fragments.BaseFragment
import com.mibetro.corrigonet.R
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.assignment.wonactions.WonUIHelper
import com.mibetro.corrigonet.ui.wo.woactions.WoActionsActivity
import com.mibetro.corrigonet.ui.wo.woactions.field.base.BaseWoAction

class SendWo : BaseWoAction {
    constructor()

    private constructor(reader: ParcelReader) : super(reader)

    override fun getTitle(): LS =
        LS.fromResId(R.string.WON_Btn_SendWo)

    override fun execute(fragment: BaseFragment, woDataHolder: WODataHolder) {
        val mibetroActivity = fragment.mibetroActivity
        // The cast throws ClassCastException for any other host, and it smart-casts
        // mibetroActivity so existingWorkOrder is available below.
        mibetroActivity as WoActionsActivity
        // When this returns false, nothing further happens in this method.
        if (WonUIHelper.checkCanSendToProviderAndShowWarnings(
                mibetroActivity, mibetroActivity.existingWorkOrder
            )
        ) {
            WonUIHelper.showEstimateWarningAndSendToProvider(
                mibetroActivity,
                WonUIHelper.SendWoAction(),
                null
            )
        }
    }

    override fun writeToParcel(writer: ParcelWriter) {}
}
