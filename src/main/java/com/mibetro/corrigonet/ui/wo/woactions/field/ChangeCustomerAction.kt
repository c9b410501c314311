/*
 * Defines a stateless work order action that starts ChangeWoCustomerWizard. execute submits a
 * DelegatedUIActionAsyncTask to the hosting activity. Its makeBackgroundJob returns the wizard's
 * first DelegatedUIAction, built from the current work order's storage id, community id, type and
 * customer id.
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
import com.mibetro.corrigonet.ui.wo.changecustomer.ChangeWoCustomerWizard
import com.mibetro.corrigonet.ui.wo.woactions.field.base.BaseWoAction

/**
 * "Change customer" work order action
 */
class ChangeCustomerAction : BaseWoAction {
    constructor() : super()

    private constructor(reader: ParcelReader) : super(reader)

    /**
     * Writes nothing because the class has no fields, and the reader constructor correspondingly
     * reads only the base class's data.
     */
    override fun writeToParcel(writer: ParcelWriter) {
    }

    override fun getTitle(): LS = LS.fromResId(R.string.Wo_Btn_ChangeCustomer)

    override fun execute(fragment: BaseFragment, woDataHolder: WODataHolder) {
        fragment.mibetroActivity.executeTask(object : DelegatedUIActionAsyncTask() {
            override fun makeBackgroundJob(dataSourceLoadingContext: DataSourceLoadingContext): DelegatedUIAction<MibetroUiContext> {
                // Read when the job runs, so the wizard starts from the customer the work order
                // has at that moment rather than when execute was called.
                val wo = woDataHolder.workOrder
                return ChangeWoCustomerWizard.startWizard(
                    dataSourceLoadingContext,
                    wo.storageId,
                    wo.communityId,
                    wo.type,
                    wo.customerId
                )
            }
        })
    }
}
