/*
 * Declares suspending queries about which assets, asset models and per-procedure corrective work
 * tasks are already cached for offline use; the three checks return a Boolean inside a CallResult,
 * while the fetches return plain lists.
 */
package mibetro.enterprise.shared.wo.offline.domain

import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.wo.offline.domain.entity.AssetId
import mibetro.enterprise.shared.wo.offline.domain.entity.AssetModelId
import mibetro.enterprise.shared.wo.offline.domain.entity.OfflineWoError
import mibetro.enterprise.shared.wo.offline.domain.entity.WoProcedureId

interface CachedEntityRepository {
    suspend fun fetchAssetIds(): List<Int>

    /**
     * The out projection lets an implementation return a CallResult typed with any narrower
     * OfflineWoError subtype.
     */
    suspend fun isAllAssetsCached(assetIds: List<AssetId>): CallResult<Boolean, out OfflineWoError>

    suspend fun fetchAssetModelIds(): List<Int>

    suspend fun isAllAssetModelsCached(
        assetModelIds: List<AssetModelId>
    ): CallResult<Boolean, out OfflineWoError>

    suspend fun fetchWonProcedureIdsWithCorrectiveWorkTasksNotDownloaded(
        woLocalId: WorkOrderId.Local
    ): List<WoProcedureId>

    suspend fun isCorrectiveWorkTasksDownloadedForAllProcedures(
        procedureServerIds: List<WoProcedureId>
    ): CallResult<Boolean, out OfflineWoError>
}
