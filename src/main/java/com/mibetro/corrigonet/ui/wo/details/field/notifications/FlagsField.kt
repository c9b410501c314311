/*
 * Shows a work order's flags as a details row: a fixed title, the stored description as its value,
 * and a tap that opens one of two flag list screens. Which screen opens is fixed when the field is
 * built, from whether multiple flags are supported; it is not read from the work order at click
 * time.
 */
package com.mibetro.corrigonet.ui.wo.details.field.notifications

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.corrigonet.R
import com.mibetro.corrigonet.ui.wo.FlagListActivity
import com.mibetro.corrigonet.ui.wo.LegacyFlagListActivity
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext
import com.mibetro.corrigonet.ui.wo.details.field.base.BaseWoField

internal data class FlagsField(
    private val description: LS,
    private val isMultipleFlagsSupported: Boolean,
    val flagCount: Int
) : BaseWoField() {

    override fun getTitle(): LS =
        LS.fromResId(R.string.Wo_CellTitle_Flag)

    override fun getValue(): LS =
        description

    override fun <T> onClickImpl(uiContext: T, woDataHolder: WODataHolder) where T : MibetroUiContext, T : WorkOrderUiContext {
        startWOBasedActivity(
            uiContext,
            if (isMultipleFlagsSupported) FlagListActivity::class.java else LegacyFlagListActivity::class.java,
            woDataHolder
        )
    }

    /**
     * Reads the description, the support flag and the count in exactly the order writeToParcel
     * writes them; reordering either side scrambles the restored field.
     */
    private constructor(reader: ParcelReader) : this(
        reader.readSerializable() as LS,
        reader.readBool(),
        reader.readInt()
    )

    override fun writeToParcel(writer: ParcelWriter?) {
        requireNotNull(writer)
        writer.writeSerializable(description)
        writer.writeBool(isMultipleFlagsSupported)
        writer.writeInt(flagCount)
    }
}
