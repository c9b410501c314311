/*
 * Begins adding a voice note to a work order. execute hands the RECORD_AUDIO permission and a
 * WoActionsActivity.AddVoiceNote action to the host activity's checkRequestPermissionForAction. It
 * keeps no fields and writes nothing to the parcel.
 */
package com.mibetro.corrigonet.ui.wo.woactions.field

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.fragments.BaseFragment
import com.mibetro.common.ui.permissions.Permission
import com.mibetro.corrigonet.R
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.woactions.WoActionsActivity
import com.mibetro.corrigonet.ui.wo.woactions.field.base.BaseWoAction

class RecordMemoAction : BaseWoAction {
    constructor()

    private constructor(reader: ParcelReader) : super(reader)

    override fun getTitle(): LS =
        LS.fromResId(R.string.WoNote_Btn_AddVoiceNote)

    override fun execute(fragment: BaseFragment, woDataHolder: WODataHolder) {
        // A new AddVoiceNote is created on each call, and the work order data holder is not read
        // here.
        fragment.mibetroActivity.checkRequestPermissionForAction(Permission.RECORD_AUDIO, WoActionsActivity.AddVoiceNote<WoActionsActivity>())
    }

    override fun writeToParcel(writer: ParcelWriter) {}
}
