/*
 * Defines a work order action with no state of its own. When executed, it passes the current work
 * order's number to StartExternalActivityHelper.startAbukaiApp, using the hosting fragment's
 * activity.
 */
package com.mibetro.corrigonet.ui.wo.woactions.field

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.fragments.BaseFragment
import com.mibetro.common.ui.helpers.StartExternalActivityHelper
import com.mibetro.corrigonet.R
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.woactions.field.base.BaseWoAction

class AbukaiAction : BaseWoAction {


    constructor() : super()

    private constructor(reader: ParcelReader) : super(reader)

    /**
     * Nothing is written because the class holds no fields, and the reader constructor likewise
     * restores only what the base class reads.
     */
    override fun writeToParcel(writer: ParcelWriter) {

    }

    override fun getTitle(): LS = LS.fromResId(R.string.Wo_Btn_Abukai)

    override fun execute(fragment: BaseFragment, woDataHolder: WODataHolder) {

       StartExternalActivityHelper.startAbukaiApp(fragment.mibetroActivity, woDataHolder.workOrder.number)

    }
}
