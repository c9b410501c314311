/*
 * Read-only work order detail cell that shows a localized reason under a fixed title, with the LS
 * value parceled as a Serializable.
 */
package com.mibetro.corrigonet.ui.wo.details.field.schedule

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.corrigonet.R
import com.mibetro.corrigonet.ui.wo.details.field.base.NotClickableWoField

data class ReasonField(
    private val description: LS
) : NotClickableWoField() {

    override fun getTitle(): LS {
        return LS.fromResId(R.string.Wo_Title_Reason)
    }

    override fun getValue(): LS = description

    /**
     * Must read back the same Serializable that writeToParcel writes, since any other type fails
     * the cast to LS.
     */
    private constructor(reader: ParcelReader) : this(reader.readSerializable() as LS)

    override fun writeToParcel(writer: ParcelWriter?) {
        requireNotNull(writer).writeSerializable(description)
    }

}
