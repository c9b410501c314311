/*
 * Work-order detail row that links to the parent work order and holds no state of its own.
 * Clicking reads the parent id from the current work order and opens a details screen for it. The
 * historical-view flag is carried over from the current screen.
 */
package com.mibetro.corrigonet.ui.wo.details.field.details

import android.content.Intent
import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.IntentHelper
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.storage.StorageId
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.corrigonet.R
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext
import com.mibetro.corrigonet.ui.wo.details.WoDetailsActivity
import com.mibetro.corrigonet.ui.wo.details.field.base.BaseWoField

class ParentField : BaseWoField {

	constructor() : super()

	private constructor(reader: ParcelReader) : super(reader)

	/**
	 * Writes nothing because the field keeps no data. The reader constructor likewise reads
	 * nothing beyond what the base class reads.
	 */
	override fun writeToParcel(writer: ParcelWriter?) {}

	override fun getTitle(): LS =
		LS.fromResId(R.string.Wo_CellTitle_Parent)

	override fun getValue(): LS =
		LS.EMPTY_STRING

	override fun <T> onClickImpl(uiContext: T, woDataHolder: WODataHolder)
		where T : MibetroUiContext, T : WorkOrderUiContext {
		// The parent id is taken from the work order at click time, not stored in the field.
		show(uiContext, StorageId.fromServerId(woDataHolder.workOrder.parentWoId), woDataHolder.isHistoricalView)
	}

	/**
	 * Throws IllegalArgumentException with the given message if either caller or woId is null. The
	 * screen is started only when both are present.
	 */
	fun show(caller: MibetroUiContext?, woId: StorageId?, isHistoricalView: Boolean) {
		requireNotNull(caller) { "caller is null" }
		requireNotNull(woId) { "woId is null" }
		val intent: Intent = caller.createIntent(WoDetailsActivity::class.java)
		IntentHelper.putWoId(intent, woId)
		IntentHelper.putHistoricalView(intent, isHistoricalView)
		caller.startActivity(intent)
	}
}
