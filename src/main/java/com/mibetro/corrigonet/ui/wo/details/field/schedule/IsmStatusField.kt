/*
 * Read-only work order detail cell that shows a plain ISM status string under a fixed localized
 * title, has no click action and parcels only that string.
 */
package com.mibetro.corrigonet.ui.wo.details.field.schedule

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.corrigonet.R
import com.mibetro.corrigonet.ui.wo.details.field.base.NotClickableWoField

data class IsmStatusField(
    private val description: String
) : NotClickableWoField() {

    override fun getTitle(): LS {
        return LS.fromResId(R.string.Wo_CellTitle_IsmStatus)
    }

    override fun getValue(): LS = LS.fromString(description)

    /**
     * Restores the field from the single string that writeToParcel writes, so the two must stay in
     * step.
     */
    private constructor(reader: ParcelReader) : this(reader.readString())

    override fun writeToParcel(writer: ParcelWriter?) {
        requireNotNull(writer).writeString(description)
    }

}
