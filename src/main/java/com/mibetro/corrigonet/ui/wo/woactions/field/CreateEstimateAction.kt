/*
 * Work-order action that opens an estimate-creation screen, choosing the multi-item or the
 * single-item activity from the work order's isEstimateMultiLine flag. It holds no state of its
 * own, so writeToParcel writes nothing and the reader constructor restores only the base state.
 */
package com.mibetro.corrigonet.ui.wo.woactions.field

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.IntentHelper
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.fragments.BaseFragment
import com.mibetro.corrigonet.R
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.estimate.WoMultiItemEstimateCreateActivity
import com.mibetro.corrigonet.ui.wo.estimate.WoSingleItemEstimateCreateActivity
import com.mibetro.corrigonet.ui.wo.woactions.field.base.BaseWoAction

class CreateEstimateAction : BaseWoAction {

  constructor() : super()
  
  override fun getTitle(): LS = LS.fromResId(R.string.WoEstimate_Btn_CreateEstimate)

  override fun execute(fragment: BaseFragment, woDataHolder: WODataHolder) {
    val activity = fragment.mibetroActivity

    // When the flag is true, the multi-item screen opens. Both branches build the intent with the
    // same helper, so the work order data travels with either screen.
    if (woDataHolder.workOrder.isEstimateMultiLine) {
      WoMultiItemEstimateCreateActivity.show(activity, IntentHelper.createWoActivityIntent(activity, WoMultiItemEstimateCreateActivity::class.java, woDataHolder))
    } else {
      WoSingleItemEstimateCreateActivity.show(activity, IntentHelper.createWoActivityIntent(activity, WoSingleItemEstimateCreateActivity::class.java, woDataHolder))
    }
  }

  override fun writeToParcel(writer: ParcelWriter?) = Unit

  private constructor(reader: ParcelReader) : super(reader)
}
