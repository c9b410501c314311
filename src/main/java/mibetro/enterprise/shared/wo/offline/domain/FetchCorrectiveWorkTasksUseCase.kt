package mibetro.enterprise.shared.wo.offline.domain

import mibetro.enterprise.shared.wo.offline.domain.entity.CorrectiveWorkTaskId
import mibetro.enterprise.shared.wo.offline.domain.entity.OutputCorrectiveWorkTask
import mibetro.enterprise.shared.wo.offline.domain.entity.WoProcedureId

interface FetchCorrectiveWorkTasksUseCase {
    /**
     * selectedTaskId is nullable, so callers may pass no selection.
     */
    suspend operator fun invoke(
        procedureId: WoProcedureId,
        selectedTaskId: CorrectiveWorkTaskId?,
    ): List<OutputCorrectiveWorkTask>
}
