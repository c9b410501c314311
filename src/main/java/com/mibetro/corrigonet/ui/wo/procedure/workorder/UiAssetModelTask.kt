/*
 * Parcelable UI model of one asset-model task, made of its id, its name and whether it is the
 * selected one. The reader constructor must consume fields in exactly the order writeToParcel
 * writes them: Int, String, Bool.
 */
package com.mibetro.corrigonet.ui.wo.procedure.workorder

import com.mibetro.common.Displayable
import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.MibetroParcelable
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter

class UiAssetModelTask : Displayable, MibetroParcelable {
    val id: Int
    val name: String
    val isSelected: Boolean

    constructor(reader: ParcelReader) {
        this.id = reader.readInt()
        this.name = reader.readString()
        this.isSelected = reader.readBool()
    }

    constructor(id: Int, name: String, isSelected: Boolean) {
        this.id = id
        this.name = name
        this.isSelected = isSelected
    }

    /**
     * Wraps the raw name as a literal LS, so the list shows the task name without looking up a
     * resource.
     */
    override fun getDisplayableName(): LS? {
        return LS.fromString(name)
    }

    override fun writeToParcel(dest: ParcelWriter) {
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeBool(isSelected)
    }

}
