package com.mibetro.corrigonet.ui.picklist.model

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter

import java.io.Serializable

class SerializablePickListData<T : Serializable> : PickListData<T> {
    constructor(data: T, title: LS, selected: Boolean = false) : super(title, selected, data)
    /**
     * The cast is unchecked, so a stored value of another type only fails where data is used as T.
     */
    constructor(reader: ParcelReader) : super(reader, reader.readSerializable() as T)

    override fun writeToParcel(writer: ParcelWriter?) {
        requireNotNull(writer)
        // The type bound makes data Serializable, so it uses the same writer as the title. It goes
        // before the base class's fields, as the reader constructor reads it first.
        writer.writeSerializable(data)
        super.writeToParcel(writer)
    }
}
