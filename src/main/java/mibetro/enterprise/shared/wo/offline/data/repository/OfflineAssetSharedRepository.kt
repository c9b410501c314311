/*
 * Converts API assets, asset models and corrective work tasks into database entities and hands
 * each to its matching db provider, and reports which asset model ids are already stored. Each
 * method makes one pass from API type through toDbEntity to a single provider call, and the class
 * keeps no state of its own.
 */
package mibetro.enterprise.shared.wo.offline.data.repository

import mibetro.enterprise.shared.wo.offline.data.api.ApiAsset
import mibetro.enterprise.shared.wo.offline.data.api.ApiAssetModel
import mibetro.enterprise.shared.wo.offline.data.api.ApiCorrectiveWorkTask
import mibetro.enterprise.shared.wo.offline.data.database.AssetDbProvider
import mibetro.enterprise.shared.wo.offline.data.database.AssetModelDbProvider
import mibetro.enterprise.shared.wo.offline.data.database.CorrectiveWorkTaskDbProvider
import mibetro.enterprise.shared.wo.offline.data.database.DbAssetModelAndTasks

/**
 * Asset repository for platform shared code. Stores assets, asset models and related data to db.
 */
class OfflineAssetSharedRepository(
    private val assetDbProvider: AssetDbProvider,
    private val assetModelDbProvider: AssetModelDbProvider,
    private val correctiveWorkTaskDbProvider: CorrectiveWorkTaskDbProvider
) {

    /**
     * Returns the serverId of each stored model the provider finds for the given ids, so the
     * caller can tell which models are already in the db.
     */
    suspend fun fetchStoredAssetModelIds(assetModelIds: List<Int>): List<Int> =
        assetModelDbProvider.fetchStoredAssetModels(assetModelIds).map { it.serverId }

    /**
     * Tasks are converted with the model's serverId so each task entity points at its parent; the
     * pair is wrapped in a one-element list because the provider stores batches.
     */
    suspend fun storeAssetModel(model: ApiAssetModel) =
        assetModelDbProvider.storeAssetModelsAndTasks(
            listOf(
                DbAssetModelAndTasks(
                    model.toDbEntity(),
                    model.tasks.map { it.toDbEntity(model.serverId) }
                )
            )
        )

    suspend fun storeAsset(asset: ApiAsset) = assetDbProvider.storeAsset(asset.toDbEntity())

    suspend fun storeCorrectiveWorkTasks(tasks: List<ApiCorrectiveWorkTask>) =
        correctiveWorkTaskDbProvider.storeCorrectiveWorkTasks(tasks.map { it.toDbEntity() })

}
