/*
 * Lists an asset model's tasks from the repository, drops default tasks when workflow settings say
 * to hide them, and maps each remaining task to an output entity with a selection flag.
 */
package mibetro.enterprise.shared.wo.offline.domain

import mibetro.enterprise.shared.wo.offline.domain.entity.AssetModelId
import mibetro.enterprise.shared.wo.offline.domain.entity.AssetTaskId
import mibetro.enterprise.shared.wo.offline.domain.entity.OutputAssetTask

internal class FetchAssetTasksUseCaseImpl(
    private val assetTaskRepository: AssetTaskRepository,
    private val workflowSettingsRepository: WorkflowSettingsRepository,
) : FetchAssetTasksUseCase {

    override suspend operator fun invoke(
        assetModelId: AssetModelId,
        selectedTaskId: AssetTaskId?,
    ): List<OutputAssetTask> {
        // The hide setting is read once per task inside the filter. A null selectedTaskId marks no
        // task selected; otherwise only tasks with an equal id are.
        return assetTaskRepository
            .fetchAssetTasks(assetModelId)
            .filterNot { task ->
                workflowSettingsRepository.isAlwaysHideDefaultTask() && task.isDefault
            }
            .map { task ->
                task.toOutputEntity(selectedTaskId?.let { task.id == it.id } ?: false)
            }
    }
}
