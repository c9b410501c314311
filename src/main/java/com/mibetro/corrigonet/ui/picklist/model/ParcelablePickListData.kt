package com.mibetro.corrigonet.ui.picklist.model

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.MibetroParcelable
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter

/**
 * Pick list entry whose data is written in the MibetroParcelable format instead of Java
 * serialization.
 */
class ParcelablePickListData<T : MibetroParcelable> : PickListData<T> {
    constructor(data: T, title: LS, selected : Boolean = false) : super(title, selected, data)
    constructor(reader: ParcelReader) : super(reader, reader.readMibetroParcelable())

    override fun writeToParcel(writer: ParcelWriter?) {
        requireNotNull(writer)
        // The data goes before the title and selected flag written by the base class, as the
        // reader constructor reads it first.
        writer.writeMibetroParcelable(data)
        super.writeToParcel(writer)
    }
}
