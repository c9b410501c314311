/*
 * Carries a loaded procedure and a map of which work order operations are allowed for it. Both
 * properties throw if they are read before the data source assigns them. The copy and parcel
 * constructors only pass their argument to the base class.
 */
package com.mibetro.corrigonet.ui.wo.procedure

import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.ui.datasources.AbstractDataHolderWithWO
import com.mibetro.corrigonet.ui.wo.operations.WoOperationId
import com.mibetro.corrigonet.wo.WOProcedure

import kotlin.properties.Delegates

class WoProcedureDataHolder : AbstractDataHolderWithWO {
    var procedure: WOProcedure by Delegates.notNull()
    var operationsAvailabilityMap: Map<WoOperationId, Boolean> by Delegates.notNull()

    /**
     * An operation missing from the map counts as not allowed.
     */
    fun isOperationAllowed(operationId: WoOperationId): Boolean =
        operationsAvailabilityMap[operationId] == true

    constructor()

    constructor(parcelReader: ParcelReader) : super(parcelReader)

    constructor(dataHolder: WoProcedureDataHolder) : super(dataHolder)
}
