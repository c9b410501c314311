/*
 * Holds a custom field's value being edited alongside the value it started with, so the UI can
 * tell whether it changed. serverValue is mutable. initialValue is fixed when the holder is built
 * and carried through clones and parcels.
 */
package com.mibetro.corrigonet.ui.customfields

import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.core.BaseDataHolder

class CustomFieldUiDataHolder : BaseDataHolder {
    private val initialValue: String
    var serverValue: String

    constructor(value: String) {
        serverValue = value
        // Both values start equal, so a new holder is not updated.
        initialValue = serverValue
    }

    constructor(initialValue: String, serverValue: String) {
        this.initialValue = initialValue
        this.serverValue = serverValue
    }

    private constructor(dataHolder: CustomFieldUiDataHolder) : super(dataHolder) {
        initialValue = dataHolder.initialValue
        serverValue = dataHolder.serverValue
    }

    constructor(reader: ParcelReader) : super(reader) {
        initialValue = reader.readString()
        serverValue = reader.readString()
    }

    override fun writeToParcel(dest: ParcelWriter) {
        super.writeToParcel(dest)
        // Write order must match the reader constructor: initialValue, then serverValue.
        dest.writeString(initialValue)
        dest.writeString(serverValue)
    }

    override fun clone(): CustomFieldUiDataHolder {
        return CustomFieldUiDataHolder(this)
    }

    fun isUpdated(): Boolean {
        // Example: built with "a", then serverValue set to "b" gives true; set back to "a" gives
        // false.
        return initialValue != serverValue
    }

    val isEmpty: Boolean
        get() = serverValue.isEmpty()
}
