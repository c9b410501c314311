/*
 * Loads history items for the dashboard widget by passing the requested count unchanged to the
 * repository.
 */
package mibetro.enterprise.feature.dashboard.domain

import mibetro.enterprise.feature.dashboard.domain.entity.HistoryItem
import mibetro.enterprise.library.architecture.domain.SuspendInputUseCase

class GetHistoryItemsUseCase(
    private val repository: HistoryWidgetRepository
) : SuspendInputUseCase<Int, List<HistoryItem>> {
    override suspend fun invoke(input: Int): List<HistoryItem> =
        repository.loadHistoryItems(input)
}
