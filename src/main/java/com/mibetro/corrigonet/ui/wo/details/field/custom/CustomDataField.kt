/*
 * Parcelable custom field that carries the descriptor id, local id and value needed to open an
 * edit, along with its display text, flags and sort order.
 */
package com.mibetro.corrigonet.ui.wo.details.field.custom

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter

data class CustomDataField(
        override val description: LS,
        override val titleLs: LS,
        override val isShared: Boolean,
        override val isActive: Boolean,
        override val sortOrder: Int,
        override val descriptorId: Int,
        override val localId: Int,
        override val value: String
) : BaseDataCustomField() {

    @Suppress("UNCHECKED_CAST")
    private constructor(reader: ParcelReader) : this(
            reader.readSerializable() as LS,
            reader.readSerializable() as LS,
            reader.readBool(),
            reader.readBool(),
            reader.readInt(),
            reader.readInt(),
            reader.readInt(),
            reader.readString()
    )

    /**
     * Writes fields in the exact order the private reader constructor reads them: two LS values,
     * isShared, isActive, then sortOrder, descriptorId, localId and value. Changing one side
     * without the other misreads the parcel.
     */
    override fun writeToParcel(writer: ParcelWriter?) = with(requireNotNull(writer)) {
        writeSerializable(description)
        writeSerializable(titleLs)
        writeBool(isShared)
        writeBool(isActive)
        writeInt(sortOrder)
        writeInt(descriptorId)
        writeInt(localId)
        writeString(value)
    }
}
