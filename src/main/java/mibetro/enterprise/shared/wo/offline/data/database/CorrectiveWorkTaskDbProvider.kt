/*
 * Suspending storage operations for corrective work tasks, which are stored in bulk and read back
 * per procedure id. The list returned by fetchUsedOfflineWonProcedureIds has the type that
 * removeUnusedCorrectiveWorkTasks takes as its keep-list.
 */
package mibetro.enterprise.shared.wo.offline.data.database

import mibetro.enterprise.library.dataidentifier.core.ProcedureStepId
import mibetro.enterprise.library.dataidentifier.core.WorkOrderId

interface CorrectiveWorkTaskDbProvider {

    suspend fun storeCorrectiveWorkTasks(correctiveWorkTasks: List<DbCorrectiveWorkTask>)

    suspend fun fetchCorrectiveWorkTasks(procedureId: Int): List<DbCorrectiveWorkTask>

    /**
     * Removes all unused CorrectiveWorkTasks except listed in [usedOfflineWonProcedureServerIds] corrective work tasks
     */
    suspend fun removeUnusedCorrectiveWorkTasks(usedOfflineWonProcedureServerIds: List<ProcedureStepId.Server>)

    /**
     * Takes typed local work order ids and returns typed server procedure ids, unlike the plain
     * Int ids used elsewhere.
     */
    suspend fun fetchUsedOfflineWonProcedureIds(woLocalIds: List<WorkOrderId.Local>): List<ProcedureStepId.Server>
}
