/*
 * Plain factory functions wire up the history widget. provideRepository wraps a database provider
 * in the repository implementation, and both use-case factories need that repository, so it has to
 * be built first. Nothing is cached: each call creates a new instance.
 */
package mibetro.enterprise.feature.dashboard.di

import mibetro.enterprise.database.dashboard.data.HistoryWidgetDbProvider
import mibetro.enterprise.feature.dashboard.data.HistoryWidgetRepositoryImpl
import mibetro.enterprise.feature.dashboard.domain.GetHistoryItemsUseCase
import mibetro.enterprise.feature.dashboard.domain.HistoryItemVisitedUseCase
import mibetro.enterprise.feature.dashboard.domain.HistoryWidgetRepository

object HistoryWidgetModule {

    fun provideHistoryItemVisitedUseCase(
        repository: HistoryWidgetRepository
    ): HistoryItemVisitedUseCase = HistoryItemVisitedUseCase(repository)

    fun provideHistoryItemsUseCase(
        repository: HistoryWidgetRepository
    ): GetHistoryItemsUseCase = GetHistoryItemsUseCase(repository)

    fun provideRepository(
        historyWidgetDbProvider: HistoryWidgetDbProvider
    ): HistoryWidgetRepository = HistoryWidgetRepositoryImpl(historyWidgetDbProvider)
}
