/*
 * Hosts the procedure steps fragment and provides ways to launch it. The show methods put the work
 * order id, historical-view flag, procedure id and procedure name into an intent. createFragment
 * reads the same extras back and passes them to WoProcedureStepsListFragment.create, so the keys
 * used in both places must stay in step.
 */
package com.mibetro.corrigonet.ui.wo.procedure

import android.content.Intent
import androidx.fragment.app.Fragment
import com.mibetro.common.serialization.IntentHelper
import com.mibetro.common.storage.StorageId
import com.mibetro.common.ui.activities.SingleFragmentHostActivity
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.corrigonet.wo.WOProcedure

class WoProcedureStepsListActivity : SingleFragmentHostActivity() {
    override fun createFragment(): Fragment {
        val intent: Intent = getIntent()
        // The procedure id extra is cast to a non-null StorageId, so starting this activity
        // without that extra throws here.
        return WoProcedureStepsListFragment.create(
            IntentHelper.getWoId(intent),
            IntentHelper.getHistoricalView(intent),
            intent.getSerializableExtra(INTENT_PROCEDURE_ID_KEY) as StorageId,
            intent.getStringExtra(INTENT_PROCEDURE_NAME_KEY))
    }
    
    companion object {
        private const val INTENT_PROCEDURE_ID_KEY = "procedureId"
        private const val INTENT_PROCEDURE_NAME_KEY = "procedureName"
        
        /**
         * This overload takes the id and the display name from the procedure itself.
         */
        @JvmStatic
        fun show(uiContext: MibetroUiContext,
                 woId: StorageId,
                 isHistoricalView: Boolean,
                 procedure: WOProcedure) {
            val procedureId = procedure.storageId
            val procedureName: String = procedure.displayableName
            show(uiContext, woId, isHistoricalView, procedureId, procedureName)
        }
        
        @JvmStatic
        fun show(uiContext: MibetroUiContext,
                 woId: StorageId,
                 isHistoricalView: Boolean,
                 procedureId: StorageId,
                 procedureName: String) {
            val intent = uiContext.createIntent(WoProcedureStepsListActivity::class.java)
            IntentHelper.putWoId(intent, woId)
            IntentHelper.putHistoricalView(intent, isHistoricalView)
            // The id is read back with getSerializableExtra in createFragment.
            intent.putExtra(INTENT_PROCEDURE_ID_KEY, procedureId)
            intent.putExtra(INTENT_PROCEDURE_NAME_KEY, procedureName)
            uiContext.startActivity(intent)
        }
    }
}
