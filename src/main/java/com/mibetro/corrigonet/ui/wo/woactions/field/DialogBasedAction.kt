/*
 * Generic work-order action whose title and behaviour are supplied when it is built: a string
 * resource id and an Action. Running it passes the Action to the actions activity's status-change
 * handler. Both values are parceled so the instance can be rebuilt.
 */
package com.mibetro.corrigonet.ui.wo.woactions.field

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.fragments.BaseFragment
import com.mibetro.corrigonet.action.Action
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.woactions.WoActionsActivity
import com.mibetro.corrigonet.ui.wo.woactions.WoActionsActivity.ScanActionFeatureAvailableDialog.Companion.onChangeStatus
import com.mibetro.corrigonet.ui.wo.woactions.field.base.BaseWoAction

class DialogBasedAction : BaseWoAction {
  private val titleResId: Int
  private val action: Action

  constructor(titleResId: Int, action: Action) : super() {
    this.titleResId = titleResId
    this.action = action
  }

  override fun writeToParcel(writer: ParcelWriter?) {
    // Both fields are always written, so a null writer fails at once with IllegalArgumentException
    // instead of quietly losing state.
    requireNotNull(writer)
    writer.writeInt(titleResId)
    writer.writeSerializable(action)
  }

  override fun getTitle(): LS = LS.fromResId(titleResId)

  override fun execute(fragment: BaseFragment, woDataHolder: WODataHolder) {
    // The cast requires the hosting activity to be a WoActionsActivity; any other host throws
    // ClassCastException.
    onChangeStatus(fragment.mibetroActivity as WoActionsActivity, action)
  }

  // Base state is read first, then the fields in the order writeToParcel wrote them.
  private constructor(reader: ParcelReader) : super(reader) {
    titleResId = reader.readInt()
    action = reader.readSerializable() as Action
  }
}
