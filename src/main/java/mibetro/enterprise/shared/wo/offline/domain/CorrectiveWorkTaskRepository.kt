/*
 * Defines storage access for corrective work tasks: finding the procedure ids used by given
 * offline work orders, and removing tasks outside such a list.
 */
package mibetro.enterprise.shared.wo.offline.domain

import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.shared.wo.offline.domain.entity.WoProcedureId

interface CorrectiveWorkTaskRepository {

    suspend fun fetchUsedOfflineWonProcedureIds(woLocalIds: List<WorkOrderId.Local>): List<WoProcedureId>

    suspend fun removeUnusedCorrectiveWorkTasks(usedOfflineProcedureIds: List<WoProcedureId>)
}
