/*
 * Storage contract for the history widget: one store for both item kinds, a separate delete per
 * kind keyed by server id, and a load that takes a count.
 */
package mibetro.enterprise.feature.dashboard.domain

import mibetro.enterprise.feature.dashboard.domain.entity.HistoryItem

interface HistoryWidgetRepository {
    suspend fun storeHistoryItem(
        historyItem: HistoryItem
    )

    suspend fun deleteAsset(
        serverId: Int
    )

    suspend fun deleteWorkOrder(
        serverId: Int
    )

    suspend fun loadHistoryItems(
        count: Int
    ): List<HistoryItem>
}
