/*
 * Stores assets and work orders as history entries, loads a counted list of them as DbHistoryItem,
 * and deletes either kind by id.
 */
package mibetro.enterprise.database.dashboard.data

interface HistoryWidgetDbProvider {

    suspend fun storeAssetIntoDb(id: Int, assetName: String)

    suspend fun storeWorkOrderIntoDb(serverId: Int, workOrderNumber: String)

    suspend fun loadHistoryItems(
        count: Int
    ) : List<DbHistoryItem>

    suspend fun deleteAssetInDb(id: Int)

    suspend fun deleteWorkOrderInDb(serverId: Int)

}
