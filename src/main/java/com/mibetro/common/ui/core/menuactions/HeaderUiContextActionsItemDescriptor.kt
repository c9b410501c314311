/*
 * Describes a section header made of a title alone, which it can write to a parcel and read back.
 */
package com.mibetro.common.ui.core.menuactions

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter

class HeaderUiContextActionsItemDescriptor(val title: LS) : UiContextActionsItemDescriptor {

    /**
     * Reads the single serialized title that writeToParcel wrote.
     */
    constructor(reader: ParcelReader) : this(reader.readSerializable() as LS)

    override fun getDisplayableName(): LS {
        return title
    }

    override fun writeToParcel(writer: ParcelWriter) {
        writer.writeSerializable(title)
    }
}
