package mibetro.enterprise.shared.wo.offline.data.database

import mibetro.enterprise.shared.wo.offline.domain.entity.AssetModelId

interface AssetModelDbProvider {

    /**
     * Stores the asset models together with their asset model tasks.
     */
    suspend fun storeAssetModelsAndTasks(assetModelsAndTasks: List<DbAssetModelAndTasks>)

    suspend fun fetchAssetModelIds(): List<Int>

    /**
     * These three lookups take a batch of work order local ids. WoEquipmentDbProvider and
     * WoItemDbProvider offer the same lookups for one work order.
     */
    suspend fun fetchWoEquipmentAssetModelIds(woLocalIds: List<Int>): List<Int>

    suspend fun fetchWoItemAssetModelIds(woLocalIds: List<Int>): List<Int>

    suspend fun fetchWoProcedureAssetModelIds(woLocalIds: List<Int>): List<Int>

    /**
     * Returns the stored asset models with the given ids.
     */
    suspend fun fetchStoredAssetModels(assetModelIds: List<Int>): List<DbAssetModel>

    /**
     * Removes all AssetModels except listed in [usedAssetModelIds] and returns list of all asset model ids removed from database
     */
    suspend fun removeUnusedAssetModels(usedAssetModelIds: List<Int>): List<Int>

    /**
     * checks if all requested assetModels are already in db
     */
    suspend fun isAllAssetModelsCached(assetModelIds: List<AssetModelId>): Boolean
}
