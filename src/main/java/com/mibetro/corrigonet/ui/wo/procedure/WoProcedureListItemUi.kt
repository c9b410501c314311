/*
 * Copies a procedure's counts, status, names and category data into plain properties for a list
 * row, together with its exception and execution status. The values are read once, when the item
 * is built.
 */
package com.mibetro.corrigonet.ui.wo.procedure

import com.mibetro.corrigonet.staticdata.ProcedureException
import com.mibetro.corrigonet.wo.ProcedureExecutionStatus
import com.mibetro.corrigonet.wo.ProcedureStatus
import com.mibetro.corrigonet.wo.WOProcedure

data class WoProcedureListItemUi(val procedure: WOProcedure, val exception: ProcedureException, val executionStatus: ProcedureExecutionStatus) {
    /**
     * Kotlin data class equality compares only procedure, exception and executionStatus, so these
     * body properties are not part of equals.
     */
    val woCount = procedure.woCount
    val doneStepsCount = procedure.doneStepsCount
    val totalStepsCount = procedure.totalStepsCount
    val status: ProcedureStatus = procedure.status
    val flagReasonId = procedure.flagReasonId
    val displayableName = procedure.displayableName
    val assetName = procedure.assetName
    val categoriesLabel = procedure.getCategoriesLabel(false)
    val hasCategories = procedure.hasCategories()
}
