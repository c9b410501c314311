/*
 * Deletes one secondary assignee of the activity's work order by sending an
 * UpdateSecondaryAssigneeMessage with Operation.DELETE online in a background SAVE task. It then
 * reads the stored work order's secondary assignee count and, back on the activity, reloads the UI
 * or finishes with OK. The action is parcelled through assigneeId only, and the activity must
 * implement WoDeleteAssignActivity, which supplies the work order.
 */
package com.mibetro.corrigonet.ui.wo.assignment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelStore
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.asynctask.AsyncTaskKind
import com.mibetro.common.ui.asynctask.MibetroAsyncTask
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.ui.core.ParcelableActivityAction
import com.mibetro.common.ui.core.SimpleActivityAction
import com.mibetro.corrigonet.data.Operation
import com.mibetro.corrigonet.wo.WorkOrder

/**
 * Deletes a secondary assignee of the activity's work order online, then loads the new secondary assignees count
 * from database and reloads the UI, or finishes activity if no secondary assignees left.
 *
 * @param assigneeId id of the assignee to delete
 */
class DeleteAssigneeAction<ActivityT : DeleteAssigneeAction.WoDeleteAssignActivity<ActivityT>>(
    val assigneeId: Int,
) : SimpleActivityAction<ActivityT>() {

    constructor(parcelReader: ParcelReader) : this(parcelReader.readInt())

    /**
     * The ParcelReader constructor reads assigneeId back as the single int written here, so the
     * two must stay in step.
     */
    override fun writeToParcel(dest: ParcelWriter) {
        super.writeToParcel(dest)
        dest.writeInt(assigneeId)
    }

    override fun onAction(activity: ActivityT) {
        activity.executeTask(object : MibetroAsyncTask<ActivityT, Int>(AsyncTaskKind.SAVE) {
            @Throws(Exception::class)
            override fun makeBackgroundJob(): Int {
                val wo = activity.workOrder
                context.messageManager.sendMessageOnline(
                        UpdateSecondaryAssigneeMessage(wo.serverId, wo.concurrencyId, assigneeId, Operation.DELETE))
                // The count comes from the work order looked up again by storage id, which
                // UpdateSecondaryAssigneeMessage.handleResponse updates from the server's reply,
                // rather than from the in-memory activity.workOrder.
                return context.workOrderManager.getAnyWoByStorageId(wo.storageId).secondaryAssigneesCount
            }

            override fun handleResult(secondaryAssigneesCount: Int, activity: ActivityT) {
                // A count of 2 reloads the screen; a count of 0, or any non-positive value, means
                // no secondary assignees remain, so the activity finishes.
                if (secondaryAssigneesCount > 0) {
                    activity.loadDataAndUpdateUI()
                } else {
                    activity.finishWithOk()
                }
            }
        })
    }

    interface WoDeleteAssignActivity<ActivityT : MibetroUiContext> : MibetroUiContext {
        override val lifecycle: Lifecycle

        override val viewModelStore: ViewModelStore

        val workOrder: WorkOrder

        fun getUnassignCheckAssigneeAction(
            secondaryAssigneeServerId: Int
        ): ParcelableActivityAction<ActivityT>
    }

}
