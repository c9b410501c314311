/*
 * Keeps a capped, newest-first history of assets and work orders in an ORM table behind
 * HistoryWidgetDbProvider. Each store inserts a row and then prunes the table to the
 * maxNumberOfEntries rows with the highest ids. Deletes match on both type and server id, and
 * loads return the newest rows mapped back to DbHistoryItem. All DAO work runs on the injected
 * dispatcher.
 */
package mibetro.enterprise.database.orm.data

import mibetro.enterprise.database.dashboard.data.DbHistoryItem
import mibetro.enterprise.database.dashboard.data.HistoryWidgetDbProvider
import mibetro.enterprise.database.orm.Dao
import mibetro.enterprise.database.orm.table.OrmHistoryItem
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class HistoryWidgetOrmDbProvider(
        private val dao: Dao<OrmHistoryItem, Int>,
        private val maxNumberOfEntries: Int,
        private val dispatcher: CoroutineDispatcher) : HistoryWidgetDbProvider {

    /**
     * No withContext here because storeItemAndRemoveOld switches to the dispatcher itself.
     */
    override suspend fun storeAssetIntoDb(id: Int, assetName: String) {
        storeItemAndRemoveOld(id, assetName, DbHistoryItem.Type.ASSET)
    }

    override suspend fun storeWorkOrderIntoDb(serverId: Int, workOrderNumber: String) =
            withContext(dispatcher) {
        storeItemAndRemoveOld(serverId, workOrderNumber, DbHistoryItem.Type.WORK_ORDER)
    }

    override suspend fun deleteAssetInDb(id: Int) = withContext(dispatcher) {
        deleteItem(id, DbHistoryItem.Type.ASSET)
    }

    override suspend fun deleteWorkOrderInDb(serverId: Int) = withContext(dispatcher) {
        deleteItem(serverId, DbHistoryItem.Type.WORK_ORDER)
    }

    override suspend fun loadHistoryItems(count: Int) = withContext(dispatcher) {
        queryItems(count).map { it.toDbHistoryItem() }
    }

    /**
     * Sorting by id descending before the limit keeps the largest ids, so with ids 1 to 5 and
     * count 3 the result is 5, 4, 3.
     */
    private suspend fun queryItems(count: Int) = withContext(dispatcher) {
        dao.queryBuilder()
                .limit(count.toLong())
                .orderBy("id", false)
                .query()
    }

    private suspend fun deleteItem(serverId: Int, type: DbHistoryItem.Type) {
        withContext(dispatcher) {
            dao.deleteBuilder()
                    .apply {
                        where().run {
                            // Both conditions must hold, so an asset and a work order that share a
                            // number do not delete each other.
                            and(eq("type", type), eq("serverId", serverId))
                        }
                    }
                    .delete()
        }
    }

    // Stores the new item, then keeps only the newest maxNumberOfEntries items
    private suspend fun storeItemAndRemoveOld(serverId: Int, name: String, type: DbHistoryItem.Type): Unit = withContext(dispatcher) {
        dao.apply {
            create(OrmHistoryItem(serverId, name, when (type) {
                DbHistoryItem.Type.ASSET -> OrmHistoryItem.Type.ASSET
                DbHistoryItem.Type.WORK_ORDER -> OrmHistoryItem.Type.WORK_ORDER
            }))
            // With a cap of 10 and 11 rows after the insert, this returns the 10 highest ids and
            // the one row outside them is deleted.
            val lastItems = queryItems(maxNumberOfEntries)
            deleteWhere { notIn("id", lastItems.map { it.id }) }
        }
    }

    /**
     * This is the inverse of the type mapping used in storeItemAndRemoveOld.
     */
    private fun OrmHistoryItem.toDbHistoryItem() = DbHistoryItem(serverId, name, when (type) {
        OrmHistoryItem.Type.ASSET -> DbHistoryItem.Type.ASSET
        OrmHistoryItem.Type.WORK_ORDER -> DbHistoryItem.Type.WORK_ORDER
    })
}
