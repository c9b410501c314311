/*
 * Turns local work order ids into the set of asset model ids still in use, and hands that set to
 * the database provider to prune other models. Two database providers feed the lookup: the model
 * provider for work order links and the asset provider for models referenced by stored assets.
 */
package mibetro.enterprise.shared.wo.offline.data.repository

import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.shared.wo.offline.data.database.AssetDbProvider
import mibetro.enterprise.shared.wo.offline.data.database.AssetModelDbProvider
import mibetro.enterprise.shared.wo.offline.domain.AssetModelRepository
import mibetro.enterprise.shared.wo.offline.domain.entity.AssetModelId

class AssetModelRepositoryImpl(
    private val assetDbProvider: AssetDbProvider,
    private val assetModelDbProvider: AssetModelDbProvider,
) : AssetModelRepository {

    override suspend fun fetchUsedAssetModelIds(
        woLocalIds: List<WorkOrderId.Local>
    ): List<AssetModelId> {
        // Merges four id lists and drops repeats, keeping first-seen order; items [5, 7] plus
        // assets [7] give [5, 7]. The asset source takes no work order ids, so its models count as
        // used regardless of which orders are passed.
        return listOf(
            assetModelDbProvider.fetchWoItemAssetModelIds(woLocalIds.map { it.toDbEntity() }),
            assetModelDbProvider.fetchWoProcedureAssetModelIds(woLocalIds.map { it.toDbEntity() }),
            assetModelDbProvider.fetchWoEquipmentAssetModelIds(woLocalIds.map { it.toDbEntity() }),
            assetDbProvider.fetchUsedAssetModelIds(),
        ).flatten().distinct().map { AssetModelId(it) }
    }

    override suspend fun removeUnusedAssetModels(
        usedAssetModelIds: List<AssetModelId>
    ): List<AssetModelId> {
        // Unwraps the ids to keep and wraps whatever ids the provider returns.
        return assetModelDbProvider.removeUnusedAssetModels(
            usedAssetModelIds.map { it.toDbEntity() }
        ).map { AssetModelId(it) }
    }
}
