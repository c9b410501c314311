/*
 * Work order detail cell that shows a ready-made scheduled start text. When appointment editing is
 * allowed, a click opens the appointment screen for the work order. The text is fixed when the
 * field is built and is not recomputed from WODataHolder.
 */
package com.mibetro.corrigonet.ui.wo.details.field.schedule

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.corrigonet.R
import com.mibetro.corrigonet.ui.wo.WOAppointmentActivity
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext
import com.mibetro.corrigonet.ui.wo.details.field.base.BaseWoField
import com.mibetro.corrigonet.ui.wo.operations.WoOperationId

class ScheduledStartField : BaseWoField {
    /**
     * Localized start text, set once at construction and parceled as a Serializable.
     */
    private val description: LS

    constructor(description: LS) {
        this.description = description
    }

    private constructor(reader: ParcelReader) : super(reader) {
        // Mirrors writeToParcel, and any object that is not an LS fails the cast.
        description = reader.readSerializable() as LS
    }

    override fun writeToParcel(writer: ParcelWriter?) {
        requireNotNull(writer).writeSerializable(description)
    }

    override fun getTitle(): LS {
        return LS.fromResId(R.string.Wo_CellTitle_StartDate)
    }

    override fun getValue(): LS {
        return description
    }

    /**
     * The field is clickable only while EDIT_APPOINTMENT is allowed for this work order.
     */
    override fun isActive(woDataHolder: WODataHolder): Boolean {
        return woDataHolder.isOperationAllowed(WoOperationId.EDIT_APPOINTMENT)
    }

    override fun <T> onClickImpl(uiContext: T, woDataHolder: WODataHolder) where T : MibetroUiContext, T : WorkOrderUiContext {
        startWOBasedActivity(uiContext, WOAppointmentActivity::class.java, woDataHolder)
    }
}
