/*
 * Work-order detail row showing how many child orders exist, stored in a parcel as one int. A
 * click opens the list of child work orders.
 */
package com.mibetro.corrigonet.ui.wo.details.field.details

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.corrigonet.R
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext
import com.mibetro.corrigonet.ui.wo.details.field.base.BaseWoField
import com.mibetro.corrigonet.ui.wo.workplans.ChildWOsListActivity

data class ChildrenField(private val count: Int) : BaseWoField() {

    private constructor(reader: ParcelReader) : this(reader.readInt()) {}

    override fun writeToParcel(writer: ParcelWriter?) {
        requireNotNull(writer)
        writer.writeInt(count)
    }

    override fun getTitle(): LS =
        LS.fromResId(R.string.Wo_CellTitle_Children)

    /**
     * Any count of zero or below shows nothing. For example, a count of 3 is formatted as an
     * integer and passed into the children resource.
     */
    override fun getValue(): LS =
        if (count > 0) {
            LS.fromResId(2131822296, LS.formatInteger(count))
        } else {
            LS.EMPTY_STRING
        }


    /**
     * The click opens the child list whatever the count. This class leaves the active check to the
     * base class.
     */
    override fun <T> onClickImpl(
        uiContext: T,
        woDataHolder: WODataHolder
    ) where T : MibetroUiContext, T : WorkOrderUiContext {
        startWOBasedActivity(uiContext, ChildWOsListActivity::class.java, woDataHolder)
    }
}
