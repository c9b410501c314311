/*
 * Builds the action list shown for one work order. It loads a work order data source through the
 * loading context, then tests the order's status, visit flag, assignment, session permissions and
 * allowed operations to decide which action items to include. Items are grouped into sections
 * separated by header items: an optional critical-approval section, status changes, sending and
 * approval, then additions to the order. The work order data source must be loaded before any
 * condition runs, because read-only state and allowed operations come from its data holder.
 */
package com.mibetro.corrigonet.ui.wo.woactions

import com.mibetro.common.storage.StorageId
import com.mibetro.common.ui.activities.lists.items.AbstractListItem
import com.mibetro.common.ui.activities.lists.items.ListItem
import com.mibetro.common.ui.datasources.DataSourceLoadingContext
import com.mibetro.common.ui.datasources.list.NonParcelableListDataSource
import com.mibetro.corrigonet.R
import com.mibetro.corrigonet.action.Action
import com.mibetro.corrigonet.jcservice.Session
import com.mibetro.corrigonet.staticdata.WOCustomFieldMetaData
import com.mibetro.corrigonet.ui.wo.WODataSource
import com.mibetro.corrigonet.ui.wo.operations.WoOperationId
import com.mibetro.corrigonet.ui.wo.woactions.field.AbukaiAction
import com.mibetro.corrigonet.ui.wo.woactions.field.AddChildWoAction
import com.mibetro.corrigonet.ui.wo.woactions.field.AddCriticalProcedureAction
import com.mibetro.corrigonet.ui.wo.woactions.field.AddCustomerFieldAction
import com.mibetro.corrigonet.ui.wo.woactions.field.AddProcedureAction
import com.mibetro.corrigonet.ui.wo.woactions.field.AttachPictureAction
import com.mibetro.corrigonet.ui.wo.woactions.field.ChangeCustomerAction
import com.mibetro.corrigonet.ui.wo.woactions.field.CopyWoActionAction
import com.mibetro.corrigonet.ui.wo.woactions.field.CreateEstimateAction
import com.mibetro.corrigonet.ui.wo.woactions.field.DialogBasedAction
import com.mibetro.corrigonet.ui.wo.woactions.field.DownloadWoAction
import com.mibetro.corrigonet.ui.wo.woactions.field.GetApprovalAction
import com.mibetro.corrigonet.ui.wo.woactions.field.GetCriticalWoApprovalAction
import com.mibetro.corrigonet.ui.wo.woactions.field.RecallWo
import com.mibetro.corrigonet.ui.wo.woactions.field.RecordMemoAction
import com.mibetro.corrigonet.ui.wo.woactions.field.ReleaseWoAction
import com.mibetro.corrigonet.ui.wo.woactions.field.SendWo
import com.mibetro.corrigonet.ui.wo.woactions.field.SendWoMessageAction
import com.mibetro.corrigonet.ui.wo.woactions.field.base.BaseWoAction
import com.mibetro.corrigonet.ui.wo.woactions.model.WoActionsDataHolder
import com.mibetro.corrigonet.ui.wo.woactions.model.WoActionsHeader
import com.mibetro.corrigonet.wo.EstimateState
import com.mibetro.corrigonet.wo.WorkOrder

import mibetro.enterprise.shared.serverversion.data.ServerVersionHelper

import java.util.LinkedList

/**
 * Data source for one work order's action list. isHistorical is passed on to the work order data
 * source, and hasCamera decides whether the picture action appears.
 */
