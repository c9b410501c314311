/*
 * Loads the widget's history list by fetching GetHistoryItemsUseCase from the Hilt singleton graph
 * and calling it with a limit of five. A source built with the no-argument constructor reloads
 * after restore, and its empty holder wraps an empty list.
 */
package com.mibetro.corrigonet.ui.mywork.widgets.history

import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.ui.datasources.AbstractDataSource
import com.mibetro.common.ui.datasources.DataSourceLoadingContext
import com.mibetro.common.ui.datasources.PersistIsLoadedState

import mibetro.enterprise.feature.dashboard.domain.GetHistoryItemsUseCase

import dagger.hilt.EntryPoint
import dagger.hilt.EntryPoints
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import kotlinx.coroutines.runBlocking

class HistoryWidgetDataSource : AbstractDataSource<HistoryData> {

    constructor() : super(PersistIsLoadedState.ReLoadAfterRestore)
    constructor(parcelReader: ParcelReader) : super(parcelReader)
    constructor(persistIsLoadedState: PersistIsLoadedState) : super(persistIsLoadedState)

    override fun createEmptyDataHolder(): HistoryData {
        return HistoryData(emptyList())
    }

    override fun loadDataImpl(
        oldDataHolder: HistoryData?,
        forceRefresh: Boolean,
        loadingContext: DataSourceLoadingContext
    ): HistoryData {
        // The use case is looked up from the application context because the entry point is
        // installed in SingletonComponent; this class is not injected itself.
        val entryPoint = EntryPoints.get(
            loadingContext.androidContext.applicationContext,
            HistoryWidgetDataSourceEntryPoint::class.java
        )
        val getHistoryItemsUseCase = entryPoint.provideGetHistoryItemsUseCase()

        // Blocks the calling thread until the suspend use case returns. The old holder and
        // forceRefresh are ignored, so every load fetches the data again.
        return runBlocking {
            HistoryData(getHistoryItemsUseCase(ITEM_LIMIT))
        }
    }

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface HistoryWidgetDataSourceEntryPoint {
        fun provideGetHistoryItemsUseCase(): GetHistoryItemsUseCase
    }

    companion object {
        private const val ITEM_LIMIT = 5
    }
}
