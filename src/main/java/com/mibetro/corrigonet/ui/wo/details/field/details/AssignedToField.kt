/*
 * Work-order detail row showing who the order is assigned to. The row's four values are written to
 * a parcel in a fixed order, and the private reader constructor reads them back in that same
 * order. getValue picks the displayed text from the flags. onClickImpl sends unassigned orders to
 * the edit-assignment flow and assigned ones to the assignee screen.
 */
package com.mibetro.corrigonet.ui.wo.details.field.details

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.corrigonet.R
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext
import com.mibetro.corrigonet.ui.wo.assignment.WOAssignHelper
import com.mibetro.corrigonet.ui.wo.assignment.WOAssigneeActivity
import com.mibetro.corrigonet.ui.wo.details.field.base.BaseWoField

data class AssignedToField(
        private val unassigned: Boolean,
        private val employeeName: String?,
        private val isAssignedToProvider: Boolean,
        private val providerWonId: Int,
) : BaseWoField() {

    // Read in the same order as writeToParcel writes
    private constructor(reader: ParcelReader) : this(unassigned = reader.readBool(), isAssignedToProvider = reader.readBool(), providerWonId = reader.readInt(), employeeName = reader.readString())

    /**
     * The write order is unassigned, isAssignedToProvider, providerWonId, employeeName. This
     * sequence must stay in step with the reader constructor, or the fields will be restored into
     * the wrong slots. employeeName may be null.
     */
    override fun writeToParcel(writer: ParcelWriter?) {
        requireNotNull(writer)
        writer.writeBool(unassigned)
        writer.writeBool(isAssignedToProvider)
        writer.writeInt(providerWonId)
        writer.writeString(employeeName)
    }

    override fun getTitle(): LS =
        LS.fromResId(R.string.Wo_CellTitle_Assignee)

    /**
     * Chooses between two string resources only on whether the id is zero. For example,
     * providerWonId 0 yields the first resource, while 7 or -1 yields the second.
     */
    fun getProviderFieldValue(wonWoId: Int): LS {
        return if (wonWoId == 0) {
            LS.fromResId(2131822303)
        } else {
            LS.fromResId(2131822304)
        }
    }

    /**
     * The branches are checked in order, so unassigned wins even when isAssignedToProvider is also
     * true.
     */
    override fun getValue(): LS =
        when {
            unassigned -> LS.fromResId(R.string.Wo_CellValue_Unassigned)
            // The provider case fills the resource with the employee name and the label that
            // getProviderFieldValue picks from providerWonId.
            isAssignedToProvider -> LS.fromResId(2131821928, employeeName, getProviderFieldValue(providerWonId))
            else -> LS.fromString(employeeName)
        }

    /**
     * An assigned order is always active, whatever the edit rights.
     */
    override fun isActive(woDataHolder: WODataHolder): Boolean {
        // An unassigned order is active only when its assignment can be edited
        return (!unassigned) || (unassigned && woDataHolder.canEditAssignment())
    }

    override fun <T> onClickImpl(uiContext: T,
                                 woDataHolder: WODataHolder) where T : MibetroUiContext, T : WorkOrderUiContext {
        // The same flag that picks "Unassigned" in getValue also picks the screen that opens here.
        if (unassigned) {
            WOAssignHelper.showEditAssignment(uiContext, woDataHolder.workOrder)
        } else {
            startWOBasedActivity(uiContext, WOAssigneeActivity::class.java, woDataHolder)
        }
    }
}
