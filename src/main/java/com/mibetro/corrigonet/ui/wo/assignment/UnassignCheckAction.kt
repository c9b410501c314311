/*
 * Runs the assignment checks before unassigning a secondary assignee by passing the activity and
 * the stored id to AssignmentChecksHelper.unassignSecondaryActionWithChecks; the id is the only
 * state written to the parcel and read back by the ParcelReader constructor.
 */
package com.mibetro.corrigonet.ui.wo.assignment

import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.core.SimpleActivityAction

/**
 * Unassigns a secondary assignee after running the assignment checks.
 */
class UnassignCheckAction<ActivityT : DeleteAssigneeAction.WoDeleteAssignActivity<ActivityT>>(
    private val secondaryAssigneeId: Int
) : SimpleActivityAction<ActivityT>() {

    constructor(parcelReader: ParcelReader) : this(parcelReader.readInt())

    override fun writeToParcel(dest: ParcelWriter) {
        super.writeToParcel(dest)
        dest.writeInt(secondaryAssigneeId)
    }

    override fun onAction(activity: ActivityT) {
        AssignmentChecksHelper.unassignSecondaryActionWithChecks(activity, secondaryAssigneeId)
    }

}
