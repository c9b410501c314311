package com.mibetro.corrigonet.ui.picklist.model

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.MibetroParcelable
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter

/**
 * Base of a pick list entry. Each subclass decides how data is written, and passes it in when
 * reading.
 */
abstract class PickListData<T> : MibetroParcelable {
    val data: T
    val title: LS
    val selected: Boolean

    constructor(title: LS, selected: Boolean, data: T) {
        this.data = data
        this.title = title
        this.selected = selected
    }

    constructor(reader: ParcelReader, data: T) {
        this.data = data
        title = reader.readSerializable() as LS
        selected = reader.readBool()
    }

    /**
     * Writes title, then selected. The reader constructor reads them in that order, and subclasses
     * write data before calling this.
     */
    override fun writeToParcel(writer: ParcelWriter?) {
        requireNotNull(writer)
        writer.writeSerializable(title)
        writer.writeBool(selected)
    }
}
