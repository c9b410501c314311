package mibetro.enterprise.shared.wo.offline.domain

import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.shared.wo.offline.domain.entity.AssetId

interface AssetRepository {
    /**
     * Its result is the used list for removeUnusedAssets; any asset id left out may be removed.
     */
    suspend fun fetchUsedAssetIds(woLocalIds: List<WorkOrderId.Local>): List<AssetId>

    /**
     * @param usedAssetIds asset identifiers actually used in WOs
     * @return unused asset identifiers to remove
     */
    suspend fun removeUnusedAssets(usedAssetIds: List<AssetId>): List<AssetId>
}
