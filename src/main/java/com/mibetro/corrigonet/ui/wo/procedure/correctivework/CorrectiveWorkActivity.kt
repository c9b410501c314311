/*
 * Opens a screen that hosts one corrective-work fragment for a single procedure step of a work
 * order. show packs the work order id, historical-view flag, procedure id and step server id into
 * an intent and starts this activity. createFragment then reads the same extras back to build the
 * fragment.
 */
package com.mibetro.corrigonet.ui.wo.procedure.correctivework

import android.content.Intent

import androidx.fragment.app.Fragment

import com.mibetro.common.serialization.IntentHelper
import com.mibetro.common.storage.StorageId
import com.mibetro.common.ui.activities.SingleFragmentHostActivity
import com.mibetro.common.ui.core.MibetroUiContext

class CorrectiveWorkActivity : SingleFragmentHostActivity() {

	override fun createFragment(): Fragment {
		val intent = intent
		// If the intent has no procedure or step id, that value falls back to 0.
		return CorrectiveWorkFragment.create(
				IntentHelper.getWoId(intent),
				IntentHelper.getHistoricalView(intent),
				intent.getIntExtra(INTENT_PROCEDURE_ID, 0),
				intent.getIntExtra(INTENT_PROCEDURE_STEP_ID, 0))
	}

	companion object {
		private const val INTENT_PROCEDURE_ID = "procedureId"
		private const val INTENT_PROCEDURE_STEP_ID = "procedureStepId"

		@JvmStatic
		fun show(uiContext: MibetroUiContext, woId: StorageId, isHistorical: Boolean, procedureId: Int, stepServerId: Int) {
			val intent: Intent = uiContext.createIntent(CorrectiveWorkActivity::class.java)
			IntentHelper.putWoId(intent, woId)
			IntentHelper.putHistoricalView(intent, isHistorical)
			intent.putExtra(INTENT_PROCEDURE_ID, procedureId)
			intent.putExtra(INTENT_PROCEDURE_STEP_ID, stepServerId)
			uiContext.startActivity(intent)
		}
	}
}
