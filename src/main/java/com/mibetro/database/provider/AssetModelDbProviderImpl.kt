/*
 * Keeps the local database's cache of asset models and their tasks in step with offline work
 * orders. The three fetch-ids methods collect the asset model ids referenced by a work order's
 * items, procedures or equipment through one shared query helper. The other methods prune, store,
 * read and check the cached models, using the mappers at the end of the file to convert between
 * DB-layer and ORM entities. Most methods do their database work inside withContext on the
 * injected dispatcher, which defaults to Dispatchers.IO.
 */
package com.mibetro.database.provider

import com.mibetro.corrigonet.wo.WOChild
import com.mibetro.corrigonet.wo.WOItem
import com.mibetro.corrigonet.wo.WOProcedure
import com.mibetro.corrigonet.wo.equipment.WOEquipment
import mibetro.enterprise.database.orm.CommonPersistenceHelper
import mibetro.enterprise.database.orm.table.OrmAssetModel
import mibetro.enterprise.database.orm.table.OrmAssetModelTask
import mibetro.enterprise.shared.wo.offline.data.database.AssetModelDbProvider
import mibetro.enterprise.shared.wo.offline.data.database.DbAssetModel
import mibetro.enterprise.shared.wo.offline.data.database.DbAssetModelAndTasks
import mibetro.enterprise.shared.wo.offline.data.database.DbAssetModelTask
import mibetro.enterprise.shared.wo.offline.domain.entity.AssetModelId
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The dispatcher is a constructor parameter so callers can replace the IO default, for example to
 * run on another dispatcher.
 */
class AssetModelDbProviderImpl(
    private val dbHelper: CommonPersistenceHelper,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
): AssetModelDbProvider {

    override suspend fun fetchWoItemAssetModelIds(woLocalIds: List<Int>): List<Int> {
        return withContext(dispatcher) {
            fetchWoChildColumn(woLocalIds, WOItem::class.java, "assetModelId")
        }
    }

    override suspend fun fetchWoProcedureAssetModelIds(woLocalIds: List<Int>): List<Int> {
        return withContext(dispatcher) {
            fetchWoChildColumn(woLocalIds, WOProcedure::class.java, "assetModelId")
        }
    }

    override suspend fun fetchWoEquipmentAssetModelIds(woLocalIds: List<Int>): List<Int> {
        return withContext(dispatcher) {
            fetchWoChildColumn(woLocalIds, WOEquipment::class.java, "assetModelId")
        }
    }

    /**
     * Matches child rows whose workOrder_id is in woLocalIds and returns the given int column for
     * each matching row. Duplicates are kept, so two items that share model 7 give [7, 7].
     */
    private fun <T: WOChild> fetchWoChildColumn(woLocalIds: List<Int>, clazz: Class<T>, columnName: String): List<Int> {
        return dbHelper.queryBuilder<T, Int>(clazz).also { qb ->
            qb.where()
                .`in`("workOrder_id", woLocalIds)
        }.queryForSpecificIntColumn(columnName)
    }

    /**
     * Selects the serverId of every model not listed in usedAssetModelIds, passes those values to
     * deleteIds and returns them. For example, stored ids [1, 2, 3] with used ids [2] delete and
     * return [1, 3].
     */
    override suspend fun removeUnusedAssetModels(usedAssetModelIds: List<Int>): List<Int> {
        val modelsDao = dbHelper.getDaoWrapper<OrmAssetModel, Int>(OrmAssetModel::class.java)
        return withContext(dispatcher) {
            val deletedIds = modelsDao.queryBuilder()
                .also { qb ->
                    qb.where()
                        .notIn("serverId", usedAssetModelIds)
                }.queryForSpecificIntColumn("serverId")
            modelsDao.deleteIds(deletedIds)
            deletedIds
        }
    }

    /**
     * Runs as one batch, so the task flagging and the writes below are grouped together.
     */
    override suspend fun storeAssetModelsAndTasks(assetModelsAndTasks: List<DbAssetModelAndTasks>) {
        val modelsDao = dbHelper.getDaoWrapper<OrmAssetModel, Int>(OrmAssetModel::class.java)
        val modelTasksDao = dbHelper.getDaoWrapper<OrmAssetModelTask, Int>(OrmAssetModelTask::class.java)
        withContext(dispatcher) {
            modelTasksDao.callBatchTasks {
                // Mark the stored tasks of these models as deleted before storing the new ones
                val ub = modelTasksDao.updateBuilder()
                // This update must run before the createOrUpdate calls below. Tasks of these
                // models that are not in the new lists keep the isDeleted flag.
                ub.updateColumnValue("isDeleted", true)
                ub.where().`in`(
                    "modelId",
                    assetModelsAndTasks.map { it.model.serverId }
                )
                ub.update()

                assetModelsAndTasks.forEach { modelAndTasks ->
                    modelsDao.createOrUpdate(modelAndTasks.model.toOrmEntity())
                    modelAndTasks.tasks.forEach { modelTask ->
                        modelTasksDao.createOrUpdate(modelTask.toOrmEntity())
                    }
                }
            }
        }
    }

    override suspend fun fetchStoredAssetModels(assetModelIds: List<Int>): List<DbAssetModel> {
        return withContext(dispatcher) {
            dbHelper.queryBuilder<OrmAssetModel, Int>(OrmAssetModel::class.java).also { qb ->
                qb.where().`in`("serverId", assetModelIds)
            }.query().map { it.toDbEntity() }
        }
    }

    override suspend fun fetchAssetModelIds(): List<Int> {
        return withContext(dispatcher) {
            dbHelper.queryBuilder<OrmAssetModel, Int>(OrmAssetModel::class.java)
                .queryForSpecificIntColumn("serverId")
        }
    }

    override suspend fun isAllAssetModelsCached(assetModelIds: List<AssetModelId>): Boolean {
        // Id 0 is dropped and repeated ids are removed, so the count comparison below is not
        // thrown off. For example, [5, 0, 5, 9] becomes [5, 9], which needs a count of 2. If
        // nothing is left, there is nothing to look up, so the result is true.
        val ids = assetModelIds.filter { it.id != 0 }.distinct()
        if (ids.isEmpty()) {
            return true
        }

        val qb = dbHelper.queryBuilder<OrmAssetModel, Int>(OrmAssetModel::class.java)
        qb.where().`in`("serverId", ids.map { it.id })

        // Each requested serverId must match a stored row for the count to equal ids.size.
        return qb.queryForCountAll().toInt() == ids.size
    }
}

private fun DbAssetModel.toOrmEntity() = OrmAssetModel(
    serverId = serverId,
    typeId = typeId
)

/**
 * The DB-layer isDefault field is stored as isDefaultTask.
 */
private fun DbAssetModelTask.toOrmEntity() = OrmAssetModelTask(
    serverId = serverId,
    modelId = modelId,
    name = name,
    isDefaultTask = isDefault
)

/**
 * This mapper is internal rather than private, so it can be used elsewhere in the module. It
 * mirrors DbAssetModel.toOrmEntity.
 */
internal fun OrmAssetModel.toDbEntity() = DbAssetModel(
    serverId = serverId,
    typeId = typeId
)
