/*
 * Builds the labeled rows of a work-order details screen, together with the custom-field metadata
 * the order does not yet use. loadDataImpl first loads a wrapped WODataSource through the loading
 * context and preloads the order's equipment list. It then copies the previous holder, works out
 * whether the status may be edited, and runs the inner FieldBuilder. FieldBuilder picks a visit or
 * an ordinary row order and appends WODetailsUIField rows, each with a WODetailsType key or with
 * null when its edit or view condition fails. The wrapped source is the shared state: it is
 * written to and read from the parcel with this object, and the work-order, ID, historical and
 * read-only getters all delegate to it. Static helpers format the count, equipment, refrigerant,
 * provider and warranty-tip values and are public so other screens can reuse them.
 */
package com.mibetro.corrigonet.ui.wo;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.controls.YesNo;
import com.mibetro.common.ui.datasources.AbstractDataHolderWithWO;
import com.mibetro.common.ui.datasources.AbstractDataSource;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.PersistIsLoadedState;
import com.mibetro.common.ui.datasources.list.ListDataHolder;
import com.mibetro.common.ui.datasources.list.ListDataSource;
import com.mibetro.common.ui.helpers.UIContactAtHelper;
import com.mibetro.common.utils.PerfTimer;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.staticdata.CustomFieldType;
import com.mibetro.corrigonet.staticdata.Priority;
import com.mibetro.corrigonet.staticdata.StaticData;
import com.mibetro.corrigonet.staticdata.StaticDataManager;
import com.mibetro.corrigonet.staticdata.WOCustomFieldMetaData;
import com.mibetro.corrigonet.ui.KnownUIFieldStyleHandlers;
import com.mibetro.corrigonet.ui.UIFieldStyleHandler;
import com.mibetro.corrigonet.ui.mywork.BaseWoListItemHelper;
import com.mibetro.corrigonet.ui.wo.actions.actions.ActionManager;
import com.mibetro.corrigonet.ui.wo.equipment.EquipmentOnlineListActivity;
import com.mibetro.corrigonet.ui.wo.equipment.OnEquipmentUpdateAction;
import com.mibetro.corrigonet.ui.wo.operations.WoOperationId;
import com.mibetro.corrigonet.ui.wo.sla.AcknowledgeByDateColorHelper;
import com.mibetro.corrigonet.ui.wo.sla.DueByDateColorHelper;
import com.mibetro.corrigonet.ui.wo.sla.OnSiteByDateColorHelper;
import com.mibetro.corrigonet.wo.CustomFieldMetaDataHolder;
import com.mibetro.corrigonet.wo.EstimateState;
import com.mibetro.corrigonet.wo.IsmStatus;
import com.mibetro.corrigonet.wo.WOCustomField;
import com.mibetro.corrigonet.wo.WONote;
import com.mibetro.corrigonet.wo.WOProcedure;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.corrigonet.wo.WorkOrderManager;
import com.mibetro.corrigonet.wo.equipment.WOEquipment;
import com.mibetro.enterprise.R;

import mibetro.enterprise.shared.serverversion.data.ServerVersionHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Serves as a list data source whose records are the rows built on each load. The only state it
 * keeps beyond the base class is the wrapped work-order source.
 */
public class WODetailsDataSource extends AbstractDataSource<WODetailsDataSource.DataHolder> implements ListDataSource<WODetailsUIField, WODetailsDataSource.DataHolder> {
    /**
     * Created from the intent or restored from the parcel. It must be loaded before getWorkOrder
     * or isReadOnly return anything useful, which is why loadDataImpl loads it first.
     */
    private final WODataSource _woDataSource;

    /**
     * Key given to a row to say what it opens or edits; rows built with null carry no key. One key
     * may serve several rows, as APPOINTMENT does for both appointment rows.
     */
    public enum WODetailsType {
        FLAG,
        PARENT,
        CHILDREN,

        CUSTOMER,
        CONTACT_NAME,
        CONTACT_INFO,
        LINE_ITEMS,
        EQUIPMENT,

        VENDOR_NTE,
        CUSTOMER_NTE,
        PO_NUMBER,
        ALL_COSTS,
        SERVICE_FEES,
        NOTES,
        COMPLETION_NOTE,
        PROCEDURES,
        EMPLOYEE_ASSIGNED,
        EMPLOYEE_UNASSIGNED,
        SECONDARY_ASSIGNEE,
        APPOINTMENT,
        CUSTOM,
        CUSTOM_URL,
        LOCATION_ADDRESS,
        ATTACHMENTS,
        SIGN_OFF,
        WARRANTY,
        ACKNOWLEDGE_BY_DATE,
        ON_SITE_BY_DATE,
        DUE_DATE,
        ESTIMATE_STATUS,
        PRIORITY,
        ACTION_LOG,
        PROPOSAL,
        TYPE,
        REFRIGERANT
    }

    /**
     * Result of one load: the built rows, the metadata of custom fields the order lacks, and the
     * status-edit flag, plus the work-order holder kept by the base class.
     */
    public static class DataHolder extends AbstractDataHolderWithWO implements ListDataHolder<WODetailsUIField> {
        private List<WOCustomFieldMetaData> _missingWoCustomFieldMetaData;
        private List<WODetailsUIField> _uiFields;
        /**
         * Set by calcCanEditStatus: false for a read-only order or when ActionManager returns no
         * actions for it.
         */
        private boolean _canEditStatus;

        public DataHolder() {
        }

        /**
         * Restores only base-class state. The rows, the missing metadata and the status flag are
         * not read here and stay null or false until loadDataImpl fills a holder.
         */
        public DataHolder(ParcelReader in) {
            super(in);
        }

        /**
         * Copies references, so the new holder shares the same lists as the source. loadDataImpl
         * then assigns all three fields afresh, which leaves the previous holder's lists
         * untouched.
         */
        public DataHolder(DataHolder sourceDataHolder) {
            super(sourceDataHolder);
            _uiFields = sourceDataHolder._uiFields;
            _missingWoCustomFieldMetaData = sourceDataHolder._missingWoCustomFieldMetaData;
            _canEditStatus = sourceDataHolder._canEditStatus;
        }

        /**
         * Null on a holder that has not been through loadDataImpl.
         */
        public List<WOCustomFieldMetaData> getMissingWoCustomFieldMetaData() {
            return _missingWoCustomFieldMetaData;
        }

        public boolean canEditStatus() {
            return _canEditStatus;
        }

        @Override
        public List<WODetailsUIField> getRecords() {
            return _uiFields;
        }

        @Override
        public boolean isNeedsSearch() {
            return false;
        }

    }


    /**
     * The wrapped source reads the same intent. Pending time-card download on refresh is switched
     * on here only; the parcel constructor does not call the setter.
     */
    public WODetailsDataSource(Intent intent) {
        super(PersistIsLoadedState.ReLoadAfterRestore);
        _woDataSource = new WODataSource(intent);
        _woDataSource.setDownloadPendingTimeCardOnRefresh(true);
    }

