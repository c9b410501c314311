/*
 * Work-order detail field for the secondary assignees. It shows the name when there is exactly
 * one, a formatted count when there are more, and an empty value otherwise. Both values are set by
 * the public constructor, or read back by the private parcel constructor in the order
 * writeToParcel writes them. A click opens the add-assignee flow when the list is empty and adding
 * is allowed, and the assignee list activity in every other case.
 */
package com.mibetro.corrigonet.ui.wo.details.field.details

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext
import com.mibetro.corrigonet.ui.wo.assignment.WOAssignHelper
import com.mibetro.corrigonet.ui.wo.assignment.WoSecondaryAssigneesListActivity
import com.mibetro.corrigonet.ui.wo.details.field.base.BaseWoField
import com.mibetro.enterprise.R

class SecondaryAssigneeField : BaseWoField {

    private val secondaryAssigneeName: String
    private val secondaryAssigneesCount: Int

    constructor(secondaryAssigneeName: String, secondaryAssigneesCount: Int) : super() {
        this.secondaryAssigneeName = secondaryAssigneeName
        this.secondaryAssigneesCount = secondaryAssigneesCount
    }

    // Restores the field from a parcel.
    @Suppress("UNUSED")
    private constructor(reader: ParcelReader) : super(reader) {
        // The reads must match writeToParcel, name first and then count; changing the order on one
        // side only would misread the parcel.
        secondaryAssigneeName = reader.readString()
        secondaryAssigneesCount = reader.readInt()
    }

    override fun writeToParcel(writer: ParcelWriter?) {
        requireNotNull(writer)
        writer.writeString(secondaryAssigneeName)
        writer.writeInt(secondaryAssigneesCount)
    }

    override fun getTitle(): LS =
        LS.fromResId(R.string.Wo_CellTitle_SecondaryAssignees)

    private val secondaryAssigneeValue: LS
        get() {
            return when {
                // For example, a count of 1 shows the stored name itself and a count of 3 formats
                // the localized resource with "3". A count of 0 or below falls to the empty value.
                secondaryAssigneesCount == 1 -> LS.fromString(this.secondaryAssigneeName)
                secondaryAssigneesCount > 1 -> LS.fromResId(
                        2131822295,
                        LS.formatInteger(secondaryAssigneesCount.toLong()))
                else -> LS.EMPTY_STRING
            }
        }

    override fun getValue(): LS =
        secondaryAssigneeValue

    override fun <T> onClickImpl(uiContext: T, woDataHolder: WODataHolder) where T : MibetroUiContext, T : WorkOrderUiContext {
        // Only an empty list with permission to add goes to the add flow. A count of 0 without
        // that permission, and any non-zero count, opens the list activity instead.
        if (this.secondaryAssigneesCount == 0 && woDataHolder.canAddSecondaryAssignee()) {
            WOAssignHelper.showAddSecondaryAssignee(uiContext, woDataHolder.workOrder)
        } else {
            this.startWOBasedActivity(uiContext, WoSecondaryAssigneesListActivity::class.java, woDataHolder)
        }
    }


}
