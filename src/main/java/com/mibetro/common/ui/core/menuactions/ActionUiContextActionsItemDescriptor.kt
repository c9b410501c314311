/*
 * Describes a selectable action by an integer id and a localized title. It can be written to a
 * parcel and read back from one, and its equality depends only on the id.
 */
package com.mibetro.common.ui.core.menuactions

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter

class ActionUiContextActionsItemDescriptor : UiContextActionsItemDescriptor {
    val id: Int
    val title: LS

    constructor(id: Int, title: LS) {
        this.id = id
        this.title = title
    }

    /**
     * Reads the id and then the title, the same order that writeToParcel uses.
     */
    constructor(reader: ParcelReader) {
        id = reader.readInt()
        title = reader.readSerializable() as LS
    }

    override fun getDisplayableName(): LS {
        return title
    }

    override fun writeToParcel(writer: ParcelWriter) {
        writer.writeInt(id)
        writer.writeSerializable(title)
    }

    /**
     * Two descriptors that share id 3 are equal even when their titles differ. This matches
     * hashCode, which returns the id.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActionUiContextActionsItemDescriptor) return false

        return id == other.id
    }

    override fun hashCode(): Int {
        return id
    }
}
