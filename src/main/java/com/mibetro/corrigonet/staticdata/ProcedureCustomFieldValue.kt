/*
 * Stores one pick-list entry of a procedure custom field as an ORMLite row, copied from a parsed
 * ProcedureStepCustomFieldPickListValue and linked to its owning metadata through the staticDataId
 * foreign column.
 */
package com.mibetro.corrigonet.staticdata

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class ProcedureCustomFieldValue : StaticDataChild<ProcedureCustomFieldMetaData> {
    @DatabaseField(columnName = "staticDataId", foreign = true, canBeNull = false)
    private lateinit var staticData:ProcedureCustomFieldMetaData // not null

    @DatabaseField(columnName = "value")
    var value:String? = null
        private set

    @DatabaseField
    var actionsRequired:Int? = null
        private set

    /**
     * No-argument constructor, which ORMLite needs to create rows when reading.
     */
    constructor()

    constructor(pickListValue:ProcedureStepCustomFieldPickListValue) {
        value = pickListValue.value
        actionsRequired = pickListValue.actionsRequired
    }

    override fun setStaticData(staticData:ProcedureCustomFieldMetaData) {
        this.staticData = staticData
    }

    companion object {
        const val VALUE_FIELD = "value"
    }
}
