/*
 * Maps corrective work task ids between the domain and database layers and leaves all storage work
 * to the db provider. Used procedure ids fetched for the given local work orders come back wrapped
 * as WoProcedureId, and the removal call turns them back into ProcedureStepId.Server before
 * passing them on.
 */
package mibetro.enterprise.shared.wo.offline.data.repository

import mibetro.enterprise.library.dataidentifier.core.ProcedureStepId
import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.shared.wo.offline.data.database.CorrectiveWorkTaskDbProvider
import mibetro.enterprise.shared.wo.offline.domain.CorrectiveWorkTaskRepository
import mibetro.enterprise.shared.wo.offline.domain.entity.WoProcedureId

class CorrectiveWorkTaskRepositoryImpl(
    private val dbProvider: CorrectiveWorkTaskDbProvider
) : CorrectiveWorkTaskRepository {

    override suspend fun fetchUsedOfflineWonProcedureIds(woLocalIds: List<WorkOrderId.Local>) =
        dbProvider.fetchUsedOfflineWonProcedureIds(woLocalIds).map {
            // Only the id of each provider result is kept.
            WoProcedureId(it.id)
        }

    /**
     * Each domain id is treated as a server step id, and the provider's result is returned as is.
     */
    override suspend fun removeUnusedCorrectiveWorkTasks(usedOfflineProcedureIds: List<WoProcedureId>) =
        dbProvider.removeUnusedCorrectiveWorkTasks(usedOfflineProcedureIds.map { ProcedureStepId.Server(it.id) })

}
