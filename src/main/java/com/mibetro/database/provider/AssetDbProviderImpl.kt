/*
 * Keeps cached asset rows in step with the offline work orders, using the ORM helper to read and
 * write them. Most methods move their database work onto the injected dispatcher, which is IO by
 * default. Assets are saved as upserts after the private extension at the end converts each
 * DbAsset. Asset ids used by work-order items, procedures and equipment come from one shared query
 * on workOrder_id. Those ids can feed removeUnusedAssets, which deletes every stored asset outside
 * the given list.
 */
package com.mibetro.database.provider

import com.mibetro.corrigonet.wo.WOChild
import com.mibetro.corrigonet.wo.WOItem
import com.mibetro.corrigonet.wo.WOProcedure
import com.mibetro.corrigonet.wo.equipment.WOEquipment

import mibetro.enterprise.database.orm.CommonPersistenceHelper
import mibetro.enterprise.database.orm.table.OrmAsset
import mibetro.enterprise.shared.wo.offline.data.database.AssetDbProvider
import mibetro.enterprise.shared.wo.offline.data.database.DbAsset
import mibetro.enterprise.shared.wo.offline.domain.entity.AssetId

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AssetDbProviderImpl(
    private val dbHelper: CommonPersistenceHelper,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : AssetDbProvider {

    override suspend fun storeAssets(assets: List<DbAsset>) {
        val dao = dbHelper.getDaoWrapper<OrmAsset, Int>(OrmAsset::class.java)
        withContext(dispatcher) {
            // All upserts run inside one batch call on the DAO, with createOrUpdate inserting new
            // rows and overwriting existing ones.
            dao.callBatchTasks {
                assets.forEach { asset ->
                    dao.createOrUpdate(asset.toOrmEntity())
                }
            }
        }
    }

    override suspend fun storeAsset(asset: DbAsset) {
        val dao = dbHelper.getDaoWrapper<OrmAsset, Int>(OrmAsset::class.java)
        withContext(dispatcher) {
            dao.createOrUpdate(asset.toOrmEntity())
        }
    }

    /**
     * Reads the modelId column across every stored asset row.
     */
    override suspend fun fetchUsedAssetModelIds(): List<Int> {
        return withContext(dispatcher) {
            dbHelper.queryBuilder<OrmAsset, Int>(OrmAsset::class.java)
                .queryForSpecificIntColumn("modelId")
        }
    }

    override suspend fun fetchWoItemAssetIds(woLocalIds: List<Int>): List<Int> {
        return withContext(dispatcher) {
            fetchWoChildColumn(woLocalIds, WOItem::class.java, "assetId")
        }
    }

    override suspend fun fetchWoProcedureAssetIds(woLocalIds: List<Int>): List<Int> {
        return withContext(dispatcher) {
            fetchWoChildColumn(woLocalIds, WOProcedure::class.java, "assetId")
        }
    }

    override suspend fun fetchWoEquipmentAssetIds(woLocalIds: List<Int>): List<Int> {
        return withContext(dispatcher) {
            fetchWoChildColumn(woLocalIds, WOEquipment::class.java, "assetId")
        }
    }

    /**
     * Runs on the caller's thread and does not switch dispatcher itself, so each public caller
     * wraps it in withContext.
     */
    private fun <T : WOChild> fetchWoChildColumn(
        woLocalIds: List<Int>,
        clazz: Class<T>,
        columnName: String,
    ): List<Int> {
        return dbHelper.queryBuilder<T, Int>(clazz).apply {
            where().`in`("workOrder_id", woLocalIds)
        }.queryForSpecificIntColumn(columnName)
    }

    /**
     * Selects ids absent from usedAssetIds, deletes exactly those rows, then returns them so the
     * caller learns what was removed.
     */
    override suspend fun removeUnusedAssets(usedAssetIds: List<Int>): List<Int> {
        return withContext(dispatcher) {
            val unusedAssets = dbHelper.queryBuilder<OrmAsset, Int>(OrmAsset::class.java).apply {
                where().notIn("id", usedAssetIds)
            }.queryForSpecificIntColumn("id")

            dbHelper.getDaoWrapper<OrmAsset, Int>(OrmAsset::class.java).deleteIds(unusedAssets)
            unusedAssets
        }
    }

    override suspend fun fetchAssetIds(): List<Int> {
        return withContext(dispatcher) {
            dbHelper.queryBuilder<OrmAsset, Int>(OrmAsset::class.java).queryForSpecificIntColumn("id")
        }
    }

    /**
     * Unlike the other queries, this one runs in the caller's coroutine context. Zero ids and
     * duplicates are dropped first; for ids 5, 0, 7, the remaining 5 and 7 must both match rows,
     * so a count of 2 gives true.
     */
    override suspend fun isAllAssetsCached(assetIds: List<AssetId>): Boolean {
        // An id of 0 means no asset and is not looked up
        val nonNullAssets = assetIds.filterNot { it.id == 0 }.distinct()
        if (nonNullAssets.isNotEmpty()){
            val assetCount = dbHelper.queryBuilder<OrmAsset, Int>(OrmAsset::class.java).apply {
                val existAssetIds = nonNullAssets.map { it.id }
                where().`in`("id", existAssetIds)
            }.queryForCountAll()

            // queryForCountAll returns a Long, so the list size is converted before comparing.
            return assetCount == nonNullAssets.count().toLong()
        }
        // With no real ids left to check, nothing is missing, so the answer is true.
        return true
    }
}

private fun DbAsset.toOrmEntity(): OrmAsset {
    return OrmAsset(serverId, modelId, name, path)
}
