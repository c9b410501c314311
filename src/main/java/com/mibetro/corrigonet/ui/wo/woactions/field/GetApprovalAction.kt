/*
 * Work-order action that starts the proposal wizard to get approval for the current work order.
 * The hosting activity must be a WorkOrderUiContext. The wizard start is built inside a delegated
 * async task from that activity's existing work order, and the task returns the resulting UI
 * action. Nothing is parceled beyond the base state.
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
import com.mibetro.corrigonet.proposals.CreateProposalWizard
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext
import com.mibetro.corrigonet.ui.wo.woactions.field.base.BaseWoAction

class GetApprovalAction : BaseWoAction {

  constructor() : super()

  override fun getTitle(): LS = LS.fromResId(R.string.Proposals_Btn_GetApproval)

  override fun execute(fragment: BaseFragment, woDataHolder: WODataHolder) {
    val activity = fragment.mibetroActivity
    // require throws IllegalArgumentException for any other host. It also smart-casts activity,
    // which makes existingWorkOrder and executeTask available.
    require(activity is WorkOrderUiContext)
    activity.executeTask(object : DelegatedUIActionAsyncTask() {
      override fun makeBackgroundJob(dataSourceLoadingContext: DataSourceLoadingContext): DelegatedUIAction<MibetroUiContext> {
        // The work order is read when the background job runs, not when the action is executed.
        val existingWorkOrder = activity.existingWorkOrder
        return CreateProposalWizard.startWizard(
          activity.javaClass,
          existingWorkOrder.storageId,
          existingWorkOrder.customerId,
          existingWorkOrder.currencyContext,
          dataSourceLoadingContext
        )
      }
    })
  }

  override fun writeToParcel(writer: ParcelWriter?) = Unit

  private constructor(reader: ParcelReader) : super(reader)
}
