/*
 * Opens the recall screen for the work order shown by the host activity. execute builds an intent
 * for RecallWOActivity, puts that order's storage id into it and starts it. The id comes from the
 * activity's existing work order, not from woDataHolder. The action has no fields, so its parcel
 * form is empty.
 */
package com.mibetro.corrigonet.ui.wo.woactions.field

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.IntentHelper
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.fragments.BaseFragment
import com.mibetro.corrigonet.R
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext
import com.mibetro.corrigonet.ui.wo.assignment.wonactions.RecallWOActivity
import com.mibetro.corrigonet.ui.wo.woactions.field.base.BaseWoAction

class RecallWo : BaseWoAction {
    constructor()

    private constructor(reader: ParcelReader) : super(reader)

    override fun getTitle(): LS =
        LS.fromResId(R.string.WON_Btn_RecallWo)

    override fun execute(fragment: BaseFragment, woDataHolder: WODataHolder) {
        val mibetroActivity = fragment.mibetroActivity
        // require throws IllegalArgumentException for any other host type, and the smart cast it
        // gives is what makes createIntent and existingWorkOrder reachable below.
        require(mibetroActivity is WorkOrderUiContext)
        val intent = mibetroActivity.createIntent(RecallWOActivity::class.java)
        IntentHelper.putWoId(intent, mibetroActivity.existingWorkOrder.storageId)
        mibetroActivity.startActivity(intent)
    }

    override fun writeToParcel(writer: ParcelWriter) {}
}
