/*
 * Loads the corrective work tasks of one procedure from offline storage through a use case fetched
 * from Hilt, turning each result into an OfflineCorrectiveWorkTask. The procedure id is the only
 * state of its own and is parceled after the base class state.
 */
package com.mibetro.corrigonet.ui.wo.procedure.correctivework

import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.datasources.DataSourceLoadingContext
import com.mibetro.common.ui.datasources.list.SimpleNonParcelableListDataSource
import mibetro.enterprise.shared.wo.offline.domain.FetchCorrectiveWorkTasksUseCase
import mibetro.enterprise.shared.wo.offline.domain.entity.WoProcedureId
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.runBlocking

class OfflineCorrectiveWorkTasksDataSource : SimpleNonParcelableListDataSource<CorrectiveWorkTask> {

    /**
     * Gives this class, which is built by hand and not injected, a way to fetch the use case from
     * the singleton component.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface OfflineCorrectiveWorkTasksDataSourceEntryPoint {
        fun provideFetchCorrectiveWorkTasksUseCase(): FetchCorrectiveWorkTasksUseCase
    }

    private val procedureId: Int

    constructor(procedureId: Int) {
        this.procedureId = procedureId
    }

    /**
     * Base state is read first, then procedureId, matching writeToParcel.
     */
    constructor(reader: ParcelReader) : super(reader) {
        procedureId = reader.readInt()
    }

    override fun writeToParcel(dest: ParcelWriter) {
        super.writeToParcel(dest)
        dest.writeInt(procedureId)
    }

    @Throws(InterruptedException::class)
    override fun loadDataListImpl(forceRefresh: Boolean, loadingContext: DataSourceLoadingContext): List<CorrectiveWorkTask> {
        val fcwtuc =
            EntryPointAccessors.fromApplication(
                loadingContext.androidContext,
                OfflineCorrectiveWorkTasksDataSourceEntryPoint::class.java
            ).provideFetchCorrectiveWorkTasksUseCase()
        return runBlocking {
            val woProcedureId = WoProcedureId(procedureId)
            fcwtuc.invoke(woProcedureId, null).map {
                OfflineCorrectiveWorkTask(
                    serverId = it.id,
                    name = it.name
                )
            }
        }
    }

}