class WoActionsDataSource(
        private val woStorageId: StorageId,
        private val isHistorical: Boolean,
        private val hasCamera: Boolean)
    : NonParcelableListDataSource<AbstractListItem<*>, WoActionsDataHolder>() {

    /**
     * Created on first access and then reused by every later load of this instance. isReadOnly
     * also reads from it.
     */
    val woDataSource by lazy {
        WODataSource(woStorageId, isHistorical)
    }

    override fun createEmptyDataHolder(): WoActionsDataHolder =
            WoActionsDataHolder()

    override fun loadDataList(
            oldDataHolder: WoActionsDataHolder?,
            forceRefresh: Boolean,
            loadingContext: DataSourceLoadingContext?): WoActionsDataHolder {

        // A null context throws IllegalArgumentException here. After this call the compiler treats
        // loadingContext as non-null.
        requireNotNull(loadingContext)
        // Loads the work order first, so that workOrder and dataHolder read below hold current
        // values.
        loadingContext.loadDataSource(woDataSource, false)
        val result = WoActionsDataHolder()
        // Insertion order is display order, since each section and header is appended in sequence.
        val records = LinkedList<AbstractListItem<*>>()
        val wo = woDataSource.workOrder
        val woDataHolder = woDataSource.dataHolder
        val session = loadingContext.session
        val workflowSettings = loadingContext.workflowSettings

        // The critical approval section and its header are shown only when the action is available
        wrapDataItems(listOfNotNull(
                GetCriticalWoApprovalAction().takeIf {
                    woDataHolder.isOperationAllowed(WoOperationId.GET_CRITICAL_WO_APPROVAL) }
        )).takeIf(List<*>::isNotEmpty)?.let {
            // The header follows the approval item. If the operation is allowed the list starts
            // [approval, header]; if not, nothing is added and the status section starts the list.
            records.addAll(it)
            records.add(WoActionsHeader())
        }

        // Each takeIf yields null when its condition fails, and listOfNotNull drops it. The
        // argument order is therefore the on-screen order.
        records.addAll(wrapDataItems(listOfNotNull(
                DialogBasedAction(R.string.PICK_UP, Action.PICKUP).takeIf {
                    woDataHolder.isOperationAllowed(WoOperationId.PICK_UP)
                },
                DialogBasedAction(R.string.CHECK_IN, Action.CHECK_IN).takeIf {
                    // Applies to non-visit orders in any open state, and only for an assignee who
                    // is not yet checked in.
                    !wo.isVisit && (wo.status == WorkOrder.Status.OPEN
                            || wo.status == WorkOrder.Status.OPEN_PAUSED
                            || wo.status == WorkOrder.Status.OPEN_IN_PROGRESS)
                            && wo.isPrimaryOrSecondaryAssignee && !wo.isCurrentUserCheckedIn && !isReadOnly
                },
                DialogBasedAction(R.string.CHECK_OUT, Action.CHECK_OUT).takeIf {
                    // Check-out depends only on being checked in, not on status, so a checked-in
                    // user can always leave unless the order is read-only.
                    !wo.isVisit && wo.isCurrentUserCheckedIn && !isReadOnly
                },
                DialogBasedAction(R.string.VISIT_CHECK_IN, Action.VISIT_CHECK_IN).takeIf {
                    // Visit check-in and visit check-out share the same condition, so both appear
                    // together or neither does.
                    wo.isVisit && wo.status != WorkOrder.Status.NEW
                            && wo.status != WorkOrder.Status.ONHOLD && !wo.status.isTerminal
                            && wo.isPrimaryOrSecondaryAssignee && !isReadOnly
                },
                DialogBasedAction(R.string.VISIT_CHECK_OUT, Action.VISIT_CHECK_OUT).takeIf {
                    wo.isVisit && wo.status != WorkOrder.Status.NEW
                            && wo.status != WorkOrder.Status.ONHOLD && !wo.status.isTerminal
                            && wo.isPrimaryOrSecondaryAssignee && !isReadOnly
                },
                DialogBasedAction(R.string.START, Action.START).takeIf {
                    // START needs OPEN or OPEN_PAUSED and PAUSE needs OPEN_IN_PROGRESS, so at most
                    // one of the two is listed.
                    !wo.isVisit && (wo.status == WorkOrder.Status.OPEN || wo.status == WorkOrder.Status.OPEN_PAUSED)
                            && !wo.isPrimaryOrSecondaryAssignee && !isReadOnly
                },
                DialogBasedAction(R.string.PAUSE, Action.PAUSE).takeIf {
                    !wo.isVisit && wo.status == WorkOrder.Status.OPEN_IN_PROGRESS
                            && !wo.isPrimaryOrSecondaryAssignee && !isReadOnly
                },
                DialogBasedAction(R.string.SET_FLAG, Action.SET_FLAG).takeIf {
                    // Cancelled orders never get a flag action. Otherwise, a server that supports
                    // multiple flags always allows another one, while any other server allows it
                    // only if the order is not already flagged. Read-only blocks both cases.
                    if (wo.status == WorkOrder.Status.CANCELLED) false
                    else (ServerVersionHelper.isMultipleFlagsSupported(session.serverVersion)
                            || !loadingContext.workOrderManager.isFlagged(wo)) && !isReadOnly
                },
                DialogBasedAction(R.string.REOPEN, Action.REOPEN).takeIf { woDataHolder.isOperationAllowed(WoOperationId.REOPEN) },
                DialogBasedAction(R.string.COMPLETE, Action.COMPLETE).takeIf { woDataHolder.isOperationAllowed(WoOperationId.COMPLETE) },
                DialogBasedAction(R.string.ONHOLD, Action.ONHOLD).takeIf { woDataHolder.isOperationAllowed(WoOperationId.ON_HOLD) },
                DialogBasedAction(R.string.CANCEL, Action.CANCEL).takeIf { (wo.status == WorkOrder.Status.NEW
                        || wo.status == WorkOrder.Status.OPEN
                        || wo.status == WorkOrder.Status.OPEN_IN_PROGRESS
                        || wo.status == WorkOrder.Status.OPEN_PAUSED
                        || wo.status == WorkOrder.Status.ONHOLD) && session.canCancel() && !isReadOnly }
        )))
        // Added even when every status action was filtered out.
        records.add(WoActionsHeader())

        // SendWoMessageAction has no condition, so this section always has at least one item.
        records.addAll(wrapDataItems(listOfNotNull(
                SendWo().takeIf {
                    // Sending to and recalling from a provider both require network membership in
                    // the workflow settings.
                    wo.canSendToProvider() && workflowSettings.isWonMember && !isReadOnly },
                RecallWo().takeIf {
                    wo.canRecallFromProvider() && workflowSettings.isWonMember && !isReadOnly },
                GetApprovalAction().takeIf {
                    woDataHolder.isOperationAllowed(WoOperationId.GET_APPROVAL) },
                CreateEstimateAction().takeIf { canCreateEstimate(session, wo) },
                SendWoMessageAction(),
                DownloadWoAction().takeIf {
                    woDataHolder.isOperationAllowed(WoOperationId.DOWNLOAD_WO) },
                ReleaseWoAction().takeIf { woDataHolder.isOperationAllowed(WoOperationId.RELEASE_WO) }
        )))
        records.add(WoActionsHeader())

        // The last section has no trailing header.
        records.addAll(wrapDataItems(listOfNotNull(
                AddChildWoAction().takeIf {
                    !isReadOnly && session.canAccessWorkPlan()
                            && loadingContext.workOrderManager.canHaveChildWO(wo.storageId) },
                AddCustomerFieldAction().takeIf {
                    // Runs the custom field lookup only when the order is writable, because &&
                    // short-circuits. The action is shown only if at least one custom field
                    // definition is not yet on the order.
                    !isReadOnly && loadMissingCustomFieldsMetaData(wo, loadingContext).isNotEmpty() },
                AddProcedureAction().takeIf { woDataHolder.isOperationAllowed(WoOperationId.ADD_PROCEDURE) },
                AddCriticalProcedureAction().takeIf { woDataHolder.isOperationAllowed(WoOperationId.ADD_CRITICAL_PROCEDURE) },
                AttachPictureAction(woStorageId, session.hasCreateAndEditWoPermission()).takeIf { !isReadOnly && hasCamera },
                RecordMemoAction().takeIf { !isReadOnly },
                ChangeCustomerAction().takeIf { woDataHolder.isOperationAllowed(WoOperationId.CHANGE_CUSTOMER) },
                CopyWoActionAction().takeIf { session.hasCreateAndEditWoPermission() && !isReadOnly },
                AbukaiAction().takeIf { woDataHolder.isOperationAllowed(WoOperationId.LAUNCH_ABUKAI) }
        )))

        // Built from scratch on each load; nothing from oldDataHolder is carried over.
        result.records = records

        return result
    }

    /**
     * All four checks must pass. Whether the current estimate state permits a new estimate is
     * decided by EstimateState.
     */
    private fun canCreateEstimate(session: Session, wo: WorkOrder): Boolean =
        session.canSubmitEstimate() && !wo.status.isTerminal && !isReadOnly
            && EstimateState.canCreateEstimate(wo.estimateState)

    /**
     * Collects the descriptor ids of fields already on the order and asks static data for the
     * remaining definitions. The lookup is scoped by the requestor company and by whether shared
     * fields are shown. For example, an order with two fields passes an array of two ids.
     */
    private fun loadMissingCustomFieldsMetaData(
            wo: WorkOrder, context: DataSourceLoadingContext): List<WOCustomFieldMetaData> {
        val fields = context.workOrderManager.getWOCustomFields(wo)
        // One entry per existing field; an order without custom fields produces an empty array.
        val descriptorIds = Array(fields.size) { i ->
            fields[i].descriptorId
        }
        val companyId = wo.wonRequestorId
        val isProvider = wo.showSharedCustomFields()
        return context.staticData.getRemainingWOCustomFieldMetaData(descriptorIds, companyId, isProvider)
    }

    /**
     * Read on every access rather than cached, so each condition sees the holder loaded during the
     * current load.
     */
    private val isReadOnly: Boolean
        get() = woDataSource.dataHolder.isWoReadOnly

    /**
     * Wraps each action in a list item, keeping the order given.
     */
    private fun wrapDataItems(items: List<BaseWoAction>): List<AbstractListItem<*>> =
            ListItem.wrapDataItems(items)

}
