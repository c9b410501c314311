/*
 * Bridges the dashboard history domain to the database provider. Storing and deleting pick a
 * separate asset or work-order call by item kind. Loading maps each database row back into an
 * Asset or WorkOrder entity. The class keeps no state of its own beyond the provider it wraps.
 */
package mibetro.enterprise.feature.dashboard.data

import mibetro.enterprise.database.dashboard.data.DbHistoryItem
import mibetro.enterprise.database.dashboard.data.HistoryWidgetDbProvider
import mibetro.enterprise.feature.dashboard.domain.HistoryWidgetRepository
import mibetro.enterprise.feature.dashboard.domain.entity.Asset
import mibetro.enterprise.feature.dashboard.domain.entity.HistoryItem
import mibetro.enterprise.feature.dashboard.domain.entity.WorkOrder

internal class HistoryWidgetRepositoryImpl(
    private val historyWidgetDbProvider: HistoryWidgetDbProvider
) : HistoryWidgetRepository {
    /**
     * Both kinds carry their label in one name field. For a WorkOrder that label is passed as the
     * work-order number. An item of neither kind matches no branch, and nothing is stored.
     */
    override suspend fun storeHistoryItem(historyItem: HistoryItem) {
        when (historyItem) {
            is Asset ->
                historyWidgetDbProvider.storeAssetIntoDb(
                    id = historyItem.serverId,
                    assetName = historyItem.name
                )
            is WorkOrder ->
                historyWidgetDbProvider.storeWorkOrderIntoDb(
                    serverId = historyItem.serverId,
                    workOrderNumber = historyItem.name
                )
        }
    }

    override suspend fun deleteAsset(serverId: Int) {
        historyWidgetDbProvider.deleteAssetInDb(id = serverId)
    }

    override suspend fun deleteWorkOrder(serverId: Int) {
        historyWidgetDbProvider.deleteWorkOrderInDb(serverId = serverId)
    }

    /**
     * The count goes to the provider unchanged, so the provider decides row order and what a zero
     * or negative count returns. Rows are mapped one by one, so the result keeps the provider's
     * order.
     */
    override suspend fun loadHistoryItems(count: Int): List<HistoryItem> =
        historyWidgetDbProvider.loadHistoryItems(
            count = count
        ).map { it.toHistoryItem() }

    /**
     * This when is an expression over the enum with no else branch. Adding a Type entry stops
     * compilation until a matching branch is added here.
     */
    private fun DbHistoryItem.toHistoryItem(): HistoryItem = when (type) {
        DbHistoryItem.Type.ASSET -> Asset(name = name, serverId = serverId)
        DbHistoryItem.Type.WORK_ORDER -> WorkOrder(name = name, serverId = serverId)
    }
}
