/*
 * Provides a clickable work order detail row that shows an appointment label passed in from
 * outside. When that row is clicked, it opens the appointment screen for the work order. The row
 * is enabled only while the work order allows the EDIT_APPOINTMENT operation. The label is the
 * field's only state, and it is what goes into and comes back out of a parcel.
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

class AccessApptField : BaseWoField {
    private val displayableName: LS

    constructor(displayableName: LS) {
        this.displayableName = displayableName
    }

    private constructor(reader: ParcelReader) : super(reader) {
        // Reads back the LS that writeToParcel stores as a serializable; the cast assumes that
        // same object is what was written.
        displayableName = reader.readSerializable() as LS
    }

    public override fun writeToParcel(writer: ParcelWriter?) {
        requireNotNull(writer).writeSerializable(displayableName)
    }

    override fun getTitle(): LS =
        LS.fromResId(R.string.Wo_CellTitle_Appointment)

    override fun getValue(): LS =
        displayableName

    /**
     * Ties clickability to the operation check, so the row goes inactive when the work order
     * disallows appointment edits.
     */
    override fun isActive(woDataHolder: WODataHolder): Boolean =
            woDataHolder.isOperationAllowed(WoOperationId.EDIT_APPOINTMENT)

    /**
     * Opens WOAppointmentActivity for the work order held by woDataHolder.
     */
    override fun <T> onClickImpl(uiContext: T, woDataHolder: WODataHolder)
            where T : MibetroUiContext, T : WorkOrderUiContext =
            startWOBasedActivity(uiContext,
                    WOAppointmentActivity::class.java,
                    woDataHolder)
}
