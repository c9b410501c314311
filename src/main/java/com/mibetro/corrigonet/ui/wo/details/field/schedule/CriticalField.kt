/*
 * Provides a non-clickable work order row that shows whether the order is critical, as the
 * localized Yes or No. The flag is its only state and is written to and read from the parcel as
 * one bool.
 */
package com.mibetro.corrigonet.ui.wo.details.field.schedule

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.controls.YesNo
import com.mibetro.corrigonet.R
import com.mibetro.corrigonet.ui.wo.details.field.base.NotClickableWoField

class CriticalField : NotClickableWoField {
    private val isCritical: Boolean

    constructor(isCritical: Boolean) {
        this.isCritical = isCritical
    }

    constructor(reader: ParcelReader) : super() {
        isCritical = reader.readBool()
    }

    public override fun writeToParcel(writer: ParcelWriter) {
        writer.writeBool(isCritical)
    }

    override fun getTitle(): LS =
        LS.fromResId(R.string.Wo_CellTitle_Critical)

    /**
     * Maps the flag through YesNo, so true shows the Yes label and false shows the No label.
     */
    override fun getValue(): LS =
        (YesNo.fromBoolean(this.isCritical)).displayableName
}
