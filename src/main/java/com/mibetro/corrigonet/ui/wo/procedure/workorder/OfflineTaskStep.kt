/*
 * Picks the asset-model task for the offline work order wizard. start gets FetchAssetTasksUseCase
 * from the Hilt singleton graph, fetches the tasks for wizardData.assetModelId and maps them to
 * UiAssetModelTask. With exactly one task it calls handleResult with isAutoCompleted true.
 * Otherwise it returns an action that opens OfflineTasksListActivity with this step, and that
 * screen later calls handleResult with false. ResultHandler writes the chosen task and the flag
 * into wizardData and hands wizardData to parentHandler.
 */
package com.mibetro.corrigonet.ui.wo.procedure.workorder

import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.ui.datasources.DataSourceLoadingContext
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction
import com.mibetro.corrigonet.newwo.AbstractStep
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler
import mibetro.enterprise.shared.wo.offline.domain.FetchAssetTasksUseCase
import mibetro.enterprise.shared.wo.offline.domain.entity.AssetModelId
import mibetro.enterprise.shared.wo.offline.domain.entity.AssetTaskId
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.runBlocking

class OfflineTaskStep : AbstractStep<UiOfflineWoDataHolder, UiAssetModelTask> {

    @Suppress("UNUSED")
    constructor() {

    }

    /**
     * Rebuilds the step, including base-class state, from a parcel. This is how the step comes
     * back after OfflineTasksListActivity.show puts it into an intent.
     */
    private constructor(reader: ParcelReader) : super(reader) {

    }

    /**
     * Lets this class, which is not injected itself, pull FetchAssetTasksUseCase from the
     * application's singleton component.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface FetchAssetTasksUseCaseEntryPoint {
        fun provideFetchAssetTasksUseCase(): FetchAssetTasksUseCase
    }

    override fun start(loadingContext: DataSourceLoadingContext): DelegatedUIAction<MibetroUiContext> {
        val context = loadingContext.androidContext
        val fetchTasksUseCase = EntryPointAccessors.fromApplication(
            context,
            FetchAssetTasksUseCaseEntryPoint::class.java
        )
            .provideFetchAssetTasksUseCase()

        // No dispatcher is given, so the use case runs in a coroutine on the calling thread, and
        // start does not return until it finishes.
        val tasks = runBlocking {
            fetchTasksUseCase(
                assetModelId = AssetModelId(wizardData.assetModelId),
                selectedTaskId = wizardData.task?.id?.let { AssetTaskId(it) },
            ).map {
                UiAssetModelTask(id = it.id, name = it.name, isSelected = it.isSelected)
            }
        }

        // A single task is picked automatically; otherwise the user chooses from a list.
        return if (tasks.size == 1) {
            // The auto-selected task goes straight to the result handler. An empty list does not
            // take this branch, so the list screen opens with no rows.
            handleResult(loadingContext, tasks[0], true)
        } else {
            // The action runs later against a UI context. Passing this hands the whole step,
            // including wizardData, to the list screen.
            DelegatedUIAction<com.mibetro.common.ui.core.MibetroUiContext> {
                OfflineTasksListActivity.show(
                    it,
                    this
                )
            }
        }
    }

    class ResultHandler : AbstractStepResultHandler<UiOfflineWoDataHolder, UiAssetModelTask> {

        @Suppress("UNUSED")
        constructor() {

        }

        private constructor(reader: ParcelReader) : super(reader) {

        }

        override fun handleResult(
            loadingContext: DataSourceLoadingContext,
            result: UiAssetModelTask,
            isAutoCompleted: Boolean
        ): DelegatedUIAction<MibetroUiContext> {
            // Replaces any previously chosen task. isSingleTask records whether the choice was
            // made automatically.
            wizardData.task = result
            wizardData.isSingleTask = isAutoCompleted

            // Passes the updated wizard data up to the parent step and keeps the auto-completed
            // flag unchanged.
            return parentHandler.handleResult(loadingContext, wizardData, isAutoCompleted)
        }
    }
}
