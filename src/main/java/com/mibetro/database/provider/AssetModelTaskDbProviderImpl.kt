/*
 * Reads and deletes asset model task rows through the shared persistence helper's ORM query and
 * delete builders. Each call runs on the injected dispatcher, so suspend callers leave their own
 * thread. The private extension at the end maps fetched rows into the shared task type, and the
 * class holds no state of its own.
 */
package com.mibetro.database.provider

import mibetro.enterprise.database.orm.CommonPersistenceHelper
import mibetro.enterprise.database.orm.table.OrmAssetModelTask
import mibetro.enterprise.shared.wo.offline.data.database.AssetModelTaskDbProvider
import mibetro.enterprise.shared.wo.offline.data.database.DbAssetModelTask
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AssetModelTaskDbProviderImpl(
    private val dbHelper: CommonPersistenceHelper,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : AssetModelTaskDbProvider {

    override suspend fun fetchAssetsModelTasks(assetModelId: Int): List<DbAssetModelTask> = withContext(dispatcher) {
        val qb = dbHelper.queryBuilder<OrmAssetModelTask, Int>(OrmAssetModelTask::class.java)
        // The conditions chain as eq, and, eq, so the query returns only tasks of this model whose
        // isDeleted flag is false.
        val where = qb.where()
        where.eq("modelId", assetModelId)
        where.and()
        where.eq("isDeleted", false)
        qb.query().map { it.toDbEntity() }
    }

    override suspend fun removeAssetModelTasks(assetModelIds: List<Int>) {
        withContext(dispatcher) {
            val deleteBuilder = dbHelper.deleteBuilder<OrmAssetModelTask, Int>(OrmAssetModelTask::class.java)
            deleteBuilder.where().`in`("modelId", assetModelIds)
            deleteBuilder.delete()
        }
    }

    override suspend fun removeDeletedAssetModelTasks() {
        withContext(dispatcher) {
            val deleteBuilder = dbHelper.deleteBuilder<OrmAssetModelTask, Int>(OrmAssetModelTask::class.java)
            deleteBuilder.where().`in`("isDeleted", true)
            deleteBuilder.delete()
        }
    }
}

/**
 * Fields copy across by name, except that isDefaultTask becomes isDefault.
 */
private fun OrmAssetModelTask.toDbEntity() = DbAssetModelTask(
    serverId = serverId,
    modelId = modelId,
    name = name,
    isDefault = isDefaultTask,
    isDeleted = isDeleted,
)
