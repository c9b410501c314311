/*
 * A non-clickable work-order row for visits that shows a prebuilt localized description and
 * parcels only that value.
 */
package com.mibetro.corrigonet.ui.wo.details.field.execution

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.corrigonet.R
import com.mibetro.corrigonet.ui.wo.details.field.base.NotClickableWoField

data class VisitsField(
    private val description: LS
) : NotClickableWoField() {
    override fun getTitle(): LS = LS.fromResId(R.string.Wo_CellTitle_Visits)

    override fun getValue() = description

    /**
     * Reads the single serialized LS that writeToParcel writes.
     */
    private constructor(reader: ParcelReader) : this(reader.readSerializable<LS>())

    override fun writeToParcel(writer: ParcelWriter?) {
        requireNotNull(writer)
        writer.writeSerializable(description)
    }
}
