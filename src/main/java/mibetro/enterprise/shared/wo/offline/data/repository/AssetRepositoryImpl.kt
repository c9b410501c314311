/*
 * Collects asset ids linked to given local work orders and passes a keep-list to the database
 * provider for pruning assets.
 */
package mibetro.enterprise.shared.wo.offline.data.repository

import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.shared.wo.offline.data.database.AssetDbProvider
import mibetro.enterprise.shared.wo.offline.domain.AssetRepository
import mibetro.enterprise.shared.wo.offline.domain.entity.AssetId

class AssetRepositoryImpl(
    private val dbProvider: AssetDbProvider,
) : AssetRepository {

    override suspend fun fetchUsedAssetIds(woLocalIds: List<WorkOrderId.Local>): List<AssetId> {
        // Queries items, procedures and equipment of the same orders, flattens, and removes
        // duplicates keeping first occurrence; an empty order list yields whatever the three
        // queries return for no ids.
        return listOf(
            dbProvider.fetchWoItemAssetIds(woLocalIds.map { it.toDbEntity() }),
            dbProvider.fetchWoProcedureAssetIds(woLocalIds.map { it.toDbEntity() }),
            dbProvider.fetchWoEquipmentAssetIds(woLocalIds.map { it.toDbEntity() }),
        ).flatten().distinct().map { AssetId(it) }
    }

    /**
     * Converts the keep-list to raw ids and rewraps the provider's returned ids as AssetId.
     */
    override suspend fun removeUnusedAssets(usedAssetIds: List<AssetId>): List<AssetId> {
        return dbProvider.removeUnusedAssets(
            usedAssetIds.map { it.toDbEntity() }
        ).map { AssetId(it) }
    }
}
