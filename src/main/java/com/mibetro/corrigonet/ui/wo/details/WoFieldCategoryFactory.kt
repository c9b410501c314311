/*
 * Builds the category header rows for a work order's detail screen, each filled with the fields
 * that the current work order, the session's permissions and the static data allow. Every category
 * method reads woDataSource.workOrder and woDataSource.dataHolder when it is called, gets display
 * names from staticDataManager and counts or flags from woManager, and gates optional fields on
 * session checks. Optional fields are built as nullable entries, mostly via takeIf, and then
 * removed with filterNotNull, so the order of each array is the order of the rows. The methods
 * keep no mutable state between calls, so they can be called in any order and repeated.
 */
package com.mibetro.corrigonet.ui.wo.details

import com.mibetro.common.localization.LS
import com.mibetro.common.ui.helpers.UIContactAtHelper
import com.mibetro.common.utils.CaseInsensitiveComparator
import com.mibetro.common.utils.CombinedComparator
import com.mibetro.common.utils.UniqueIdGenerator
import com.mibetro.common.utils.tools.DateTools
import com.mibetro.corrigonet.jcservice.Session
import com.mibetro.corrigonet.locale.currency.CurrencyValue
import com.mibetro.corrigonet.staticdata.CustomFieldType
import com.mibetro.corrigonet.staticdata.StaticDataManager
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.WODataSource
import com.mibetro.corrigonet.ui.wo.details.field.base.BaseWoField
import com.mibetro.corrigonet.ui.wo.details.field.custom.BaseCustomField
import com.mibetro.corrigonet.ui.wo.details.field.custom.CustomDataField
import com.mibetro.corrigonet.ui.wo.details.field.custom.CustomSharedDataField
import com.mibetro.corrigonet.ui.wo.details.field.custom.CustomUrlField
import com.mibetro.corrigonet.ui.wo.details.field.customercontact.AddressField
import com.mibetro.corrigonet.ui.wo.details.field.customercontact.ContactAtField
import com.mibetro.corrigonet.ui.wo.details.field.customercontact.ContactField
import com.mibetro.corrigonet.ui.wo.details.field.customercontact.CustomerField
import com.mibetro.corrigonet.ui.wo.details.field.customercontact.PoNumberField
import com.mibetro.corrigonet.ui.wo.details.field.customercontact.SpaceField
import com.mibetro.corrigonet.ui.wo.details.field.details.AssignedToField
import com.mibetro.corrigonet.ui.wo.details.field.details.ChildrenField
import com.mibetro.corrigonet.ui.wo.details.field.details.CustomerNteField
import com.mibetro.corrigonet.ui.wo.details.field.details.ParentField
import com.mibetro.corrigonet.ui.wo.details.field.details.ProviderNteField
import com.mibetro.corrigonet.ui.wo.details.field.details.SecondaryAssigneeField
import com.mibetro.corrigonet.ui.wo.details.field.details.WarrantyField
import com.mibetro.corrigonet.ui.wo.details.field.details.WoTypeField
import com.mibetro.corrigonet.ui.wo.details.field.details.WorkDescriptionField
import com.mibetro.corrigonet.ui.wo.details.field.execution.CompletionNoteField
import com.mibetro.corrigonet.ui.wo.details.field.execution.EquipmentField
import com.mibetro.corrigonet.ui.wo.details.field.execution.InternalCostsField
import com.mibetro.corrigonet.ui.wo.details.field.execution.NotesField
import com.mibetro.corrigonet.ui.wo.details.field.execution.ProceduresField
import com.mibetro.corrigonet.ui.wo.details.field.execution.RefrigerantField
import com.mibetro.corrigonet.ui.wo.details.field.execution.ServiceFeesField
import com.mibetro.corrigonet.ui.wo.details.field.execution.SignedOffByField
import com.mibetro.corrigonet.ui.wo.details.field.execution.VisitsField
import com.mibetro.corrigonet.ui.wo.details.field.notifications.ApprovalStatusField
import com.mibetro.corrigonet.ui.wo.details.field.notifications.EstimateStatusField
import com.mibetro.corrigonet.ui.wo.details.field.notifications.FlagsField
import com.mibetro.corrigonet.ui.wo.details.field.required.RequiredDocumentField
import com.mibetro.corrigonet.ui.wo.details.field.schedule.AccessApptField
import com.mibetro.corrigonet.ui.wo.details.field.schedule.AcknowledgeByField
import com.mibetro.corrigonet.ui.wo.details.field.schedule.CriticalField
import com.mibetro.corrigonet.ui.wo.details.field.schedule.DueByField
import com.mibetro.corrigonet.ui.wo.details.field.schedule.IsmStatusField
import com.mibetro.corrigonet.ui.wo.details.field.schedule.OnSiteByField
import com.mibetro.corrigonet.ui.wo.details.field.schedule.PriorityField
import com.mibetro.corrigonet.ui.wo.details.field.schedule.ReasonField
import com.mibetro.corrigonet.ui.wo.details.field.schedule.ScheduledStartField
import com.mibetro.corrigonet.ui.wo.details.field.schedule.StatusField
import com.mibetro.corrigonet.ui.wo.details.header.RequiredFieldsHeader
import com.mibetro.corrigonet.ui.wo.details.header.WoFieldHeaderActivityLog
import com.mibetro.corrigonet.ui.wo.details.header.WoFieldHeaderAttachments
import com.mibetro.corrigonet.ui.wo.details.header.WoFieldHeaderSignOff
import com.mibetro.corrigonet.ui.wo.details.header.base.WoFieldHeader
import com.mibetro.corrigonet.ui.wo.details.header.base.WoFieldHeaderExpandable
import com.mibetro.corrigonet.wo.CustomFieldMetaDataHolder
import com.mibetro.corrigonet.wo.EstimateState
import com.mibetro.corrigonet.wo.IsmStatus
import com.mibetro.corrigonet.wo.RequiredDocument
import com.mibetro.corrigonet.wo.RequiredDocumentStatus
import com.mibetro.corrigonet.wo.WorkOrder
import com.mibetro.corrigonet.wo.WorkOrderManager
import com.mibetro.enterprise.R

