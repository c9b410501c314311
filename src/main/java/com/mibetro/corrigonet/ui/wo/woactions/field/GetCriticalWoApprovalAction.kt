/*
 * Approval action for critical work orders that first checks whether any procedures are under
 * review. If some are, an OK/Cancel dialog explains this and runs DoGetApprovalAction on OK;
 * otherwise DoGetApprovalAction runs at once. That nested action starts the proposal wizard in a
 * delegated async task. Compared with GetApprovalAction's call, it adds two true flags and the
 * work order's community id.
 */
package com.mibetro.corrigonet.ui.wo.woactions.field

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.ui.core.SimpleActivityAction
import com.mibetro.common.ui.datasources.DataSourceLoadingContext
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction
import com.mibetro.common.ui.dialogs.OkCancelDialog
import com.mibetro.common.ui.fragments.BaseFragment
import com.mibetro.corrigonet.R
import com.mibetro.corrigonet.proposals.CreateProposalWizard
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext
import com.mibetro.corrigonet.ui.wo.woactions.field.base.BaseWoAction

class GetCriticalWoApprovalAction : BaseWoAction {

  constructor() : super()

  override fun getTitle(): LS = LS.fromResId(R.string.Proposals_Btn_GetApproval)

  override fun execute(fragment: BaseFragment, woDataHolder: WODataHolder) {
    val activity = fragment.mibetroActivity
    require(activity is WorkOrderUiContext)
    if (woDataHolder.workOrder.hasProceduresUnderReview()) {
      activity.showDialog(
        OkCancelDialog(
          R.string.selection_is_being_retrieved,
          R.string.wo_actions_get_critical_approval_dialog_message,
          DoGetApprovalAction()
        ).setOkName(R.string.ok)
      )
    } else {
      // With no procedures under review, the wizard starts without asking.
      DoGetApprovalAction().onAction(activity)
    }
  }

  override fun writeToParcel(writer: ParcelWriter?) = Unit

  private constructor(reader: ParcelReader) : super(reader)

  class DoGetApprovalAction : SimpleActivityAction<WorkOrderUiContext> {

    constructor() : super()

    constructor(reader: ParcelReader) : super(reader)

    override fun onAction(uiContext: WorkOrderUiContext) {
      uiContext.executeTask(object : DelegatedUIActionAsyncTask() {
        override fun makeBackgroundJob(dataSourceLoadingContext: DataSourceLoadingContext): DelegatedUIAction<MibetroUiContext> {
          // The work order is read from the context when the background job runs.
          val existingWorkOrder = uiContext.existingWorkOrder
          return CreateProposalWizard.startWizard(
            uiContext.mibetroActivity.javaClass,
            existingWorkOrder.storageId,
            existingWorkOrder.customerId,
            existingWorkOrder.currencyContext,
            dataSourceLoadingContext,
            true,
            true,
            existingWorkOrder.communityId
          )
        }
      })
    }
  }
}
