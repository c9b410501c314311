/*
 * Suspending storage operations that fetch one asset model's tasks and remove tasks by model ids
 * or by deleted state.
 */
package mibetro.enterprise.shared.wo.offline.data.database

interface AssetModelTaskDbProvider {

    suspend fun fetchAssetsModelTasks(assetModelId: Int): List<DbAssetModelTask>

    // removes AssetModelTasks linked to [assetModelIds].
    suspend fun removeAssetModelTasks(assetModelIds: List<Int>)

    suspend fun removeDeletedAssetModelTasks()
}
