/*
 * Lets the user pick one corrective work task, or none, for a procedure step, and hands the choice
 * back to the calling screen. show packs the parameters into the launch intent, and init reads
 * them back into fields. createDataSource then uses the offline flag to pick an offline source
 * keyed by procedure id or an online source keyed by step id. A fixed "none" header row stands for
 * no task, and clicking any row ends the screen with the chosen task under the key that getData
 * reads.
 */
package com.mibetro.corrigonet.ui.wo.procedure.correctivework

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.mibetro.common.serialization.IntentHelper
import com.mibetro.common.serialization.getMibetroParcelable
import com.mibetro.common.serialization.putMibetroParcelable
import com.mibetro.common.ui.LayoutInflaterWrapper
import com.mibetro.common.ui.activities.lists.BaseListActivity
import com.mibetro.common.ui.controls.FieldFactory
import com.mibetro.common.ui.controls.layout.LabelIconLayout
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.ui.core.StaticTitleProvider
import com.mibetro.common.ui.datasources.list.BaseListDataHolder
import com.mibetro.common.ui.datasources.list.BaseListDataSource
import com.mibetro.enterprise.R
import kotlin.properties.Delegates

class CorrectiveWorkTasksListActivity : BaseListActivity<CorrectiveWorkTask, BaseListDataSource<CorrectiveWorkTask, out BaseListDataHolder<CorrectiveWorkTask>>, BaseListDataHolder<CorrectiveWorkTask>>(R.layout.base_offline_list) {

    companion object {
        private const val INTENT_SELECTED_TASK = "selectedTask"
        private const val INTENT_IS_OFFLINE_MODE = "isOfflineMode"
        private const val INTENT_PROCEDURE_ID = "procedureId"
        private const val INTENT_PROCEDURE_STEP_ID = "procedureStepId"

        /**
         * Writes each parameter into its own extra, and selectedTask may be null. The caller gets
         * the pick back as an activity result for requestCode.
         */
        fun show(uiContext: MibetroUiContext, requestCode: Int, params: CorrectiveWorkTasksParams) {
            val intent = uiContext.createIntent(CorrectiveWorkTasksListActivity::class.java)
            intent.putMibetroParcelable(INTENT_SELECTED_TASK, params.selectedTask)
            intent.putExtra(INTENT_IS_OFFLINE_MODE, params.isOfflineMode)
            intent.putExtra(INTENT_PROCEDURE_ID, params.procedureId)
            intent.putExtra(INTENT_PROCEDURE_STEP_ID, params.procedureStepId)
            uiContext.startActivityForResult(intent, requestCode)
        }

        /**
         * Reads the result intent built in onClick; for the none row, onClick stores null under
         * this key.
         */
        fun getData(intent: Intent): CorrectiveWorkTask? {
            return intent.getMibetroParcelable(INTENT_SELECTED_TASK)
        }

        data class CorrectiveWorkTasksParams(
            val selectedTask: CorrectiveWorkTask?,
            val isOfflineMode: Boolean,
            val procedureId: Int,
            val procedureStepId: Int
        )
    }

    /**
     * Null means no task is chosen yet, in which case the none row is shown as checked.
     */
    private var selectedTask: CorrectiveWorkTask? = null
    /**
     * Delegates.notNull throws if these are read before init assigns them, so createDataSource
     * depends on init having run first.
     */
    private var isOfflineMode: Boolean by Delegates.notNull()
    private var procedureId: Int by Delegates.notNull()
    private var procedureStepId: Int by Delegates.notNull()

    override fun getTitleProvider(): StaticTitleProvider =
        StaticTitleProvider.fromResId(2131822089)

    override fun init(intent: Intent) {
        super.init(intent)

        selectedTask = intent.getMibetroParcelable(INTENT_SELECTED_TASK)
        // Missing extras fall back to online mode and to ids of 0.
        isOfflineMode = intent.getBooleanExtra(INTENT_IS_OFFLINE_MODE, false)
        procedureId = intent.getIntExtra(INTENT_PROCEDURE_ID, 0)
        procedureStepId = intent.getIntExtra(INTENT_PROCEDURE_STEP_ID, 0)
    }

    override fun createItemView(inflater: LayoutInflaterWrapper, parent: ViewGroup, viewTypeId: Int): View = FieldFactory.getLabelArrowLayout(parent)

    override fun fillItemView(reusableView: View, listItem: CorrectiveWorkTask, position: Int) {
        val labelIconLayout = reusableView as LabelIconLayout
        labelIconLayout.setLabel(listItem.displayableName)
        // With no selection, only rows whose isDefaultFakeItem is true get the check. Otherwise
        // rows are matched by serverId, so a selection with serverId 5 checks just the row with
        // serverId 5.
        labelIconLayout.setCheckIconDrawable(when(val currentCw = selectedTask) {
            null -> listItem.isDefaultFakeItem()
            else -> currentCw.serverId == listItem.serverId
        })
    }

    /**
     * Prepended in both modes and always built as an online task, even when the rest of the list
     * comes from offline storage.
     */
    override fun getAlwaysHeaderItems(): List<CorrectiveWorkTask> {
        val noTasks = getStringFromResId(R.string.Cmn_Value_None)
        return listOf(OnlineCorrectiveWorkTask.createNoneItem(noTasks))
    }

    override fun onClick(item: CorrectiveWorkTask, position: Int) {
        // Maps the none row to null so callers see no task, not a fake one.
        val cw = if (item.isDefaultFakeItem()) null else item
        finishWithOk(IntentHelper.createWithExtra(INTENT_SELECTED_TASK, cw))
    }

    override fun createDataSource(intent: Intent): BaseListDataSource<CorrectiveWorkTask, out BaseListDataHolder<CorrectiveWorkTask>> {
        // Offline lookup is per procedure, while online lookup is per procedure step.
        return when {
            isOfflineMode -> OfflineCorrectiveWorkTasksDataSource(procedureId)
            else -> OnlineCorrectiveWorkDataSource(procedureStepId)
        }
    }
}
