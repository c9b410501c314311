package mibetro.enterprise.shared.wo.offline.data.database

import mibetro.enterprise.shared.wo.offline.domain.entity.AssetId

interface AssetDbProvider {

    suspend fun storeAssets(assets: List<DbAsset>)

    suspend fun storeAsset(asset: DbAsset)

    /**
     * Ids are plain Int here, while isAllAssetsCached takes AssetId wrappers.
     */
    suspend fun fetchAssetIds(): List<Int>

    /**
     * Takes many work order local ids at once; WoEquipmentDbProvider.fetchAssetIds takes one.
     */
    suspend fun fetchWoEquipmentAssetIds(woLocalIds: List<Int>): List<Int>

    suspend fun fetchWoItemAssetIds(woLocalIds: List<Int>): List<Int>

    suspend fun fetchWoProcedureAssetIds(woLocalIds: List<Int>): List<Int>

    suspend fun fetchUsedAssetModelIds(): List<Int>

    /**
     * Removes all unused Assets except listed in [usedAssetIds] and returns list of all asset ids removed from database
     */
    suspend fun removeUnusedAssets(usedAssetIds: List<Int>): List<Int>

    /**
     * checks if all requested assets are already in db
     */
    suspend fun isAllAssetsCached(assetIds: List<AssetId>): Boolean

}
