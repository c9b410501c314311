package mibetro.enterprise.shared.wo.offline.domain

import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.shared.wo.offline.domain.entity.AssetModelId

interface AssetModelRepository {
    /**
     * Its result is the used list for removeUnusedAssetModels; any model id left out may be
     * removed.
     */
    suspend fun fetchUsedAssetModelIds(woLocalIds: List<WorkOrderId.Local>): List<AssetModelId>

    /**
     * @param usedAssetModelIds asset model identifiers actually used in WOs
     * @return unused asset model identifiers to remove
     */
    suspend fun removeUnusedAssetModels(usedAssetModelIds: List<AssetModelId>): List<AssetModelId>
}
