/*
 * Pairs one asset model with its tasks for a single storeAssetModelsAndTasks call.
 */
package mibetro.enterprise.shared.wo.offline.data.database

data class DbAssetModelAndTasks(
    val model: DbAssetModel,
    val tasks: List<DbAssetModelTask>,
)
