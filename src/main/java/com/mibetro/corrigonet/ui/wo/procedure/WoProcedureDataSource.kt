/*
 * Loads one procedure of a work order, together with which procedure operations may be run on it.
 * A child data source fetches the procedure by its storage id. loadDataImplImpl first loads that
 * child, then fills the data holder with the procedure and an availability map. writeToParcel
 * writes the child source after the base state, and the parcel constructor reads it back in the
 * same order.
 */
package com.mibetro.corrigonet.ui.wo.procedure

import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.storage.StorageId
import com.mibetro.common.ui.datasources.AbstractDataSourceWithWO
import com.mibetro.common.ui.datasources.DataSourceLoadingContext
import com.mibetro.common.ui.datasources.PersistIsLoadedState
import com.mibetro.corrigonet.ui.wo.WOChildDataSource
import com.mibetro.corrigonet.ui.wo.operations.BaseProcedureOperation
import com.mibetro.corrigonet.ui.wo.operations.DeleteProcedureOperation
import com.mibetro.corrigonet.ui.wo.operations.MarkAllProcedureStepsAsDoneOperation
import com.mibetro.corrigonet.ui.wo.operations.MarkProcedureAsNaOperation
import com.mibetro.corrigonet.ui.wo.operations.WoOperationId
import com.mibetro.corrigonet.wo.WOProcedure
import com.mibetro.corrigonet.wo.WorkOrder

class WoProcedureDataSource : AbstractDataSourceWithWO<WoProcedureDataHolder> {
    private val woProcedureDataSource: WOChildDataSource<WOProcedure>

    constructor(
        woId: StorageId,
        historicalView: Boolean,
        procedureStorageId: StorageId
    ) : super(PersistIsLoadedState.ReLoadAfterRestore, woId, historicalView) {
        woProcedureDataSource =
            WOChildDataSource(procedureStorageId, WOProcedure::class.java, true)
    }

    private constructor(parcelReader: ParcelReader) : super(parcelReader) {
        @Suppress("UNCHECKED_CAST")
        woProcedureDataSource = parcelReader.readMibetroParcelable() as WOChildDataSource<WOProcedure>
    }

    override fun writeToParcel(dest: ParcelWriter) {
        super.writeToParcel(dest)
        dest.writeMibetroParcelable(woProcedureDataSource)
    }

    override fun createEmptyDataHolder(): WoProcedureDataHolder = WoProcedureDataHolder()

    override fun loadDataImplImpl(
        newDataHolder: WoProcedureDataHolder?,
        forceRefresh: Boolean,
        loadingContext: DataSourceLoadingContext
    ): WoProcedureDataHolder {
        // The child must finish loading before its dataHolder.child is read below; forceRefresh is
        // passed on to it.
        loadingContext.loadDataSource(woProcedureDataSource, forceRefresh)

        // A null holder fails here with IllegalArgumentException instead of later on a property
        // assignment.
        requireNotNull(newDataHolder)
        newDataHolder.procedure = woProcedureDataSource.dataHolder.child
        // The work order and its read-only flag come from the base work order data, so every
        // operation check sees the same read-only state.
        newDataHolder.operationsAvailabilityMap = calculateOperationsAvailabilityMap(
            loadingContext,
            newDataHolder.woDataHolder.workOrder,
            woProcedureDataSource.dataHolder.child,
            newDataHolder.woDataHolder.isWoReadOnly
        )

        return newDataHolder
    }

    private fun calculateOperationsAvailabilityMap(
        loadingContext: DataSourceLoadingContext,
        workOrder: WorkOrder,
        procedure: WOProcedure,
        isWoReadOnly: Boolean
    ): Map<WoOperationId, Boolean> =
        listOf<BaseProcedureOperation>(
            DeleteProcedureOperation(workOrder, procedure, isWoReadOnly),
            MarkProcedureAsNaOperation(workOrder, procedure, isWoReadOnly),
            MarkAllProcedureStepsAsDoneOperation(workOrder, procedure, isWoReadOnly)
        ).associate {
            it.operationId to it.isAllowed(loadingContext, loadingContext.session)
        }
}
