/*
 * Gathers the asset, asset model and procedure ids that a local work order's child records refer
 * to, either all of them or only those still to be downloaded. Each public method builds a
 * WoReferredEntityIds inside CallResult.from, whose onError lambda maps a failure to
 * GetDownloadEntitiesIdsFailed. Asset and asset model ids are merged from the item, equipment and
 * procedure children, and the missing variant then subtracts what cachedEntityRepository already
 * holds.
 */
package mibetro.enterprise.shared.wo.offline.data.repository

import mibetro.enterprise.library.dataidentifier.core.WorkOrderId.Local
import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.wo.offline.domain.CachedEntityRepository
import mibetro.enterprise.shared.wo.offline.domain.WoChildRepository
import mibetro.enterprise.shared.wo.offline.domain.WoReferredEntityRepository
import mibetro.enterprise.shared.wo.offline.domain.entity.AssetId
import mibetro.enterprise.shared.wo.offline.domain.entity.AssetModelId
import mibetro.enterprise.shared.wo.offline.domain.entity.OfflineWoError.DatabaseError
import mibetro.enterprise.shared.wo.offline.domain.entity.OfflineWoError.DatabaseError.GetDownloadEntitiesIdsFailed
import mibetro.enterprise.shared.wo.offline.domain.entity.WoProcedureId
import mibetro.enterprise.shared.wo.offline.domain.entity.WoReferredEntityIds

/**
 * Holds no state of its own, so every call queries both repositories afresh.
 */
internal class WoReferredEntityRepositoryImpl(
    private val woChildRepository: WoChildRepository,
    private val cachedEntityRepository: CachedEntityRepository,
) : WoReferredEntityRepository {

    /**
     * No cache filtering happens here. For example, item assets [1, 2], equipment assets [2] and
     * procedure assets [3] give assetIds [1, 2, 3], each wrapped in AssetId.
     */
    override suspend fun fetchAllWoReferredEntityIds(
        woLocalId: Local,
    ): CallResult<WoReferredEntityIds, GetDownloadEntitiesIdsFailed> =
        CallResult.from(
            call = {
                WoReferredEntityIds(
                    assetIds = fetchAssetIds(woLocalId).map(::AssetId),
                    assetModelIds = fetchAssetModelIds(woLocalId).map(::AssetModelId),
                    wonProcedureIds = fetchWonProcedureIds(woLocalId).map(::WoProcedureId),
                )
            },
            onError = { DatabaseError.GetDownloadEntitiesIdsFailed(it) },
        )

    // Only the ids that are not already present in the local cache.
    override suspend fun fetchMissingWoReferredEntityIds(
        woLocalId: Local,
    ): CallResult<WoReferredEntityIds, GetDownloadEntitiesIdsFailed> =
        CallResult.from(
            call = {
                WoReferredEntityIds(
                    assetIds = fetchAssetIds(woLocalId)
                        .minus(cachedEntityRepository.fetchAssetIds().toSet())
                        .map(::AssetId),

                    assetModelIds = fetchAssetModelIds(woLocalId)
                        .minus(cachedEntityRepository.fetchAssetModelIds().toSet())
                        .map(::AssetModelId),

                    wonProcedureIds = cachedEntityRepository
                        .fetchWonProcedureIdsWithCorrectiveWorkTasksNotDownloaded(woLocalId),
                )
            },
            onError = { DatabaseError.GetDownloadEntitiesIdsFailed(it) },
        )

    /**
     * Kotlin's union returns a Set that keeps first-seen order, so [4, 5] ∪ [5, 6] ∪ [] yields [4,
     * 5, 6] with no duplicates.
     */
    private suspend fun fetchAssetIds(woLocalId: Local): List<Int> =
        woChildRepository.fetchWoItemAssetIds(woLocalId)
            .union(woChildRepository.fetchWoEquipmentAssetIds(woLocalId))
            .union(woChildRepository.fetchWoProcedureAssetIds(woLocalId))
            .distinct()
            .toList()

    /**
     * Built by the same merge as asset ids; in fetchMissingWoReferredEntityIds, [7, 8] minus the
     * cached set {8} leaves [7].
     */
    private suspend fun fetchAssetModelIds(woLocalId: Local): List<Int> =
        woChildRepository.fetchWoItemAssetModelIds(woLocalId)
            .union(woChildRepository.fetchWoEquipmentAssetModelIds(woLocalId))
            .union(woChildRepository.fetchWoProcedureAssetModelIds(woLocalId))
            .distinct()
            .toList()

    /**
     * Only fetchAllWoReferredEntityIds uses this; the missing variant takes its procedure ids from
     * cachedEntityRepository instead.
     */
    private suspend fun fetchWonProcedureIds(woLocalId: Local): List<Int> =
        woChildRepository.fetchWoWonProcedureIds(woLocalId)
}
