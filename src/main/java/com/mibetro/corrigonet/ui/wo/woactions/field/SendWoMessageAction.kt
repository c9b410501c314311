/*
 * Starts the send-message wizard for a work order. execute runs a DelegatedUIActionAsyncTask on
 * the host activity. Its background job calls SendWoWizard.startWizard with the loading context
 * and the work order's server id. That call returns a DelegatedUIAction typed for a
 * MibetroUiContext. The action stores nothing in its parcel.
 */
package com.mibetro.corrigonet.ui.wo.woactions.field

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.ui.datasources.DataSourceLoadingContext
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction
import com.mibetro.common.ui.fragments.BaseFragment
import com.mibetro.corrigonet.R
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.send.SendWoWizard
import com.mibetro.corrigonet.ui.wo.woactions.field.base.BaseWoAction

class SendWoMessageAction : BaseWoAction {
    constructor()

    private constructor(reader: ParcelReader) : super(reader)

    override fun getTitle(): LS =
        LS.fromResId(R.string.Wo_Btn_SendMessageWO)

    override fun execute(fragment: BaseFragment, woDataHolder: WODataHolder) {
        // Unlike ReleaseWoAction, this task is executed through the activity rather than the
        // fragment. It is an anonymous object that captures woDataHolder.
        fragment.mibetroActivity.executeTask(object : DelegatedUIActionAsyncTask() {
            @Throws(Exception::class)
            override fun makeBackgroundJob(loadingContext: DataSourceLoadingContext): DelegatedUIAction<MibetroUiContext> {
                // woDataHolder.workOrder is read when the background job runs, not when execute is
                // called.
                return SendWoWizard.startWizard(
                    loadingContext,
                    woDataHolder.workOrder.serverId
                )
            }
        })
    }

    override fun writeToParcel(writer: ParcelWriter) {}
}