    /**
     * Reads in the same order writeToParcel writes: base state first, then the wrapped source.
     */
    public WODetailsDataSource(ParcelReader in) {
        super(in);
        _woDataSource = in.readMibetroParcelable();
    }
    

    @Override
    public void writeToParcel(ParcelWriter out) {
        // Base state must be written before the wrapped source to match the parcel constructor.
        super.writeToParcel(out);
        out.writeMibetroParcelable(_woDataSource);
    }

    public WorkOrder getWorkOrder() {
        return _woDataSource.getWorkOrder();
    }

    public StorageId getWoId() {
        return _woDataSource.getWoId();
    }

    public boolean isHistoricalView() {
        return _woDataSource.isHistoricalView();
    }

    /**
     * Delegates to the wrapped holder, so it is meaningful only after the wrapped source has
     * loaded. FieldBuilder and calcCanEditStatus call it during loadDataImpl, after that load.
     */
    public boolean isReadOnly() {
        return _woDataSource.getDataHolder().isWoReadOnly();
    }

    /**
     * Runs the steps in a fixed order. It loads the wrapped source, checks the order, preloads
     * equipment, copies the holder, sets the status flag, builds the rows, and then computes the
     * missing custom-field metadata. A missing work order aborts the load with an exception before
     * any holder is built.
     */
    @Override
    public DataHolder loadDataImpl(DataHolder previous, boolean isForceRefresh, DataSourceLoadingContext context) throws Exception {
        
        // Uses the same force flag as this load. Every later step reads the work order and holder
        // that this call fills.
        context.loadDataSource(_woDataSource, isForceRefresh);

        WorkOrder workOrder = _woDataSource.getWorkOrder();
        // Guards all later steps, each of which dereferences the work order.
        if (workOrder == null) {
            throw new IllegalStateException("WO is null");
        }

        // Preload WO equipments
        Intent equipmentIntent = new Intent();
        // The equipment source is keyed by the same work-order ID and historical flag as this
        // screen. It is always loaded with force refresh off, and its result is not read here.
        IntentHelper.putWoId(equipmentIntent, workOrder.getStorageId());
        IntentHelper.putHistoricalView(equipmentIntent, isHistoricalView());
        context.loadDataSource(new EquipmentOnlineListActivity.DataSource(equipmentIntent), false);

        // Copying the previous holder carries its base-class state over. The three fields of this
        // class are overwritten just below.
        DataHolder dataHolder = (previous == null ? new DataHolder() : new DataHolder(previous));
        // Points the result at the freshly loaded work-order holder, not at whatever the previous
        // holder held.
        dataHolder.setWoDataHolder(_woDataSource.getDataHolder());
        // Needs isReadOnly, which only works now that the wrapped source is loaded.
        dataHolder._canEditStatus = calcCanEditStatus(context, workOrder);
        
        // The timer spans only buildFields. It does not include the source loads above or the
        // metadata query below.
        PerfTimer timer = PerfTimer.WO_DETAILS_SCREEN_UPDATE;
        timer.start();
        dataHolder._uiFields = buildFields(_woDataSource.getDataHolder(), context);
        timer.print("After buildFields");

        // Static so that other screens can call it too. It depends only on the order and the
        // context.
        dataHolder._missingWoCustomFieldMetaData = loadMissingCustomFieldsMetaData(workOrder, context);
        
        return dataHolder;
    }

    /**
     * A new builder is made on every load, so none of its cached state carries over from one load
     * to the next.
     */
    private List<WODetailsUIField> buildFields(WODataHolder dataHolder, DataSourceLoadingContext context) {
        return new FieldBuilder(dataHolder, context).build();
    }

    /**
     * Chooses the value by secondary-assignee count. With one assignee it returns that assignee's
     * name. With three it returns the n-assignee resource formatted with 3. With zero or fewer it
     * returns the given assigneeName, which FieldBuilder passes as an empty string.
     */
    public LS getSecondaryAssigneeValue(WorkOrder workOrder, String assigneeName) {
        if (workOrder.getSecondaryAssigneesCount() == 1) {
            return LS.fromString(workOrder.getSecondaryAssigneeName());
        } else if (workOrder.getSecondaryAssigneesCount() > 1) {
            return LS.fromResId(R.string.wo_details_field_assignee_n, LS.formatInteger(workOrder.getSecondaryAssigneesCount()));
        } else {
            return LS.fromString(assigneeName);
        }
    }

    /**
     * A flag reason ID of 0 gives the plain label. Any other ID colors the whole label with the
     * same color constant that getLabelWithWarrantyTip uses for its tip.
     */
    private CharSequence getColoredProcedureLabel(BaseContext ctx, WOProcedure procedure) {
        LS procedureLabel = getProcedureLabel(ctx, procedure);
        if (procedure.getFlagReasonId() == 0) {
            return ctx.getString(procedureLabel);
        } else {
            return StringTools.getColoredText(ctx, procedureLabel, -688089);
        }
    }

    /**
     * Without categories it shows just the procedure name. With categories it fills the name and
     * the categories label into one format resource.
     */
    private LS getProcedureLabel(BaseContext ctx, WOProcedure procedure) {
        if (!procedure.hasCategories()) {
            return LS.fromString(procedure.getDisplayableName());
        } else {
            return LS.fromResId(R.string.wo_details_procedure_name_with_category,
                    procedure.getDisplayableName(), procedure.getCategoriesLabel(true));
        }
    }

    /**
     * Counts only non-deleted equipment. With exactly one item it shows that item's name. With two
     * it shows the plural resource for 2. With zero it returns an empty string, because the count
     * is positive-only.
     */
    public static String getEquipmentsFieldValue(BaseContext ctx, WorkOrder workOrder) {
        List<WOEquipment> woEquipments = workOrder.getNonDeletedEquipments();
        if (woEquipments.size() != 1) {
            return getCountFieldValue(ctx, R.plurals.wo_details_field_equipment_n, woEquipments.size(), true);
        } else {
            return ctx.getString(woEquipments.get(0).getDisplayableName());
        }
    }

    /**
     * Delegates to the shared list-item helper, so the status looks the same here as in work
     * lists.
     */
    private CharSequence getColoredStatus(BaseContext ctx, WorkOrder workOrder) {
        return BaseWoListItemHelper.getStyledStatus(ctx, workOrder);
    }

