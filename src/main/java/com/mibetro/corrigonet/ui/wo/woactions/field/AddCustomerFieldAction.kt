/*
 * Defines a stateless work order action that opens WOAddCustomFieldListActivity for the current
 * work order. The work order is identified only by woDataHolder.woId, not by the full work order
 * object.
 */
package com.mibetro.corrigonet.ui.wo.woactions.field

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.fragments.BaseFragment
import com.mibetro.corrigonet.R
import com.mibetro.corrigonet.ui.wo.WOAddCustomFieldListActivity
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.woactions.field.base.BaseWoAction

/** "Add custom field" work order action */
class AddCustomerFieldAction : BaseWoAction {
    constructor() : super()

    private constructor(reader: ParcelReader) : super(reader)

    override fun writeToParcel(writer: ParcelWriter) {
    }

    override fun getTitle(): LS = LS.fromResId(R.string.Cmn_Btn_AddCustomField)

    override fun execute(fragment: BaseFragment, woDataHolder: WODataHolder) {
        // This is called directly, with no clock-in check or background task, unlike the copy and
        // add-child actions.
        WOAddCustomFieldListActivity.show(fragment.mibetroActivity, woDataHolder.woId)
    }
}
