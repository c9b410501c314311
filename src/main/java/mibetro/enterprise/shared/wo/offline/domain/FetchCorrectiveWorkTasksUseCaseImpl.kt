/*
 * Fetches the corrective work tasks of a procedure from the repository and maps each into an
 * output entity marked as selected or not.
 */
package mibetro.enterprise.shared.wo.offline.domain

import mibetro.enterprise.shared.wo.offline.domain.entity.CorrectiveWorkTaskId
import mibetro.enterprise.shared.wo.offline.domain.entity.OutputCorrectiveWorkTask
import mibetro.enterprise.shared.wo.offline.domain.entity.WoProcedureId

internal class FetchCorrectiveWorkTasksUseCaseImpl(
    private val repository: AssetTaskRepository,
) : FetchCorrectiveWorkTasksUseCase {

    override suspend fun invoke(
        procedureId: WoProcedureId,
        selectedTaskId: CorrectiveWorkTaskId?
    ): List<OutputCorrectiveWorkTask> {
        return repository.fetchCorrectiveWorkTasks(procedureId).map {
            // A null selection marks no task; otherwise tasks matching the selected id are marked.
            val isSelected = selectedTaskId != null && it.id == selectedTaskId.id
            it.toOutputEntity(isSelected = isSelected)
        }
    }
}