    /**
     * The first line is the note count, empty when there are no notes. When notes exist, a second
     * line names the author of the note at index 0 of the sorted list; with no notes the author
     * lookup is skipped, so get(0) is never reached on an empty list.
     */
    private String getNotesFieldValue(BaseContext ctx) {
        List<WONote> notes = getWorkOrder().getAllSortedDisplayableNotes();
        String countValue = getCountFieldValue(ctx, R.plurals.wo_details_field_note_n, notes.size(), true);
        if(!notes.isEmpty()) {
            countValue += "\n" + ctx.getStringFromResId(R.string.wo_details_field_notes_latest_author, notes.get(0).getAuthor());
        }
        return countValue;
    }

    /**
     * With exactly one transaction it shows that transaction type's name. Any other count goes to
     * the positive-only count format, so zero transactions give an empty string.
     */
    public static String getRefrigerantFieldValue(BaseContext ctx, WorkOrder workOrder) {
        if (workOrder.getRefrigerantTransactionsCount() == 1) {
            return ctx.getString(ctx.getStaticData().getRefrigerantTransactionTypeOrUnknown(workOrder.getRefrigerantTransactionTypeId()).getDisplayableName());
        }
        return getCountFieldValue(ctx, R.plurals.wo_details_field_equipment_n, workOrder.getRefrigerantTransactionsCount(), true);
    }

    /**
     * Passes false for positive-only, so zero attachments still give the formatted zero plural
     * instead of an empty string.
     */
    private String getAttachmentsFieldValue(BaseContext ctx) {
        return getCountFieldValue(ctx, R.plurals.image_s, getWorkOrder().getAttachmentsCount(), false);
    }

    /**
     * Shortcut that fixes the plural resource and positive-only mode. Used for the cost count and
     * the service-fee count.
     */
    private static String getCountFieldValue(BaseContext ctx, int parts) {
        return getCountFieldValue(ctx, R.plurals.wo_details_field_part_n, parts, true);
    }

    /**
     * Returns an empty string when the count is not positive and only positive counts are wanted.
     * For example, a count of 0 with true gives "", while a count of 0 with false formats the
     * plural with "0". Negative counts with false are formatted as given.
     */
    private static String getCountFieldValue(BaseContext ctx, int pluralsResId, int count, boolean onlyPositiveCount) {
        return count > 0 || !onlyPositiveCount ? ctx.getStringFromResId(pluralsResId, LS.formatInteger(count)) : "";
    }

    /**
     * Provider ID 0 maps to the self resource. Every other ID, positive or negative, maps to the
     * other resource.
     */
    public static String getProviderFieldValue(BaseContext ctx, int provId) {
        if (provId == 0) {
            return ctx.getStringFromResId(R.string.provider_self);
        } else {
            return ctx.getStringFromResId(R.string.provider_repr);
        }
    }

