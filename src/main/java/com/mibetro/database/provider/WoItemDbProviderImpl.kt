/*
 * Reads integer columns of work-order item rows for one work order, away from the caller's thread.
 * Both public fetches pass the work order id to one generic helper, which filters rows by
 * workOrder_id and returns a single named column. They then drop zero values.
 */
package com.mibetro.database.provider

import com.mibetro.corrigonet.wo.WOChild
import com.mibetro.corrigonet.wo.WOItem

import mibetro.enterprise.database.orm.CommonPersistenceHelper
import mibetro.enterprise.shared.wo.offline.data.database.WoItemDbProvider

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WoItemDbProviderImpl(
    private val dbHelper: CommonPersistenceHelper,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : WoItemDbProvider {

    /**
     * Zero values are dropped, so a column read as [5, 0, 7] returns [5, 7].
     */
    override suspend fun fetchAssetIds(woLocalId: Int): List<Int> = withContext(dispatcher) {
        fetchWoChildColumn(
            woLocalIds = listOf(woLocalId),
            woChildClass = WOItem::class.java,
            columnName = "assetId"
        ).filter { assetId -> assetId != 0 }
    }

    override suspend fun fetchAssetModelIds(woLocalId: Int): List<Int> = withContext(dispatcher) {
        fetchWoChildColumn(
            woLocalIds = listOf(woLocalId),
            woChildClass = WOItem::class.java,
            columnName = "assetModelId"
        ).filter { assetModelId -> assetModelId != 0 }
    }

    /**
     * Runs the query synchronously, so each caller wraps it in withContext(dispatcher).
     */
    private fun <T : WOChild> fetchWoChildColumn(
        woLocalIds: List<Int>,
        woChildClass: Class<T>,
        columnName: String
    ): List<Int> = with(dbHelper.queryBuilder<T, Int>(woChildClass)) {
        where().`in`("workOrder_id", woLocalIds)
        queryForSpecificIntColumn(columnName)
    }

}
