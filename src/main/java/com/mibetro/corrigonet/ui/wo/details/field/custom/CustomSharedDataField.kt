/*
 * Parcelable custom field with display text, flags and sort order but no descriptor id, local id
 * or value. Those stay null, so clicking it never opens an edit.
 */
package com.mibetro.corrigonet.ui.wo.details.field.custom

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter

data class CustomSharedDataField(override val description: LS,
                                 override val titleLs: LS,
                                 override val isShared: Boolean,
                                 override val isActive: Boolean,
                                 override val sortOrder: Int) : BaseDataCustomField() {

    @Suppress("UNCHECKED_CAST")
    private constructor(reader: ParcelReader) : this(
            reader.readSerializable() as LS,
            reader.readSerializable() as LS,
            reader.readBool(),
            reader.readBool(),
            reader.readInt()
    )

    /**
     * The field order must match the private reader constructor: two LS values, isShared,
     * isActive, then sortOrder.
     */
    override fun writeToParcel(writer: ParcelWriter?) = with(requireNotNull(writer)) {
        writeSerializable(description)
        writeSerializable(titleLs)
        writeBool(isShared)
        writeBool(isActive)
        writeInt(sortOrder)
    }
}
