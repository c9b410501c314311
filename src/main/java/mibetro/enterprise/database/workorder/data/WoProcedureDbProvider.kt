/*
 * Suspending data-access contract for a work order's procedure steps, so every call must run
 * inside a coroutine. Step lookups start from a local id. The server id returned by
 * fetchProcedureStepServerIdByLocalId is the key type that updateProcedureStepAttachmentDeleted
 * and the corrective work task flag methods take. Several work-order queries take the local id as
 * a plain Int, while fetchWonProcedureIdsWithCorrectiveWorkTasksNotDownloaded takes a typed
 * WorkOrderId.Local.
 */
package mibetro.enterprise.database.workorder.data

import mibetro.enterprise.library.dataidentifier.core.ProcedureStepId
import mibetro.enterprise.library.dataidentifier.core.WorkOrderId

interface WoProcedureDbProvider {

    suspend fun fetchProcedureStepServerIdByLocalId(procedureStepLocalId: ProcedureStepId.Local): ProcedureStepId.Server

    suspend fun fetchProcedureStepByLocalId(procedureStepLocalId: ProcedureStepId.Local): DbWoProcedureStep

    suspend fun updateProcedureStepAttachmentDeleted(procedureStepServerId: ProcedureStepId.Server)

    suspend fun fetchAssetIds(woLocalId: Int): List<Int>

    suspend fun fetchWonProcedureIds(woLocalId: Int): List<Int>

    suspend fun isCorrectiveWorkTasksDownloadedForAllProcedures(procedureServerIds: List<ProcedureStepId.Server>): Boolean

    suspend fun fetchWonProcedureIdsWithCorrectiveWorkTasksNotDownloaded(
        woLocalId: WorkOrderId.Local,
    ): List<ProcedureStepId.Server>

    suspend fun updateIsOfflineCorrectiveWorkTasksDownloaded(
        procedureServerIds: List<ProcedureStepId.Server>,
        isOfflineCorrectiveWorkTasksDownloaded: Boolean,
    )

    suspend fun clearIsOfflineCorrectiveWorkTasksDownloadedExcluding(excludedProcedureServerIds: List<ProcedureStepId.Server>)

    suspend fun fetchAssetModelIds(woLocalId: Int): List<Int>
}
