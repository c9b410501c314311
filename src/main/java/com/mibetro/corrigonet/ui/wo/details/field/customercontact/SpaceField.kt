/*
 * A display-only row in the work-order details that shows the stored description under the
 * location title. Its parcel form is that one description string.
 */
package com.mibetro.corrigonet.ui.wo.details.field.customercontact

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.corrigonet.R
import com.mibetro.corrigonet.ui.wo.details.field.base.NotClickableWoField

data class SpaceField(private val description: String) : NotClickableWoField() {

    /**
     * Restores the row from a parcel by reading back the single string that writeToParcel writes.
     */
    private constructor(reader: ParcelReader) : this(reader.readString())

    override fun getTitle(): LS =
        LS.fromResId(R.string.Wo_CellTitle_Location)

    override fun getValue(): LS =
        LS.fromString(description)

    override fun writeToParcel(writer: ParcelWriter?) = requireNotNull(writer).writeString(description)
}
