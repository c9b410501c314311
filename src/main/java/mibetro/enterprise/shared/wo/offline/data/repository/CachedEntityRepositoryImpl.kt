/*
 * Answers offline-cache questions about assets, asset models and work order procedures by passing
 * each call to one of three database providers. The id fetches return the provider's result
 * directly. The three "all cached or downloaded" checks run the provider call inside
 * CallResult.from, so a failure comes back as a GenericOfflineError result rather than being
 * thrown to the caller. Procedure ids are rewrapped between WoProcedureId and the provider's id
 * types in both directions.
 */
package mibetro.enterprise.shared.wo.offline.data.repository

import mibetro.enterprise.database.workorder.data.WoProcedureDbProvider
import mibetro.enterprise.library.dataidentifier.core.ProcedureStepId
import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.wo.offline.data.database.AssetDbProvider
import mibetro.enterprise.shared.wo.offline.data.database.AssetModelDbProvider
import mibetro.enterprise.shared.wo.offline.domain.CachedEntityRepository
import mibetro.enterprise.shared.wo.offline.domain.entity.AssetId
import mibetro.enterprise.shared.wo.offline.domain.entity.AssetModelId
import mibetro.enterprise.shared.wo.offline.domain.entity.OfflineWoError.GenericOfflineError
import mibetro.enterprise.shared.wo.offline.domain.entity.WoProcedureId

internal class CachedEntityRepositoryImpl(
    private val assetDbProvider: AssetDbProvider,
    private val assetModelDbProvider: AssetModelDbProvider,
    private val woProcedureDbProvider: WoProcedureDbProvider
) : CachedEntityRepository {

    /**
     * Returns plain Int ids, unlike the AssetId and AssetModelId wrappers the check methods take.
     */
    override suspend fun fetchAssetIds(): List<Int> {
        return assetDbProvider.fetchAssetIds()
    }

    override suspend fun fetchAssetModelIds(): List<Int> {
        return assetModelDbProvider.fetchAssetModelIds()
    }

    override suspend fun fetchWonProcedureIdsWithCorrectiveWorkTasksNotDownloaded(woLocalId: WorkOrderId.Local): List<WoProcedureId> {
        // Each provider result keeps only its id, wrapped as WoProcedureId. An empty provider list
        // gives an empty result.
        return woProcedureDbProvider.fetchWonProcedureIdsWithCorrectiveWorkTasksNotDownloaded(woLocalId).map { WoProcedureId(it.id) }
    }

    override suspend fun isAllAssetsCached(assetIds: List<AssetId>): CallResult<Boolean, GenericOfflineError> {
        // The second lambda turns the failure that CallResult.from reports into
        // GenericOfflineError, keeping the offline error type the interface requires.
        return CallResult.from({
            assetDbProvider.isAllAssetsCached(assetIds)
        }, {
            GenericOfflineError(it)
        })
    }

    override suspend fun isAllAssetModelsCached(assetModelIds: List<AssetModelId>): CallResult<Boolean, GenericOfflineError> {
        return CallResult.from({
            assetModelDbProvider.isAllAssetModelsCached(assetModelIds)
        }, {
            GenericOfflineError(it)
        })
    }


    override suspend fun isCorrectiveWorkTasksDownloadedForAllProcedures(procedureServerIds: List<WoProcedureId>): CallResult<Boolean, GenericOfflineError> {
        return CallResult.from({
            // Each WoProcedureId(x) is passed on as ProcedureStepId.Server(x), so the provider
            // reads these ids as server-side procedure step ids.
            woProcedureDbProvider.isCorrectiveWorkTasksDownloadedForAllProcedures(procedureServerIds.map { ProcedureStepId.Server(it.id) })
        }, {
            GenericOfflineError(it)
        })
    }

}
