/*
 * Reads the asset ids and asset model ids of one work order's equipment on the injected
 * dispatcher, IO by default. Both fetches pass that work order to one generic helper. The helper
 * selects KNOWN equipment rows of the given work orders and returns a single integer column, and
 * the fetches then drop zero values.
 */
package com.mibetro.database.provider

import com.mibetro.corrigonet.wo.WOChild
import com.mibetro.corrigonet.wo.equipment.WOEquipment

import mibetro.enterprise.database.orm.CommonPersistenceHelper
import mibetro.enterprise.shared.wo.offline.data.database.WoEquipmentDbProvider

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Impl of [WoEquipmentDbProvider] (db aware interface).
 */
class WoEquipmentDbProviderImpl(
    private val dbHelper: CommonPersistenceHelper,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : WoEquipmentDbProvider {

    override suspend fun fetchAssetIds(woLocalId: Int): List<Int> = withContext(dispatcher) {
        // Zeros are dropped but duplicates stay, so column values [7, 0, 7] give [7, 7].
        fetchWoChildColumn(listOf(woLocalId), WOEquipment::class.java, "assetId")
            .filter { it != 0 }
    }


    override suspend fun fetchAssetModelIds(woLocalId: Int): List<Int> = withContext(dispatcher) {
        fetchWoChildColumn(listOf(woLocalId), WOEquipment::class.java, "assetModelId")
            .filter { it != 0 }
    }

    /**
     * The helper does not switch dispatchers itself, so callers wrap it in withContext.
     */
    private fun <T : WOChild> fetchWoChildColumn(woLocalIds: List<Int>, clazz: Class<T>, columnName: String): List<Int> {
        val query = dbHelper.queryBuilder<T, Int>(clazz)
        // The type filter is always WOEquipment.Type.KNOWN, whatever class is passed in.
        query.where()
            .`in`("workOrder_id", woLocalIds)
            .and()
            .eq("type", WOEquipment.Type.KNOWN)
        // columnName must name an integer column of T.
        return query.queryForSpecificIntColumn(columnName)
    }
}
