/*
 * Shows the tasks of the wizard step's asset model and returns the one the user taps. show parcels
 * the step into the intent, and both init and the DataSource constructor read it back under the
 * same key. DataSource keeps only the asset model id and the selected task id, saves and restores
 * them through its own parcel methods, and reloads rows through FetchAssetTasksUseCase on the IO
 * dispatcher. A tap runs the step's handleResult with isAutoCompleted false inside a
 * DelegatedUIActionAsyncTask. The back button style and the empty-list text depend on the wizard
 * state and the workflow settings.
 */
package com.mibetro.corrigonet.ui.wo.procedure.workorder

import android.content.Intent
import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.serialization.getMibetroParcelable
import com.mibetro.common.serialization.putMibetroParcelable
import com.mibetro.common.ui.actionbar.BackButtonStyle
import com.mibetro.common.ui.activities.lists.BaseListActivity
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.ui.core.StaticTitleProvider
import com.mibetro.common.ui.datasources.DataSourceLoadingContext
import com.mibetro.common.ui.datasources.list.NonParcelableListDataHolder
import com.mibetro.common.ui.datasources.list.SimpleNonParcelableListDataSource
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction
import com.mibetro.corrigonet.R
import mibetro.enterprise.shared.wo.offline.domain.FetchAssetTasksUseCase
import mibetro.enterprise.shared.wo.offline.domain.entity.AssetModelId
import mibetro.enterprise.shared.wo.offline.domain.entity.AssetTaskId
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

class OfflineTasksListActivity :
    BaseListActivity<UiAssetModelTask, OfflineTasksListActivity.DataSource, NonParcelableListDataHolder<UiAssetModelTask>>() {
    companion object {
        /**
         * show, init and the DataSource constructor must all use this one key, or checkNotNull
         * fails when the screen opens.
         */
        private const val INTENT_WIZARD_STEP = "wizardStep"

        @JvmStatic
        fun show(
            uiContext: MibetroUiContext,
            wizardStep: OfflineTaskStep,
        ) {
            uiContext.startActivity(uiContext.createIntent(OfflineTasksListActivity::class.java).apply {
                putMibetroParcelable(INTENT_WIZARD_STEP, wizardStep)
            })
        }
    }

    class DataSource : SimpleNonParcelableListDataSource<UiAssetModelTask> {
        val assetModelId: Int
        val selectedTaskId: Int?

        @Suppress("UNUSED")
        constructor(intent: Intent) {
            // checkNotNull throws IllegalStateException if the intent carries no step.
            val step = checkNotNull(intent.getMibetroParcelable(INTENT_WIZARD_STEP) as OfflineTaskStep?)
            assetModelId = step.wizardData.assetModelId
            selectedTaskId = step.wizardData.task?.id
        }

        @Suppress("UNUSED")
        constructor(reader: ParcelReader) : super(reader) {
            assetModelId = reader.readInt()
            // selectedTaskId is stored as a serializable so that null survives the round trip,
            // which writeInt could not represent.
            selectedTaskId = reader.readSerializable() as Int?
        }

        override fun writeToParcel(dest: ParcelWriter) {
            super.writeToParcel(dest)
            dest.writeInt(assetModelId)
            dest.writeSerializable(selectedTaskId)
        }

        override fun loadDataListImpl(
            forceRefresh: Boolean,
            loadingContext: DataSourceLoadingContext
        ): List<UiAssetModelTask> {
            val context = loadingContext.androidContext
            val fetchTasksUseCase = EntryPointAccessors.fromApplication(
                context,
                FetchAssetTasksUseCaseEntryPoint::class.java
            )
                .provideFetchAssetTasksUseCase()

            // The use case runs on the IO pool while the loading thread blocks until the mapped
            // list is ready.
            return runBlocking(Dispatchers.IO) {
                fetchTasksUseCase(
                    assetModelId = AssetModelId(assetModelId),
                    selectedTaskId = selectedTaskId?.let { AssetTaskId(it) },
                ).map {
                    UiAssetModelTask(
                        id = it.id,
                        name = it.name,
                        isSelected = it.isSelected
                    )
                }
            }
        }

        /**
         * A separate entry point from the one in OfflineTaskStep, but it exposes the same use
         * case.
         */
        @EntryPoint
        @InstallIn(SingletonComponent::class)
        interface FetchAssetTasksUseCaseEntryPoint {
            fun provideFetchAssetTasksUseCase(): FetchAssetTasksUseCase
        }

        override fun createEmptyDataHolder(): NonParcelableListDataHolder<UiAssetModelTask> {
            return NonParcelableListDataHolder()
        }
    }

    /**
     * Set in init. Any use before that, for example by getBackButtonStyle, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var wizardStep: OfflineTaskStep

    override fun getTitleProvider() = StaticTitleProvider.fromResId(R.string.common_tasks)

    /**
     * CLOSE when no task has been chosen yet, which is the first pass through the wizard. BACK
     * when wizardData already holds a task, which means the user is changing an earlier choice.
     */
    override fun getBackButtonStyle(): BackButtonStyle =
        if (wizardStep.wizardData.task == null) BackButtonStyle.CLOSE else BackButtonStyle.BACK

    override fun init(intent: Intent) {
        super.init(intent)
        wizardStep = checkNotNull(intent.getMibetroParcelable(INTENT_WIZARD_STEP) as OfflineTaskStep?)
    }

    override fun onClick(item: UiAssetModelTask, position: Int) {
        // The job builds the next wizard action from the tapped item. It passes false because the
        // user made the choice, not the step.
        executeTask(object : DelegatedUIActionAsyncTask() {
            override fun makeBackgroundJob(loadingContext: DataSourceLoadingContext): DelegatedUIAction<MibetroUiContext> {
                return wizardStep.handleResult(loadingContext, item, false)
            }
        })
    }

    /**
     * The special message appears only when the workflow setting hides the default task and no
     * records are loaded. In every other case the base text is used.
     */
    override fun getNoDataText(): LS =
        if (isDefaultTaskHidden()) LS.fromResId(R.string.offline_workorder_there_is_no_task_yet) else super.getNoDataText()

    private fun isDefaultTaskHidden(): Boolean {
        return mibetroContext.workflowSettings.isAlwaysHideDefaultTask && this.dataHolder.records.isEmpty()
    }

    /**
     * The data source reads the step from the same intent, so it does not depend on init having
     * run.
     */
    override fun createDataSource(intent: Intent) = DataSource(intent)
}
