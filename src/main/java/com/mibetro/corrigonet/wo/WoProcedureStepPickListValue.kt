/*
 * ORMLite row that copies a pick-list value and its required action count for one work order
 * procedure step. The step is linked through the non-null foreign column "stepId".
 */
package com.mibetro.corrigonet.wo

import com.mibetro.corrigonet.staticdata.ProcedureStepCustomFieldPickListValue
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class WoProcedureStepPickListValue {

    @DatabaseField(columnName = WO_PROCEDURE_STEP_ID, canBeNull = false, foreign = true)
    var step: WOProcedureStep? = null

    @DatabaseField(columnName = VALUE_FIELD)
    var value: String? = null
        private set

    @DatabaseField
    var actionsRequired: Int = 0
        private set

    /**
     * The no-argument constructor leaves every field at its default.
     */
    constructor()

    /**
     * The copy constructor does not set step, so the caller must assign it before saving because
     * the foreign column is non-null.
     */
    constructor(pickListValue: ProcedureStepCustomFieldPickListValue) {
        value = pickListValue.value
        actionsRequired = pickListValue.actionsRequired
    }

    companion object {

        const val WO_PROCEDURE_STEP_ID = "stepId"

        const val VALUE_FIELD = "value"
    }
}
