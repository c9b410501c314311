/*
 * Contract for listing a procedure's corrective work tasks by nullable selected task ID, plus a
 * mapper to their output form.
 */
package mibetro.enterprise.shared.wo.offline.domain

import mibetro.enterprise.shared.wo.offline.domain.entity.CorrectiveWorkTaskId
import mibetro.enterprise.shared.wo.offline.domain.entity.OutputCorrectiveWorkTask
import mibetro.enterprise.shared.wo.offline.domain.entity.WoProcedureId
import mibetro.enterprise.shared.wo.offline.domain.entity.InputCorrectiveWorkTask

interface FetchCorrectiveWorkTasksUseCase {
    suspend operator fun invoke(
        procedureId: WoProcedureId,
        selectedTaskId: CorrectiveWorkTaskId?,
    ): List<OutputCorrectiveWorkTask>
}

/**
 * Copies id and name and sets the flag; it shares the asset-task mapper's name, and the receiver
 * type picks the overload.
 */
fun InputCorrectiveWorkTask.toOutputEntity(
    isSelected: Boolean,
): OutputCorrectiveWorkTask = OutputCorrectiveWorkTask(
    id = id,
    name = name,
    isSelected = isSelected,
)
