/*
 * Loads the data behind a procedure step screen. It first loads a child data source for the step
 * within its work order, then asks the work order manager for the step's execution status. It then
 * evaluates four step operations to build an availability map. All results are written into a
 * WoProcedureStepDataHolder. The child source is written to the parcel after the base state, and
 * the reader constructor restores it in the same position.
 */
package com.mibetro.corrigonet.ui.wo.procedure.step

import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.storage.StorageId
import com.mibetro.common.ui.datasources.AbstractDataSourceWithWO
import com.mibetro.common.ui.datasources.DataSourceLoadingContext
import com.mibetro.common.ui.datasources.PersistIsLoadedState
import com.mibetro.corrigonet.ui.wo.WOChildDataSource
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.operations.ClearProcedureStepFlagOperation
import com.mibetro.corrigonet.ui.wo.operations.DeleteProcedureStepAttachmentOperation
import com.mibetro.corrigonet.ui.wo.operations.EditProcedureStepOperation
import com.mibetro.corrigonet.ui.wo.operations.ExecuteProcedureStepOperation
import com.mibetro.corrigonet.ui.wo.operations.WoOperationId
import com.mibetro.corrigonet.wo.ProcedureStepExecutionStatus
import com.mibetro.corrigonet.wo.WOProcedureStep

class WoProcedureStepDataSource : AbstractDataSourceWithWO<WoProcedureStepDataHolder> {
    private val woChildDataSource: WOChildDataSource<WOProcedureStep>

    constructor(woId: StorageId, historicalView: Boolean, procedureStepStorageId: StorageId)
            : super(PersistIsLoadedState.ReLoadAfterRestore, woId, historicalView) {
        woChildDataSource = WOChildDataSource(procedureStepStorageId, WOProcedureStep::class.java, true)
    }
    constructor(reader: ParcelReader): super(reader) {
        // Expects the child source to follow the base fields in the parcel, as written by
        // writeToParcel; the cast is unchecked, so the generic type is not verified.
        woChildDataSource = reader.readMibetroParcelable() as WOChildDataSource<WOProcedureStep>
    }

    override fun writeToParcel(dest: ParcelWriter) {
        super.writeToParcel(dest)
        dest.writeMibetroParcelable(woChildDataSource)
    }

    override fun createEmptyDataHolder(): WoProcedureStepDataHolder = WoProcedureStepDataHolder()

    override fun loadDataImplImpl(newDataHolder: WoProcedureStepDataHolder?,
                                  forceRefresh: Boolean,
                                  loadingContext: DataSourceLoadingContext): WoProcedureStepDataHolder {
        // The base class is expected to pass a fresh holder; null throws IllegalArgumentException.
        val d = requireNotNull(newDataHolder)

        // load child data source
        loadingContext.loadDataSource(woChildDataSource, forceRefresh)

        d.procedureStep = woChildDataSource.dataHolder.child
        // A null status from the manager throws IllegalStateException and fails the whole load.
        d.executionStatus = checkNotNull(loadingContext.workOrderManager.getProcedureStepExecutionStatus(d.procedureStep))
        // Runs last because every operation needs the execution status assigned just above.
        d.operationsAvailabilityMap =
            calculateOperationsAvailabilityMap(loadingContext, d.woDataHolder, woChildDataSource.dataHolder, d.executionStatus)

        return d
    }

    private fun calculateOperationsAvailabilityMap(
        loadingContext: DataSourceLoadingContext,
        woDataHolder: WODataHolder,
        woChildDataHolder: WOChildDataSource.DataHolder<WOProcedureStep>,
        executionStatus: ProcedureStepExecutionStatus): Map<WoOperationId, Boolean> {

        val wo = woDataHolder.workOrder
        val wop = woChildDataHolder.child.procedure
        val wos = woChildDataHolder.child
        // The read-only flag comes from the work order holder and is given to every operation.
        val readOnly = woDataHolder.isWoReadOnly

        // Each operation gets the same work order, procedure, step, read-only flag and status.
        // associate keys the map by operationId, so the four operations give up to four entries,
        // and if two shared an id the later one would win.
        return listOf(
            ClearProcedureStepFlagOperation(wo, wop, wos, readOnly, executionStatus),
            DeleteProcedureStepAttachmentOperation(wo, wop, wos, readOnly, executionStatus),
            ExecuteProcedureStepOperation(wo, wop, wos, readOnly, executionStatus),
            EditProcedureStepOperation(wo, wop, wos, readOnly, executionStatus)
        ).associate {
            it.operationId to it.isAllowed(loadingContext, loadingContext.session)
        }
    }
}
