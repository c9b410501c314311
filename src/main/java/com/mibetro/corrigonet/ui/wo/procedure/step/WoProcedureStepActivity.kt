/*
 * Hosts a single fragment that shows one work order procedure step. show() packs the work order
 * id, historical flag, step id, index, count and skip flag into an Intent and starts this
 * activity. createFragment later reads the same extras back and builds WoProcedureStepFragment
 * from them. Both sides use the companion's private keys, so a key must change in both places at
 * once.
 */
package com.mibetro.corrigonet.ui.wo.procedure.step

import android.content.Intent

import androidx.fragment.app.Fragment

import com.mibetro.common.serialization.IntentHelper
import com.mibetro.common.storage.StorageId
import com.mibetro.common.ui.activities.SingleFragmentHostActivity
import com.mibetro.common.ui.core.MibetroUiContext

class WoProcedureStepActivity : SingleFragmentHostActivity() {
    override fun createFragment(): Fragment {
        val intent: Intent = intent
        val woId = IntentHelper.getWoId(intent)
        val isHistoricalView = IntentHelper.getHistoricalView(intent)
        // Missing int extras fall back to 0, so an Intent built without show() yields step id 0,
        // index 0 and count 0.
        val stepServerId: Int = intent.getIntExtra(INTENT_PROCEDURE_STEP_ID, 0)
        val stepIndex = intent.getIntExtra(INTENT_PROCEDURE_STEP_NUMBER, 0)
        val stepsCount = intent.getIntExtra(INTENT_PROCEDURE_STEPS_COUNT, 0)
        // The skip flag is read inline and defaults to false when absent.
        return WoProcedureStepFragment.create(woId, isHistoricalView, stepServerId, stepIndex,
                stepsCount, intent.getBooleanExtra(INTENT_SKIP_DONE_STEPS, false))
    }

    companion object {
        private const val INTENT_PROCEDURE_STEP_ID = "procedureStepId"
        private const val INTENT_PROCEDURE_STEP_NUMBER = "stepNumber"
        private const val INTENT_PROCEDURE_STEPS_COUNT = "stepsCount"
        private const val INTENT_SKIP_DONE_STEPS = "skipDoneStepsOnNext"

        @JvmStatic
        fun show(uiContext: MibetroUiContext, woId: StorageId,
                 isHistorical: Boolean, stepServerId: Int, stepIndex: Int,
                 stepsCount: Int, skipDoneStepsOnNext: Boolean) {
            // The Intent comes from the caller's context, so it targets this activity from
            // whichever screen starts the navigation.
            val intent = uiContext.createIntent(WoProcedureStepActivity::class.java)
            IntentHelper.putWoId(intent, woId)
            IntentHelper.putHistoricalView(intent, isHistorical)
            intent.putExtra(INTENT_PROCEDURE_STEP_ID, stepServerId)
            intent.putExtra(INTENT_PROCEDURE_STEP_NUMBER, stepIndex)
            intent.putExtra(INTENT_PROCEDURE_STEPS_COUNT, stepsCount)
            intent.putExtra(INTENT_SKIP_DONE_STEPS, skipDoneStepsOnNext)
            uiContext.startActivity(intent)
        }
    }
}