import mibetro.enterprise.shared.serverversion.data.ServerVersionHelper

import java.util.Comparator

/**
 * Holds only its four dependencies, so each header reflects whatever work order woDataSource
 * exposes when the category method runs.
 */
class WoFieldCategoryFactory(
        private val woDataSource: WODataSource,
        private val staticDataManager: StaticDataManager,
        private val woManager: WorkOrderManager,
        private val session: Session) {

    /**
     * Turns the work order's stored custom fields into rows, pairing each with its metadata by
     * position. Deleted fields are dropped, and shared fields are dropped unless isShowSharedFiled
     * is true. When shared fields are shown and the requestor id is positive, placeholder rows for
     * the requestor's read-only shared metadata may be appended.
     */
    private fun addNoneEmptyCustomFields(isShowSharedFiled: Boolean, wonRequestorId: Int): List<BaseCustomField> {
        val woCustomFields = woManager.getWOCustomFields(woDataSource.workOrder)
        // The metadata result is read by the same index as woCustomFields, so it must have the
        // same length and order as the array passed in.
        val woCustomFieldsMetaData = staticDataManager.queryWOCustomFieldsMetaData(woCustomFields.toTypedArray())
        val sharedCustomFieldServerId = mutableListOf<Int>()
        val customFields = woCustomFields.mapIndexed { index, woCustomField ->
            when {
                // Returning null here removes the field through the filterNotNull after
                // mapIndexed, so deleted fields never appear even when they are shared.
                woCustomFieldsMetaData[index].isDeleted || woCustomFieldsMetaData[index].isShared && !isShowSharedFiled -> {
                    null
                }
                woCustomFieldsMetaData[index].isShared -> {
                    // Records the server id of each shared field that has a row, so the requestor
                    // metadata appended on return does not add a second row for it.
                    sharedCustomFieldServerId.add(woCustomFieldsMetaData[index].serverId)
                    val metaDataHolder = CustomFieldMetaDataHolder(woCustomFieldsMetaData[index], woDataSource.workOrder.currencyContext)
                    val type = woCustomFieldsMetaData[index].originalDataType
                    // The displayed text comes from the metadata holder, which formats the raw
                    // value with the work order's currency context.
                    val isManualAdded = metaDataHolder!!.getDisplayableValue(woCustomField!!.value, true)
                    val displayableName = woCustomFieldsMetaData[index].displayableName
                    if (type == CustomFieldType.URL) {
                        // URL fields get a link row with no editability flag. requireNotNull
                        // throws IllegalArgumentException if the stored value is null.
                        CustomUrlField(
                                isManualAdded,
                                displayableName,
                                requireNotNull(woCustomField.value),
                                woCustomFieldsMetaData[index].isShared,
                                woCustomFieldsMetaData[index].sortOrder)
                    } else {
                        // A data field is editable only when the work order is not read-only, the
                        // metadata is not read-only and the type is known. Any one of these
                        // failing makes the row display-only.
                        val isEditable = !woDataSource.dataHolder.isWoReadOnly && !woCustomFieldsMetaData[index].isReadOnly && type != CustomFieldType.UNKNOWN
                        CustomDataField(isManualAdded, displayableName, woCustomFieldsMetaData[index].isShared,
                                isEditable,
                                woCustomFieldsMetaData[index].sortOrder,
                                woCustomField.descriptorId,
                                woCustomField.localId, requireNotNull(woCustomField.value))
                    }
                }
                else -> {
                    // Builds the same rows as the shared branch, but records no server id, because
                    // only shared fields take part in the requestor deduplication.
                    val metaDataHolder = CustomFieldMetaDataHolder(woCustomFieldsMetaData[index], woDataSource.workOrder.currencyContext)
                    val type = woCustomFieldsMetaData[index].originalDataType
                    val manualAddedField = metaDataHolder!!.getDisplayableValue(woCustomField!!.value, true)
                    val displayableName = woCustomFieldsMetaData[index].displayableName
                    if (type == CustomFieldType.URL) CustomUrlField(
                            manualAddedField,
                            displayableName,
                            requireNotNull(woCustomField.value),
                            woCustomFieldsMetaData[index].isShared,
                            woCustomFieldsMetaData[index].sortOrder)
                    else {
                        val isEditable = !woDataSource.dataHolder.isWoReadOnly && !woCustomFieldsMetaData[index].isReadOnly && type != CustomFieldType.UNKNOWN
                        CustomDataField(manualAddedField, displayableName, woCustomFieldsMetaData[index].isShared,
                                isEditable,
                                woCustomFieldsMetaData[index].sortOrder,
                                woCustomField.descriptorId,
                                woCustomField.localId, requireNotNull(woCustomField.value))
                    }
                }
            }
        }.filterNotNull()
        // There are three outcomes: shared fields hidden returns just the work order's rows, a
        // positive wonRequestorId on the work order adds requestor placeholders, and otherwise the
        // rows are returned unchanged.
        return if (!isShowSharedFiled) {
            customFields
        } else if (woDataSource.workOrder.wonRequestorId > 0) {
            // Read-only shared metadata for the requestor becomes extra rows showing
            // LS.DOUBLE_DASH. Entries whose serverId was collected above in
            // sharedCustomFieldServerId are skipped.
            customFields + staticDataManager.queryReadOnlySharedWOCustomFieldsMetaData(wonRequestorId)
                    .map { metaData ->
                        CustomSharedDataField(
                                LS.DOUBLE_DASH,
                                metaData.displayableName, true, false, metaData.sortOrder).takeIf {
                            // For example, if shared fields with server ids 5 and 7 already have
                            // rows and the requestor metadata lists 5, 7 and 9, only 9 yields an
                            // extra row.
                            !sharedCustomFieldServerId.contains(metaData.serverId)
                        }
                    }.filterNotNull()
        } else {
            customFields
        }
    }

    /**
     * Collects up to three status rows: flags when the work order is flagged, the estimate state
     * unless it is Unknown, and the approval status when approvals are enabled and a proposal
     * exists. If none apply, the header is built with an empty list.
     */
    fun notifications(isCollapsed: Boolean): WoFieldHeader {
        val allSubfields = arrayOf<BaseWoField?>(
                flagFieldValue()?.let { FlagsField(it, ServerVersionHelper.isMultipleFlagsSupported(session.serverVersion), woManager.getFlagsCount(woDataSource.workOrder.localId)) },
                woDataSource.workOrder.estimateState.takeIf { it != EstimateState.Unknown }?.let { EstimateStatusField(it.displayableName) },
                ApprovalStatusField(woDataSource.workOrder.proposalStatus.displayableName).takeIf { session.isApprovals && woDataSource.workOrder.hasAnyProposal() },
        )
                .filterNotNull()
        // Each expandable category receives its companion id, title, icon, filtered rows and the
        // caller's collapsed state.
        return WoFieldHeaderExpandable(CATEGORY_ID_NOTIFICATIONS, LS.fromResId(2131821872), R.drawable.svg_ic_wo_notifications, allSubfields, isCollapsed)
    }

    /**
     * Status, priority, access appointment, scheduled start, on-site-by and due-by rows are always
     * present. Reason, ISM status and acknowledge-by are conditional.
     */
    fun schedule(isCollapsed: Boolean): WoFieldHeader {
        // For the reason and ISM rows, the lookup and construction happen before takeIf, so the
        // values are computed even when the row is then dropped.
        val allSubfields = arrayOf<BaseWoField?>(
                StatusField(),
                staticDataManager.getActionReasonOrUnknown(woDataSource.workOrder.lastActionReasonId).displayableName.takeIf { woDataSource.workOrder.hasLastActionReasonId() }?.let { ReasonField(it) },
                woDataSource.workOrder.ismStatusName.let { IsmStatusField(it ?: "") }.takeIf { !woDataSource.workOrder.ismStatusName.isNullOrEmpty() && IsmStatus.NOT_APPLICABLE != woDataSource.workOrder.ismStatus },
                staticDataManager.getPriorityOrUnknown(woDataSource.workOrder.priorityId).let { PriorityField(it) },
                AcknowledgeByField().takeIf { woDataSource.workOrder.status == WorkOrder.Status.NEW && woDataSource.workOrder.acknowledgeByDate > 0L },
                AccessApptField(woDataSource.workOrder.pteType.displayableName),
                DateTools.formatDateTimeRelative(woDataSource.workOrder.scheduleStartDate).let { ScheduledStartField(it) },
                OnSiteByField(),
                DueByField()
        )
                .filterNotNull()
        return WoFieldHeaderExpandable(CATEGORY_ID_SCHEDULE, LS.fromResId(2131821873), R.drawable.svg_ic_wo_schedule, allSubfields, isCollapsed)
    }

    /**
     * Only the customer row is conditional and needs a non-empty customer name. Space, address,
     * contact, contact-at and PO number rows always appear, with whatever values the work order
     * holds.
     */
    fun customerAndContact(isCollapsed: Boolean): WoFieldHeader {
        val allSubfields = arrayOf<BaseWoField?>(
                CustomerField(woDataSource.workOrder.customerName).takeIf { !woDataSource.workOrder.customerName.isNullOrEmpty() },
                woDataSource.workOrder.location.let { SpaceField(it) },
                woDataSource.workOrder.address.let { AddressField(it) },
                woDataSource.workOrder.contactName.let { ContactField(it, woDataSource.workOrder.contactId) },
                woDataSource.workOrder.contactAddress.let { ContactAtField(it, UIContactAtHelper.canHandleContactAt(woDataSource.workOrder.contactAddress)) },
                woDataSource.workOrder.poNumber.let { PoNumberField(it, canEditItemAndCreateWo(woDataSource.dataHolder)) }
        )
                .filterNotNull()
        // The contact-at row is told whether UIContactAtHelper can act on the address. The PO
        // number row is editable only under canEditItemAndCreateWo.
        return WoFieldHeaderExpandable(CATEGORY_ID_CUSTOMER, LS.fromResId(2131821869), R.drawable.svg_ic_wo_customercontact, allSubfields, isCollapsed)
    }

    /**
     * Description, assignee, warranty and type rows always appear. Secondary assignee, both NTE
     * amounts, critical and parent rows depend on permissions or work order state, and a children
     * row may be appended last.
     */
    fun details(isCollapsed: Boolean): WoFieldHeader {
        // Critical shows when the critical facilities feature is on or the work order is itself
        // critical. Parent needs work plan access and a positive parent id.
        val arrayWoFields = arrayOf<BaseWoField?>(
                WorkDescriptionField(LS.fromString(woDataSource.workOrder.description), woDataSource.workOrder.hasActiveWarrantyItem()),
                AssignedToField(woDataSource.workOrder.isUnassigned, woDataSource.workOrder.employeeName, woDataSource.workOrder.isAssignedToProvider, woDataSource.workOrder.providerWonId),
                SecondaryAssigneeField(woDataSource.workOrder.secondaryAssigneeName, woDataSource.workOrder.secondaryAssigneesCount).takeIf { isSecondaryAssignedAllowed(woDataSource.dataHolder) },
                ProviderNteField(CurrencyValue(woDataSource.workOrder.vendorNte, woDataSource.workOrder.currencyContext)).takeIf { session.canViewVendorNTE() },
                CustomerNteField(CurrencyValue(woDataSource.workOrder.customerNte, woDataSource.workOrder.currencyContext)).takeIf { session.canViewCustomerNTE() },
                WarrantyField(woDataSource.workOrder.isPossiblyCoveredByWarranty),
                WoTypeField(staticDataManager.getSubTypeOrUnknown(woDataSource.workOrder.subTypeId).displayableName, woDataSource.workOrder.subTypeId, woDataSource.woId),
                CriticalField(woDataSource.workOrder.criticalFacilityWoState.isCritical).takeIf { session.isCriticalFacilities || woDataSource.workOrder.criticalFacilityWoState.isCritical },
                ParentField().takeIf { session.canAccessWorkPlan() && woDataSource.workOrder.parentWoId > 0 },
        )
                .filterNotNull()
        // The child count becomes a list of zero or one row and is appended after the fixed rows.
        // For example, a count of 3 with work plan access adds ChildrenField(3), while a count of
        // 0 or no access adds nothing.
        val allSubfields =
                arrayWoFields +
                        woManager.getChildWOsCount(woDataSource.woId).takeIf { it.toInt() > 0 }
                                ?.let { ChildrenField(it.toInt()).takeIf { session.canAccessWorkPlan() } }
                                .let { listOf<BaseWoField?>(it) }
                                .filterNotNull()
        return WoFieldHeaderExpandable(CATEGORY_ID_DETAILS, LS.fromResId(2131821870), R.drawable.svg_ic_wo_details, allSubfields, isCollapsed)
    }

    /**
     * The visits row appears only for visit work orders. Procedures, refrigerant, service fees and
     * signed-off-by rows are gated, while equipment, notes, completion note and internal costs
     * rows always appear.
     */
    fun execution(isCollapsed: Boolean): WoFieldHeader {
        // With visitsCount 2 and maxVisitsCount 5, the row text formats both numbers through the
        // resource string. When the maximum equals UNLIMITED (-1), the text is just the count, for
        // example 2.
        val allSubfields = arrayOf<BaseWoField?>(
                VisitsField(if (woDataSource.workOrder.maxVisitsCount != UNLIMITED) LS.fromResId(2131822308,
                        LS.formatInteger(woDataSource.workOrder.visitsCount), LS.formatInteger(woDataSource.workOrder.maxVisitsCount)) else LS.formatInteger(woDataSource.workOrder.visitsCount))
                        .takeIf { woDataSource.workOrder.isVisit },
                ProceduresField()
                        .takeIf { session.isProceduresAndWorkTemplates && woDataSource.workOrder.nonDeletedProcedures.isNotEmpty() },
                EquipmentField(),
                RefrigerantField(woDataSource.workOrder.refrigerantTransactionsCount, staticDataManager.getRefrigerantTransactionTypeOrUnknown(woDataSource.workOrder.refrigerantTransactionTypeId).displayableName).takeIf { isDisplayRefrigerant(woDataSource.dataHolder) },
                NotesField(),
                CompletionNoteField(woDataSource.workOrder.completionNoteText),
                InternalCostsField(woDataSource.workOrder.getAllCostsCount()),
                ServiceFeesField(woDataSource.workOrder.nonDeletedServiceFees.size, session.canSeeServiceFeeRates(), woDataSource.workOrder.serviceFeesTotal, woDataSource.workOrder.currencyContext)
                        .takeIf { session.canSeeAndEditServiceFees() && session.isCustomerInvoice },
                SignedOffByField(woDataSource.workOrder.signatureName).takeIf { !woDataSource.workOrder.signatureName.isNullOrEmpty() }
        )
                .filterNotNull()

        return WoFieldHeaderExpandable(CATEGORY_ID_EXECUTION, LS.fromResId(2131821871), R.drawable.svg_ic_wo_execution, allSubfields, isCollapsed)
    }

    /**
     * Custom field rows are sorted with non-shared rows first, since false orders before true, and
     * then by sortOrder. A shared row with sortOrder 1 therefore still follows a non-shared row
     * with sortOrder 3.
     */
    fun customFields(isCollapsed: Boolean): WoFieldHeader = WoFieldHeaderExpandable(CATEGORY_ID_CUSTOM_FIELDS, LS.fromResId(2131821868), R.drawable.svg_ic_wo_custom_fields,
            addNoneEmptyCustomFields(woDataSource.workOrder.showSharedCustomFields(), woDataSource.workOrder.wonRequestorId).sortedWith(compareBy({ it.isShared }, { it.sortOrder })),
            isCollapsed)

    /**
     * The attachments header gets only its count and has no collapsed state or field list here.
     */
    fun attachments(numAttachments: Int): WoFieldHeader = WoFieldHeaderAttachments(numAttachments)

    fun signOff(): WoFieldHeader = WoFieldHeaderSignOff()

    fun activityLog(): WoFieldHeader = WoFieldHeaderActivityLog()

    /**
     * Builds the required documents header from the non-deleted documents, sorted by title
     * ignoring case. Ties are broken by serverId and then by localId, so documents that share a
     * title keep a stable order.
     */
    fun requiredDocuments(): WoFieldHeader {
        val requiredDocuments = woDataSource.workOrder.nonDeletedRequiredDocuments.sortedWith(
                CombinedComparator(CaseInsensitiveComparator<RequiredDocument> { requiredDocument -> requiredDocument.title },
                        Comparator { o1: RequiredDocument, o2: RequiredDocument -> o1.serverId.compareTo(o2.serverId).takeIf { it != 0 } ?: o1.localId.compareTo(o2.localId) }
                )).toList()
        // Any status other than INCOMPLETE counts as done. For example, three documents with one
        // INCOMPLETE give a completed count of 2, and the summary is formatted with 2 and 3.
        val completed = requiredDocuments.count { it.status != RequiredDocumentStatus.INCOMPLETE }
        return RequiredFieldsHeader(
                LS.fromResId(2131821800),
                LS.fromResId(2131821801,
                        LS.formatInteger(completed),
                        LS.formatInteger(requiredDocuments.size)),
                requiredDocuments.map { RequiredDocumentField(it.serverId, LS.fromString(it.title), it.status, it.documentUrl) })
    }

    /**
     * Returns the display name of the latest flag reason, or null when the work order is not
     * flagged, in which case notifications omits the flags row.
     */
    private fun flagFieldValue(): LS? {
        return if (woManager.isFlagged(woDataSource.workOrder)) staticDataManager.getActionReasonOrUnknown(woManager.getLatestFlagReasonId(woDataSource.workOrder)).displayableName
        else null
    }

    /**
     * Both conditions must hold: a read-only work order blocks editing even when the session has
     * create and edit permission.
     */
    private fun canEditItemAndCreateWo(holder: WODataHolder): Boolean = !holder.isWoReadOnly && session.hasCreateAndEditWoPermission()

    /**
     * Never allowed for provider-assigned or unassigned work orders. Otherwise the row needs at
     * least one existing secondary assignee, or the right to edit the assignment or add a
     * secondary assignee.
     */
    private fun isSecondaryAssignedAllowed(holder: WODataHolder) = holder.workOrder.let {
        !it.isAssignedToProvider && !it.isUnassigned && (it.secondaryAssigneesCount > 0 || holder.canEditAssignment() || holder.canAddSecondaryAssignee())
    }

    private fun canEditRefrigerantTransactions(session: Session, holder: WODataHolder) = !holder.isWoReadOnly && session.canEditRefrigerantTransactions()

    /**
     * Refrigerant must be enabled on the session or on the work order. It then shows either when
     * transactions are editable or when at least one transaction already exists, so a read-only
     * work order with zero transactions hides the row.
     */
    private fun isDisplayRefrigerant(holder: WODataHolder): Boolean {
        return (session.isRefrigerant || holder.workOrder.isWonRefrigerantEnabled) &&
                (canEditRefrigerantTransactions(session, holder) || holder.workOrder.refrigerantTransactionsCount > 0)
    }

    companion object {
        /**
         * A maxVisitsCount equal to this value selects the plain count text in execution.
         */
        private const val UNLIMITED: Int = -1
        /**
         * Each category id is taken from UniqueIdGenerator once, in declaration order, when the
         * companion is initialized, so it stays the same for every factory instance.
         */
        private val CATEGORY_ID_NOTIFICATIONS = UniqueIdGenerator.generateNextGlobalId()
        private val CATEGORY_ID_SCHEDULE = UniqueIdGenerator.generateNextGlobalId()
        private val CATEGORY_ID_CUSTOMER = UniqueIdGenerator.generateNextGlobalId()
        private val CATEGORY_ID_DETAILS = UniqueIdGenerator.generateNextGlobalId()
        private val CATEGORY_ID_EXECUTION = UniqueIdGenerator.generateNextGlobalId()
        private val CATEGORY_ID_CUSTOM_FIELDS = UniqueIdGenerator.generateNextGlobalId()
        /**
         * These four ids are public, unlike the category ids above, so code outside this class can
         * refer to them.
         */
        val CATEGORY_ID_ATTACHMENTS = UniqueIdGenerator.generateNextGlobalId()
        val CATEGORY_ID_SIGN_OFF = UniqueIdGenerator.generateNextGlobalId()
        val CATEGORY_ID_ACTIVITY_LOG = UniqueIdGenerator.generateNextGlobalId()
        val CATEGORY_ID_REQUIRED_DOCUMENTS = UniqueIdGenerator.generateNextGlobalId()
    }
}
