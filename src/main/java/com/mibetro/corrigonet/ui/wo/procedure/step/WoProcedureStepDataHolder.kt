/*
 * Holds the loaded state for a procedure step screen: the step, its execution status and which
 * work order operations are allowed. The three properties use Delegates.notNull, so reading one
 * before the data source assigns it throws IllegalStateException.
 */
package com.mibetro.corrigonet.ui.wo.procedure.step

import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.ui.datasources.AbstractDataHolderWithWO
import com.mibetro.corrigonet.ui.wo.operations.WoOperationId
import com.mibetro.corrigonet.wo.ProcedureStepExecutionStatus
import com.mibetro.corrigonet.wo.WOProcedureStep

import kotlin.properties.Delegates

class WoProcedureStepDataHolder: AbstractDataHolderWithWO {

    var procedureStep: WOProcedureStep by Delegates.notNull()
    var operationsAvailabilityMap: Map<WoOperationId, Boolean> by Delegates.notNull()

    var executionStatus: ProcedureStepExecutionStatus by Delegates.notNull()

    constructor() : super()
    constructor(reader: ParcelReader) : super(reader)
    constructor(dataHolder: WoProcedureStepDataHolder) : super(dataHolder)

    /**
     * Absent keys and false values both count as not allowed; for example, an empty map makes
     * every operation return false.
     */
    fun isOperationAllowed(operationId: WoOperationId): Boolean = operationsAvailabilityMap[operationId] == true
}