    /**
     * Appends the tip only when the session has warranties on and the item has a warranty. For
     * example, an 11-character label and a 5-character tip become 17 characters joined by a space.
     * The span covers positions 12 to 17, so only the tip gets the color.
     */
    public static Spannable getLabelWithWarrantyTip(BaseContext ctx, int nameResId, boolean hasWarranty) {
        String label = ctx.getStringFromResId(nameResId);
        String warrantyTip = ctx.getStringFromResId(R.string.wo_details_field_description_warranty_tip);
        // This uncolored spannable is what gets returned when the warranty condition fails.
        Spannable labelSpannable = new SpannableString(label);
        if (ctx.getSession().isWarranties() && hasWarranty) {
            label += " " + warrantyTip;
            int endPos = label.length();
            labelSpannable = new SpannableString(label);
            // The start is the end position minus the tip length, counted after the space was
            // added, so the space stays uncolored.
            labelSpannable.setSpan(new ForegroundColorSpan(-688089), endPos - warrantyTip.length(), endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return labelSpannable;
    }

    /**
     * Gathers the descriptor ID of every custom field on the order. It hands these IDs, the
     * requestor ID and the shared-fields flag to static data, which returns the metadata not yet
     * used. An order with no custom fields passes an empty array.
     */
    public static List<WOCustomFieldMetaData> loadMissingCustomFieldsMetaData(WorkOrder workOrder, DataSourceLoadingContext context) {
        List<WOCustomField> customFields = context.getWorkOrderManager().getWOCustomFields(workOrder);
        Integer[] customFieldIds = new Integer[customFields.size()];
        for (int i = 0; i < customFieldIds.length; i++) {
            customFieldIds[i] = customFields.get(i).getDescriptorId();
        }

        return context.getStaticData().getRemainingWOCustomFieldMetaData(customFieldIds, workOrder.getWonRequestorId(), workOrder.showSharedCustomFields());
    }

    public WODataSource getWoDataSource() {
        return _woDataSource;
    }

    @Override
    public DataHolder createEmptyDataHolder() {
        return new DataHolder();
    }

    /**
     * One-shot builder, created per load. It is an inner class so that its steps can call the
     * outer isReadOnly, helpers and permission checks. Most add methods append zero or one row.
     * The appointment and parent/children steps may add two, and the custom-field step any number,
     * so screen order equals call order.
     */
    public class FieldBuilder {
        private final WODataHolder _woDataHolder;
        private final DataSourceLoadingContext _loadingContext;

        private WorkOrder _workOrder;
        private Session _session;

        private StaticDataManager _staticData;
        private WorkOrderManager _woManager;

        /**
         * URL style handler fetched once in build. It is shared by the contact-address row and by
         * URL custom-field rows.
         */
        private UIFieldStyleHandler _urlStyleHandler;
        /**
         * Target list; it is created fresh in build, which returns it.
         */
        private List<WODetailsUIField> _fields;

        public FieldBuilder(WODataHolder woDataHolder, DataSourceLoadingContext loadingContext) {
            _woDataHolder = woDataHolder;
            _loadingContext = loadingContext;
        }

        /**
         * Caches the order, session, static data and manager before any add method runs. Every add
         * method reads these fields, so none may be called before build.
         */
        public List<WODetailsUIField> build() {
            _workOrder = _woDataHolder.getWorkOrder();
            _session = _loadingContext.getSession();
            _staticData = _loadingContext.getStaticData();
            _woManager = _loadingContext.getWorkOrderManager();

            _urlStyleHandler = KnownUIFieldStyleHandlers.getUrlHandler();
            _fields = new ArrayList<WODetailsUIField>();

            // Both branches call the same add methods in different orders; only the visit branch
            // adds the visit-count row.
            if (_workOrder.isVisit()) {
                addVisitWorkOrderFields();
            } else {
                addOrdinaryWorkOrderFields();
            }

            return _fields;
        }

        /**
         * Visit order puts the description, procedures and visit count near the top. Dates, costs
         * and custom fields come later.
         */
        private void addVisitWorkOrderFields() {
            addFlagField();
            addTypeField();
            addStatusField();
            addIsmStatusField();
            addWorkDescriptionField();
            addProceduresField();

            addVisitField();
            addCustomerField();
            addLocationField();
            addAddressField();

            addContactField();
            addContactAddressField();

            addAssigneeField();
            addSecondaryAssigneesField();

            addEquipmentField();
            addParentChildrenFields();

            addReasonField();
            addPriorityField();

            getAcknowledgeByField();
            addAppointmentFields();
            addOnSiteByDateOrCreationDateField();
            addDueDateField();

            addEstimateStatusField();
            addApprovalStatusField();

            addRefrigerantField();
            addPossibleWarrantyField();
            addVendorNteField();
            addCustomerNteField();
            addPoNumberField();
            addInternalCostsField();
            addServiceFeesField();

            addCustomFields();

            addNotesField();
            addAttachmentsField();
            addCompletionNote();
            addSignOffField();
            addActivityLogField();
        }

        /**
         * Ordinary order leads with flag, estimate, approval, type and work-plan rows, then
         * status, dates, customer and contact.
         */
        private void addOrdinaryWorkOrderFields() {
            addFlagField();
            addEstimateStatusField();
            addApprovalStatusField();
            addTypeField();
            addParentChildrenFields();
            
            addStatusField();
            addIsmStatusField();
            addReasonField();
            addPriorityField();
            
            getAcknowledgeByField();
            addAppointmentFields();
            addOnSiteByDateOrCreationDateField();
            addDueDateField();
            
            addCustomerField();
            addContactField();
            addContactAddressField();
            addLocationField();
            addAddressField();
                    
            addAssigneeField();
            addSecondaryAssigneesField();
            addWorkDescriptionField();
            addProceduresField();

            addEquipmentField();
            addRefrigerantField();
            addPossibleWarrantyField();
            addVendorNteField();
            addCustomerNteField();
            addPoNumberField();
            addInternalCostsField();
            addServiceFeesField();
            addCustomFields();
            
            addNotesField();
            addAttachmentsField();
            addCompletionNote();
            addSignOffField();
            addActivityLogField();
        }

        /**
         * Adds a row only for a flagged order and shows the flag icon. In read-only mode the row
         * has no key.
         */
        private void addFlagField() {
            if (getFlagFieldValue() != null) {
                _fields.add(new WODetailsUIField(
                        _loadingContext.getStringFromResId(R.string.wo_details_field_message),
                        _loadingContext.getString(getFlagFieldValue()),
                        isReadOnly() ? null : WODetailsType.FLAG,
                        R.drawable.flag));
            }
        }

        /**
         * Servers without multiple-flag support show only the latest reason's name. With support,
         * a count above one wraps the name in the count resource. For example, 3 flags give the
         * resource formatted with "3" and the name, while 1 flag gives the name alone.
         */
        private LS getFlagFieldValue() {
            // No flag information for a WO that isn't flagged
            if (!_woManager.isFlagged(_workOrder)) {
                return null;
            }

            if (!ServerVersionHelper.isMultipleFlagsSupported(_loadingContext.getSession().getServerVersion())) {
                return _staticData.getActionReasonOrUnknown(_woManager.getLatestFlagReasonId(_workOrder)).getDisplayableName();
            } else {
                int flagsCount = _woManager.getFlagsCount(_workOrder.getLocalId());
                LS reasonName = _staticData.getActionReasonOrUnknown(_woManager.getLatestFlagReasonId(_workOrder)).getDisplayableName();
                return flagsCount > 1 ? LS.fromResId(R.string.wo_details_field_flags_count_s,
                        LS.formatInteger(flagsCount), reasonName) : reasonName;
            }
        }

        /**
         * Skipped when the estimate state is Unknown. When the row is added, its key is always
         * set.
         */
        private void addEstimateStatusField() {
            if (EstimateState.Unknown != _workOrder.getEstimateState()) {
                _fields.add(new WODetailsUIField(
                        _loadingContext.getStringFromResId(R.string.wo_details_field_estimate_new),
                        _loadingContext.getString(_workOrder.getEstimateState().getDisplayableName()),
                        WODetailsType.ESTIMATE_STATUS, 0));
            }
        }

        /**
         * Needs both the approvals feature and at least one proposal on the order. The value is
         * the proposal status name.
         */
        private void addApprovalStatusField() {
            if (_session.isApprovals() && _workOrder.hasAnyProposal()) {
                _fields.add(new WODetailsUIField(
                        _loadingContext.getStringFromResId(R.string.wo_details_field_approval_status),
                        _loadingContext.getString(_workOrder.getProposalStatus().getDisplayableName()),
                        WODetailsType.PROPOSAL,
                        0));
            }
        }

        /**
         * Always added. The key is set only when the holder allows EDIT_TYPE.
         */
        private void addTypeField() {
            StaticData subType = _staticData.getSubTypeOrUnknown(_workOrder.getSubTypeId());
            _fields.add(new WODetailsUIField(
                    _loadingContext.getStringFromResId(R.string.wo_details_field_type),
                    _loadingContext.getString(subType.getDisplayableName()),
                    _woDataHolder.isOperationAllowed(WoOperationId.EDIT_TYPE) ? WODetailsType.TYPE : null,
                    0));
        }

        /**
         * Needs work-plan access. A parent ID above zero adds a parent row with an empty value. A
         * child count above zero adds a children row; for example, 2 children give the child
         * plural formatted with 2.
         */
        private void addParentChildrenFields() {
            if (_session.canAccessWorkPlan()) {
                if (_workOrder.getParentWoId() > 0) {
                    _fields.add(new WODetailsUIField(
                            _loadingContext.getStringFromResId(R.string.wo_details_field_work_plan_parent),
                            "",
                            WODetailsType.PARENT, 0));
                }

                int childsCount = _woManager.getChildWOsCount(_workOrder.getStorageId());
                if (childsCount > 0) {
                    _fields.add(new WODetailsUIField(
                            _loadingContext.getStringFromResId(R.string.wo_details_field_work_plan_node),
                            getCountFieldValue(_loadingContext, R.plurals.wo_details_field_work_plan_child_n, childsCount, true),
                            WODetailsType.CHILDREN, 0));
                }
            }
        }

        /**
         * Always added and never keyed; status changes are tracked separately by the holder's
         * status-edit flag.
         */
        private void addStatusField() {
            _fields.add(new WODetailsUIField(
                    _loadingContext.getStringFromResId(R.string.wo_details_field_status),
                    getColoredStatus(_loadingContext, _workOrder),
                    null, 0));
        }

        /**
         * Needs both a non-empty ISM status name and an ISM status other than NOT_APPLICABLE. The
         * row is never keyed.
         */
        private void addIsmStatusField() {
            if (!StringTools.isEmpty(_workOrder.getIsmStatusName()) && IsmStatus.NOT_APPLICABLE != _workOrder.getIsmStatus()) {
                _fields.add(new WODetailsUIField(
                        _loadingContext.getStringFromResId(R.string.wo_details_field_ism_status),
                        _workOrder.getIsmStatusName(),
                        null, 0));
            }
        }

        /**
         * Uses the two-argument constructor, so the reason row has no key or icon.
         */
        private void addReasonField() {
            if (_workOrder.hasLastActionReasonId()) {
                _fields.add(new WODetailsUIField(
                        _loadingContext.getStringFromResId(R.string.wo_details_field_reason_new),
                        _loadingContext.getString(_staticData.getActionReasonOrUnknown(_workOrder.getLastActionReasonId()).getDisplayableName())));
            }
        }

        /**
         * Always added with the priority's styled name. The key depends on EDIT_PRIORITY.
         */
        private void addPriorityField() {
            Priority p = _staticData.getPriorityOrUnknown(_workOrder.getPriorityId());
            _fields.add(new WODetailsUIField(
                    _loadingContext.getStringFromResId(R.string.wo_details_field_priority),
                    p.getStyledDisplayableName(_loadingContext),
                    _woDataHolder.isOperationAllowed(WoOperationId.EDIT_PRIORITY) ? WODetailsType.PRIORITY : null, 0));
        }

        /**
         * Adds a row only while the status is NEW and an acknowledge-by date is set. The color
         * helper compares the UTC acknowledge-by date with the UTC first pickup date. The key
         * depends on EDIT_SLA.
         */
        private void getAcknowledgeByField() {
            if (_workOrder.getStatus() == WorkOrder.Status.NEW && _workOrder.getAcknowledgeByDate() > 0) {
                LS acknowledgeByLS = DateTools.formatDateTimeRelative(_workOrder.getAcknowledgeByDate());
                AcknowledgeByDateColorHelper acknowledgeByDateHelper =
                        new AcknowledgeByDateColorHelper(_loadingContext, _workOrder.getStatus(),
                                _workOrder.getAcknowledgeByDateUtc(), _workOrder.getFirstPickupDateUtc());
                CharSequence acknowledgeByDateColored = acknowledgeByDateHelper.getColoredText(acknowledgeByLS);
                _fields.add(new WODetailsUIField(
                        _loadingContext.getStringFromResId(R.string.wo_details_field_acknowledge_by_new),
                        acknowledgeByDateColored,
                        _woDataHolder.isOperationAllowed(WoOperationId.EDIT_SLA) ? WODetailsType.ACKNOWLEDGE_BY_DATE : null, 0));
            }
        }

        /**
         * Always adds two rows, the appointment type and the scheduled start, both keyed
         * APPOINTMENT under the same EDIT_APPOINTMENT check.
         */
        private void addAppointmentFields() {
            String appointmentType = _loadingContext.getString((_workOrder.getPteType().getDisplayableName()));
            _fields.add(new WODetailsUIField(
                    _loadingContext.getStringFromResId(R.string.wo_details_field_appointment_new),
                    appointmentType,
                    _woDataHolder.isOperationAllowed(WoOperationId.EDIT_APPOINTMENT) ? WODetailsType.APPOINTMENT : null, 0));

            LS appointment = DateTools.formatDateTimeRelative(_workOrder.getScheduleStartDate());
            _fields.add(new WODetailsUIField(
                    _loadingContext.getStringFromResId(R.string.wo_details_field_scheduled_on_new),
                    _loadingContext.getString(appointment),
                    _woDataHolder.isOperationAllowed(WoOperationId.EDIT_APPOINTMENT) ? WODetailsType.APPOINTMENT : null, 0));
        }

        /**
         * Always added, whatever the date value. The color helper compares the UTC on-site-by date
         * with the UTC first start date. The key depends on EDIT_SLA.
         */
        private void addOnSiteByDateOrCreationDateField() {
            LS onSiteByDate = DateTools.formatDateTimeRelative(_workOrder.getOnSiteByDate());
            OnSiteByDateColorHelper onSiteByDateHelper =
                    new OnSiteByDateColorHelper(_loadingContext, _workOrder.getStatus(),
                            _workOrder.getOnSiteByDateUtc(), _workOrder.getFirstStartDateUtc());
            CharSequence onSiteByDateColored = onSiteByDateHelper.getColoredText(onSiteByDate);
            _fields.add(new WODetailsUIField(
                    _loadingContext.getStringFromResId(R.string.wo_details_field_on_site_by_new),
                    onSiteByDateColored,
                    _woDataHolder.isOperationAllowed(WoOperationId.EDIT_SLA) ? WODetailsType.ON_SITE_BY_DATE : null, 0));
        }

        /**
         * Same pattern as the on-site row, except the color helper compares the UTC due date with
         * the UTC last complete date.
         */
        private void addDueDateField() {
            LS dueDate = DateTools.formatDateTimeRelative(_workOrder.getDueDate());
            DueByDateColorHelper dueByDateHelper =
                    new DueByDateColorHelper(_loadingContext, _workOrder.getStatus(),
                            _workOrder.getDueDateUtc(), _workOrder.getLastCompleteDateUtc());
            CharSequence dueDateColored = dueByDateHelper.getColoredText(dueDate);
            _fields.add(new WODetailsUIField(
                    _loadingContext.getStringFromResId(R.string.wo_details_field_due_new),
                    dueDateColored,
                    _woDataHolder.isOperationAllowed(WoOperationId.EDIT_SLA) ? WODetailsType.DUE_DATE : null, 0));
        }

        /**
         * Added when a customer name exists or the customer may be edited. Whenever the row is
         * added it is keyed CUSTOMER, even if only the name condition held.
         */
        private void addCustomerField() {
            if (!StringTools.isEmpty(_workOrder.getCustomerName()) ||
                    (_woDataHolder.isOperationAllowed(WoOperationId.EDIT_CUSTOMER))) {
                _fields.add(
                        new WODetailsUIField(
                                _loadingContext.getStringFromResId(R.string.wo_details_field_customer),
                                _workOrder.getCustomerName(),
                                WODetailsType.CUSTOMER, 0));
            }
        }

        /**
         * Always added, with an empty value when there is no name. It is keyed when a contact ID
         * exists or the contact may be edited.
         */
        private void addContactField() {
            String contactName = _workOrder.getContactName();
            _fields.add(new WODetailsUIField(
                    _loadingContext.getStringFromResId(R.string.wo_details_field_contact),
                    StringTools.isEmpty(contactName) ? "" : contactName,
                    (_workOrder.getContactId() > 0 || _woDataHolder.isOperationAllowed(WoOperationId.EDIT_CONTACT)) ?
                            WODetailsType.CONTACT_NAME : null, 0));
        }

        /**
         * An address the contact helper can handle gets both the key and the URL style. Otherwise
         * the row is keyed only when the contact may be edited, and it never gets the style.
         */
        private void addContactAddressField() {
            String address = _workOrder.getContactAddress();
            boolean isContactAddressValid = UIContactAtHelper.canHandleContactAt(address);
            _fields.add(new WODetailsUIField(
                    _loadingContext.getStringFromResId(R.string.wo_details_field_phone),
                    StringTools.isEmpty(address) ? "" : address,
                    isContactAddressValid || _woDataHolder.isOperationAllowed(WoOperationId.EDIT_CONTACT) ?
                            WODetailsType.CONTACT_INFO : null,
                    isContactAddressValid ? _urlStyleHandler : null
            ));
        }

        /**
         * Two-argument constructor, so there is no key and no icon.
         */
        private void addLocationField() {
            _fields.add(new WODetailsUIField(
                    _loadingContext.getStringFromResId(R.string.wo_details_field_location),
                    _workOrder.getLocation()));
        }

        /**
         * The key is set only for a non-empty address; an empty one shows "" with no key.
         */
        private void addAddressField() {
            _fields.add(new WODetailsUIField(
                    _loadingContext.getStringFromResId(R.string.wo_details_field_address_new),
                    !StringTools.isEmpty(_workOrder.getAddress()) ? _workOrder.getAddress() : "",
                    !StringTools.isEmpty(_workOrder.getAddress()) ?
                            WODetailsType.LOCATION_ADDRESS : null, 0));
        }

        /**
         * An unassigned order shows the unassigned text and is keyed only if assignment may be
         * edited. An assigned order is always keyed EMPLOYEE_ASSIGNED.
         */
        private void addAssigneeField() {
            if (_workOrder.isUnassigned()) {
                _fields.add(new WODetailsUIField(
                        _loadingContext.getStringFromResId(R.string.wo_details_field_employee),
                        _loadingContext.getStringFromResId(R.string.wo_assignee_unassigned),
                        _woDataHolder.canEditAssignment() ? WODetailsType.EMPLOYEE_UNASSIGNED : null, 0));
            } else {
                String assigneeName = _workOrder.getEmployeeName();
                // Provider-assigned orders get the provider text after a semicolon. For example,
                // with provider ID 0 the value is the employee name, "; ", and the self resource.
                if (_workOrder.isAssignedToProvider()) {
                    assigneeName += "; " + WODetailsDataSource.getProviderFieldValue(_loadingContext, _workOrder.getProviderWonId());
                }
                _fields.add(new WODetailsUIField(
                        _loadingContext.getStringFromResId(R.string.wo_details_field_employee),
                        assigneeName,
                        WODetailsType.EMPLOYEE_ASSIGNED, 0));
            }
        }

        /**
         * Never shown for provider-assigned or unassigned orders. Otherwise it needs secondary
         * assignees or the right to edit or add them. Passing "" makes a zero count show an empty
         * value.
         */
        private void addSecondaryAssigneesField() {
            if (!_workOrder.isAssignedToProvider() && !_workOrder.isUnassigned()
                    && (_workOrder.getSecondaryAssigneesCount() > 0 || _woDataHolder.canEditAssignment()
                    || _woDataHolder.canAddSecondaryAssignee())) {
                _fields.add(new WODetailsUIField(
                        _loadingContext.getStringFromResId(R.string.wo_details_field_secondaries),
                        _loadingContext.getString(getSecondaryAssigneeValue(_workOrder, "")),
                        WODetailsType.SECONDARY_ASSIGNEE, 0));
            }
        }

        /**
         * Label gets the warranty tip when the order has an active warranty item. The row is
         * always keyed LINE_ITEMS.
         */
        private void addWorkDescriptionField() {
            _fields.add(new WODetailsUIField(
                    WODetailsDataSource.getLabelWithWarrantyTip(_loadingContext, R.string.wo_details_field_description_new, _workOrder.hasActiveWarrantyItem()),
                    _workOrder.getDescription(),
                    WODetailsType.LINE_ITEMS, 0));
        }

        /**
         * Needs the procedures feature and at least one non-deleted procedure. One procedure shows
         * its possibly colored label. Two or more show a fixed resource text without a count.
         */
        private void addProceduresField() {
            List<WOProcedure> procedures = _workOrder.getNonDeletedProcedures();
            if (_session.isProceduresAndWorkTemplates() && !procedures.isEmpty()) {
                if (procedures.size() == 1) {
                    WOProcedure wop = _workOrder.getFirstProcedure();
                    _fields.add(new WODetailsUIField(
                            _loadingContext.getStringFromResId(R.string.wo_details_field_procedures),
                            getColoredProcedureLabel(_loadingContext, wop),
                            WODetailsType.PROCEDURES, 0));
                } else {
                    _fields.add(new WODetailsUIField(
                            _loadingContext.getStringFromResId(R.string.wo_details_field_procedures),
                            _loadingContext.getStringFromResId(R.string.wo_details_field_procedures_n),
                            WODetailsType.PROCEDURES, 0));
                }
            }
        }

        /**
         * Value counts non-deleted equipment. The row is keyed when the order is editable or when
         * there is equipment to view.
         */
        private void addEquipmentField() {
            _fields.add(new WODetailsUIField(
                    _loadingContext.getStringFromResId(R.string.wo_details_field_equipment),
                    WODetailsDataSource.getEquipmentsFieldValue(_loadingContext, _workOrder),
                    (!isReadOnly() || OnEquipmentUpdateAction.hasEquipmentsToView(_workOrder)) ?
                            WODetailsType.EQUIPMENT : null, 0));
        }

        /**
         * Needs refrigerant turned on for the session or the order, plus either edit rights or at
         * least one transaction. The key is dropped for read-only orders even when transactions
         * exist.
         */
        private void addRefrigerantField() {
            if ((_session.isRefrigerant() || _workOrder.isWonRefrigerantEnabled()) &&
                    (canEditRefrigerantTransactions(_loadingContext.getSession(), _workOrder) || _workOrder.getRefrigerantTransactionsCount() > 0)) {
                _fields.add(new WODetailsUIField(
                        _loadingContext.getStringFromResId(R.string.wo_details_field_refrigerants_new),
                        WODetailsDataSource.getRefrigerantFieldValue(_loadingContext, _workOrder),
                        isReadOnly() ? null : WODetailsType.REFRIGERANT, 0));
            }
        }

        /**
         * Shows Yes or No from the possible-warranty flag. Editing is gated by EDIT_DESCRIPTION.
         */
        private void addPossibleWarrantyField() {
            _fields.add(new WODetailsUIField(
                    _loadingContext.getStringFromResId(R.string.wo_details_field_possible_warranty),
                    _loadingContext.getString(YesNo.fromBoolean(_workOrder.isPossiblyCoveredByWarranty()).getDisplayableName()),
                    _woDataHolder.isOperationAllowed(WoOperationId.EDIT_DESCRIPTION) ? WODetailsType.WARRANTY : null, 0));
        }

        /**
         * Shown only with the vendor NTE view permission. Orders that are not real show a note
         * resource instead of money.
         */
        private void addVendorNteField() {
            if (_session.canViewVendorNTE()) {
                _fields.add(new WODetailsUIField(
                        _loadingContext.getStringFromResId(R.string.wo_details_field_vendor_nte),
                        _loadingContext.getString(getVendorNte(_workOrder)),
                        _woDataHolder.isOperationAllowed(WoOperationId.EDIT_PROVIDER_NTE) ? WODetailsType.VENDOR_NTE : null, 0));
            }
        }

        /**
         * Shown only with the customer NTE view permission. The key is gated by the same
         * EDIT_PROVIDER_NTE operation as the vendor row.
         */
        private void addCustomerNteField() {
            if (_session.canViewCustomerNTE()) {
                _fields.add(new WODetailsUIField(
                        _loadingContext.getStringFromResId(R.string.wo_details_field_customer_nte),
                        _loadingContext.getString(getCustomerNte(_workOrder)),
                        _woDataHolder.isOperationAllowed(WoOperationId.EDIT_PROVIDER_NTE) ? WODetailsType.CUSTOMER_NTE : null, 0));
            }
        }

        /**
         * Always added. The key needs a writable order and create-and-edit permission.
         */
        private void addPoNumberField() {
            String poNumber = StringTools.isEmpty(_workOrder.getPoNumber()) ? "" : _workOrder.getPoNumber();
            _fields.add(new WODetailsUIField(
                    _loadingContext.getStringFromResId(R.string.wo_details_field_po_number),
                    poNumber,
                    canEditItemAndCreateWo(_session) ? WODetailsType.PO_NUMBER : null, 0));
        }

        /**
         * The value is the positive-only cost count, so zero costs show "". The row is keyed when
         * the order is editable or costs exist.
         */
        private void addInternalCostsField() {
            _fields.add(new WODetailsUIField(
                    _loadingContext.getStringFromResId(R.string.wo_details_field_internal_costs),
                    getCountFieldValue(_loadingContext, _workOrder.getAllCostsCount()),
                    ((!isReadOnly() || _workOrder.getAllCostsCount() > 0)) ?
                            WODetailsType.ALL_COSTS : null, 0));
        }

        /**
         * Needs both service-fee access and customer invoicing. Rate visibility picks a money
         * total in the order's currency or a count of non-deleted fees. The key is dropped only
         * when the order is read-only and has no fees.
         */
        private void addServiceFeesField() {
            if (_session.canSeeAndEditServiceFees() && _session.isCustomerInvoice()) {
                String serviceFees;
                if (_session.canSeeServiceFeeRates()) {
                    serviceFees = _loadingContext.getString(
                            LS.formatMoney(_workOrder.getServiceFeesTotal(), _workOrder.getCurrencyContext()));
                } else {
                    serviceFees = getCountFieldValue(_loadingContext, _workOrder.getNonDeletedServiceFees().size());
                }
                _fields.add(new WODetailsUIField(
                        _loadingContext.getStringFromResId(R.string.wo_details_field_service_fees),
                        serviceFees,
                        isReadOnly() && (_workOrder.getNonDeletedServiceFees().isEmpty()) ?
                                null : WODetailsType.SERVICE_FEES, 0));
            }
        }

        /**
         * Rows are built into their own list, sorted, then appended, so custom fields always come
         * as one block after the fixed rows.
         */
        private void addCustomFields() {
            List<WODetailsUIField> customFields = new ArrayList<WODetailsUIField>();
            addNoneEmptyCustomFields(customFields, _workOrder.showSharedCustomFields());
            // Non-shared fields first, then by sort order
            Collections.sort(customFields, new Comparator<WODetailsUIField>() {
                @Override
                public int compare(WODetailsUIField field1, WODetailsUIField field2) {
                    // Boolean.compare orders false before true. For example, non-shared fields
                    // with sort orders 5 and 2 and a shared field with 1 come out as 2, 5, 1.
                    // Collections.sort is stable, so equal pairs keep their build order.
                    int boolCompare = Boolean.compare(field1.isShared(), field2.isShared());
                    if (boolCompare != 0) {
                        return boolCompare;
                    }
                    return field1.getSortOrder() < field2.getSortOrder() ? -1 : (field1.getSortOrder() == field2.getSortOrder() ? 0 : 1);
                }
            });
            _fields.addAll(customFields);
        }

        /**
         * Relies on the metadata array being index-aligned with the field array, since entry i of
         * each is read together. Deleted metadata is skipped. So is shared metadata when shared
         * fields are hidden. The server ID of each shown shared field is recorded so the
         * placeholder pass below does not add it twice.
         */
        private void addNoneEmptyCustomFields(List<WODetailsUIField> target, boolean showShared) {
            List<WOCustomField> woCustomFields = _woManager.getWOCustomFields(_workOrder);
            WOCustomField[] woCustomArray = new WOCustomField[woCustomFields.size()];
            // Sized array, so toArray fills it and returns it.
            WOCustomField[] woCustomFieldsNonEmpty = woCustomFields.toArray(woCustomArray);
            WOCustomFieldMetaData[] woCustomFieldsMetaData = _staticData.queryWOCustomFieldsMetaData(woCustomFieldsNonEmpty);
            List<Integer> customKnownIds = new ArrayList<Integer>();
            if (woCustomFieldsNonEmpty.length > 0) {
                for (int i = 0; i < woCustomFieldsNonEmpty.length; i++) {
                    if (woCustomFieldsMetaData[i].isDeleted() || (woCustomFieldsMetaData[i].isShared() && !showShared)) {
                        continue;
                    }
                    if (woCustomFieldsMetaData[i].isShared()) {
                        // Recorded only for shared fields, because only shared metadata is checked
                        // against this list later.
                        customKnownIds.add(woCustomFieldsMetaData[i].getServerId());
                    }

                    CustomFieldType dataType = woCustomFieldsMetaData[i].getOriginalDataType();
                    CustomFieldMetaDataHolder metaDataHolder = new CustomFieldMetaDataHolder(woCustomFieldsMetaData[i], _workOrder.getCurrencyContext());
                    String displayableValue = _loadingContext.getString(metaDataHolder.getDisplayableValue(woCustomFieldsNonEmpty[i].getValue(), true));
                    String displayableName = _loadingContext.getString(woCustomFieldsMetaData[i].getDisplayableName());
                    WODetailsUIField woDetailField;
                    // URL fields are always keyed CUSTOM_URL and styled, even in read-only mode.
                    // Other fields are keyed CUSTOM only when neither the order nor the field is
                    // read-only and the type is not UNKNOWN.
                    if (dataType == CustomFieldType.URL) {
                        woDetailField = new WODetailsUIField(displayableName, displayableValue,
                                WODetailsType.CUSTOM_URL,
                                _urlStyleHandler,
                                woCustomFieldsMetaData[i].isShared() ? R.drawable.ic_share : 0,
                                woCustomFieldsNonEmpty[i], woCustomFieldsMetaData[i]);
                    } else {
                        woDetailField = new WODetailsUIField(
                                displayableName, displayableValue,
                                (!isReadOnly() && !woCustomFieldsMetaData[i].isReadOnly() && (dataType != CustomFieldType.UNKNOWN))
                                        ? WODetailsType.CUSTOM : null, null,
                                woCustomFieldsMetaData[i].isShared() ? R.drawable.ic_share : 0,
                                woCustomFieldsNonEmpty[i], woCustomFieldsMetaData[i]);
                    }
                    target.add(woDetailField);
                }
            }

            // With shared fields hidden there is nothing more to add, so the placeholder pass is
            // skipped.
            if (!showShared) {
                return;
            }

            // Shared fields without a value on this WO are shown with a placeholder
            if (_workOrder.getWonRequestorId() > 0) {
                // Looks up read-only shared metadata for the order's requestor. Each entry whose
                // server ID was not already shown gets an unkeyed row with a double-dash value,
                // the share icon and no custom-field object.
                List<WOCustomFieldMetaData> priceSearchFields =
                        _staticData.queryReadOnlySharedWOCustomFieldsMetaData(_workOrder.getWonRequestorId());
                for (WOCustomFieldMetaData md : priceSearchFields) {
                    if (!customKnownIds.contains(md.getServerId())) {
                        WODetailsUIField emptySharedCustomField = new WODetailsUIField(
                                _loadingContext.getString(md.getDisplayableName()),
                                _loadingContext.getString(LS.DOUBLE_DASH),
                                null, null, R.drawable.ic_share, null, md);
                        target.add(emptySharedCustomField);
                    }
                }
            }
        }

        /**
         * The value comes from getNotesFieldValue. The row is keyed when the order is editable or
         * any displayable note exists.
         */
        private void addNotesField() {
            List<WONote> displayableNotes = _workOrder.getAllSortedDisplayableNotes();
            _fields.add(new WODetailsUIField(
                    _loadingContext.getStringFromResId(R.string.wo_details_field_notes_new),
                    getNotesFieldValue(_loadingContext),
                    !isReadOnly() || !displayableNotes.isEmpty() ?
                            WODetailsType.NOTES : null, 0));
        }

        /**
         * Keyed only when the order has attachments; a zero count still shows its text.
         */
        private void addAttachmentsField() {
            _fields.add(new WODetailsUIField(
                    _loadingContext.getStringFromResId(R.string.wo_details_field_attachments),
                    getAttachmentsFieldValue(_loadingContext),
                    _workOrder.getAttachmentsCount() > 0 ? WODetailsType.ATTACHMENTS : null, 0));
        }

        /**
         * Text is shortened to at most 100 characters by the smart-truncate helper. The row is
         * keyed when the note may be edited or it already has text.
         */
        private void addCompletionNote() {
            String completionNoteText = _workOrder.getCompletionNoteText();
            _fields.add(new WODetailsUIField(
                    _loadingContext.getStringFromResId(R.string.wo_details_field_completion_note),
                    StringTools.truncateCharSequenceSmart(completionNoteText, 100),
                    _woDataHolder.isOperationAllowed(WoOperationId.EDIT_COMPLETION_NOTE) ||
                            !StringTools.isEmpty(completionNoteText) ? WODetailsType.COMPLETION_NOTE : null, 0));

        }

        /**
         * The signer's name shows only when a signature exists. The row is keyed when signing is
         * allowed or a signature exists.
         */
        private void addSignOffField() {
            _fields.add(new WODetailsUIField(
                    _loadingContext.getStringFromResId(R.string.wo_details_field_signature),
                    _workOrder.hasSignature() ? _workOrder.getSignatureName() : "",
                    _woDataHolder.isOperationAllowed(WoOperationId.ADD_SIGNATURE) || _workOrder.hasSignature() ?
                            WODetailsType.SIGN_OFF : null, 0));
        }

        /**
         * Needs action-log access. The value is empty, so the row works only as an entry point.
         */
        private void addActivityLogField() {
            if (_session.canAccessActionLog()) {
                _fields.add(new WODetailsUIField(
                        _loadingContext.getStringFromResId(R.string.wo_details_field_action_new),
                        "",
                        WODetailsType.ACTION_LOG, 0));
            }
        }

        /**
         * For example, 2 done out of 5 format the done-total resource with 2 and 5, while a total
         * of -1 shows just "2".
         */
        private void addVisitField() {
            if (_workOrder.isVisit()) {
                int done = _workOrder.getVisitsCount();
                int total = _workOrder.getMaxVisitsCount();
                // A total of -1 means no visit limit
                _fields.add(new WODetailsUIField(
                        _loadingContext.getStringFromResId(R.string.wo_details_field_visit),
                        total != -1 ? _loadingContext.getStringFromResId(R.string.visit_done_total,
                                LS.formatInteger(done), LS.formatInteger(total)) :
                                LS.formatInteger(done).toString(_loadingContext.getAndroidContext())));
            }
        }
    }


    /**
     * Read-only orders can never change status. Otherwise the answer is whether ActionManager
     * offers at least one action for this order.
     */
    private boolean calcCanEditStatus(BaseContext ctx, WorkOrder workOrder) {
        if (isReadOnly()) {
            return false;
        } else {
            return !ActionManager.getActions(ctx, workOrder).isEmpty();
        }
    }

    /**
     * Needs a writable order and the session's refrigerant edit permission.
     */
    private boolean canEditRefrigerantTransactions(Session session, WorkOrder workOrder) {
        return !isReadOnly() && session.canEditRefrigerantTransactions();
    }

    /**
     * Needs a writable order and the session's create-and-edit permission. It gates the PO number
     * key.
     */
    private boolean canEditItemAndCreateWo(Session session) {
        return !isReadOnly() && session.hasCreateAndEditWoPermission();
    }

    /**
     * An order that is not real shows a fixed note resource. A real one shows the vendor NTE as
     * money in its currency.
     */
    private LS getVendorNte(WorkOrder workOrder) {
        if (!workOrder.isRealWo()) {
            return LS.fromResId(R.string.wo_details_new_wo_cost_note);
        }
        return LS.formatMoney(workOrder.getVendorNte(), workOrder.getCurrencyContext());
    }

    /**
     * Same rule as getVendorNte, applied to the customer NTE amount.
     */
    private LS getCustomerNte(WorkOrder workOrder) {
        if (!workOrder.isRealWo()) {
            return LS.fromResId(R.string.wo_details_new_wo_cost_note);
        }
        return LS.formatMoney(workOrder.getCustomerNte(), workOrder.getCurrencyContext());
    }
}
