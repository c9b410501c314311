/*
 * Base for database rows owned by a StaticData record, each with a generated id and an owner
 * setter.
 */
package com.mibetro.corrigonet.staticdata

import com.j256.ormlite.field.DatabaseField

abstract class StaticDataChild<T:StaticData> {
    @DatabaseField(generatedId = true)
    private var _id = 0
    abstract fun setStaticData(staticData:T)

    companion object {
        const val STATIC_DATA_ID = "staticDataId"
    }
}
