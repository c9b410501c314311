/*
 * Records a visit to an asset or work order. It first deletes any stored entry with the same
 * server id, then stores the item again.
 */
package mibetro.enterprise.feature.dashboard.domain

import mibetro.enterprise.feature.dashboard.domain.entity.Asset
import mibetro.enterprise.feature.dashboard.domain.entity.HistoryItem
import mibetro.enterprise.feature.dashboard.domain.entity.WorkOrder
import mibetro.enterprise.library.architecture.domain.SuspendInputUseCase

class HistoryItemVisitedUseCase(
    private val repository: HistoryWidgetRepository
) : SuspendInputUseCase<HistoryItem, Unit> {

    override suspend fun invoke(input: HistoryItem) {
        when (input) {
            is Asset -> repository.deleteAsset(input.serverId)
            is WorkOrder -> repository.deleteWorkOrder(input.serverId)
        }
        // This must run after the delete; in the reverse order, the entry just stored would be
        // removed at once.
        repository.storeHistoryItem(input)
    }
}
