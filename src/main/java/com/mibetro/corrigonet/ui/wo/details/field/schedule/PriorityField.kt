/*
 * Work order detail cell that shows a stored Priority as styled text. When priority editing is
 * allowed, a click opens the priority list screen for the work order. The Priority is the field's
 * only state and the only value written to the parcel.
 */
package com.mibetro.corrigonet.ui.wo.details.field.schedule

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.corrigonet.R
import com.mibetro.corrigonet.staticdata.Priority
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext
import com.mibetro.corrigonet.ui.wo.actions.WoPriorityListActivity
import com.mibetro.corrigonet.ui.wo.details.field.base.BaseWoField
import com.mibetro.corrigonet.ui.wo.operations.WoOperationId

class PriorityField : BaseWoField {
    private val priority: Priority

    constructor(priority: Priority) {
        this.priority = priority
    }

    private constructor(reader: ParcelReader) : super(reader) {
        // Casts the read object back to Priority. Reading any other type throws
        // ClassCastException, so this read must mirror writeToParcel.
        priority = reader.readMibetroParcelable() as Priority
    }

    override fun writeToParcel(writer: ParcelWriter?) {
        requireNotNull(writer).writeMibetroParcelable(priority)
    }

    override fun getTitle(): LS {
        return LS.fromResId(R.string.Wo_CellTitle_Priority)
    }

    /**
     * Returns an empty text, because the displayed name comes from getStyledValue, which styles
     * the stored Priority.
     */
    override fun getValue(): LS {
        return LS.EMPTY_STRING
    }

    override fun getStyledValue(uiContext: MibetroUiContext, woDataHolder: WODataHolder): CharSequence {
        return priority.getStyledDisplayableName(uiContext.mibetroContext)
    }

    /**
     * The field is clickable only while EDIT_PRIORITY is allowed for this work order.
     */
    override fun isActive(woDataHolder: WODataHolder): Boolean {
        return woDataHolder.isOperationAllowed(WoOperationId.EDIT_PRIORITY)
    }

    override fun <T> onClickImpl(uiContext: T, woDataHolder: WODataHolder) where T : MibetroUiContext, T : WorkOrderUiContext {
        startWOBasedActivity(uiContext, WoPriorityListActivity::class.java, woDataHolder)
    }
}
