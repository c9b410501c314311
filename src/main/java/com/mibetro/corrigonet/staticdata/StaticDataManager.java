/*
 * Answers lookups of locally stored reference records such as priorities, subtypes, labor codes,
 * dispositions, custom-field metadata, locales and currencies, building queries through a database
 * helper and returning entity objects, lists, maps or arrays. Most public methods funnel into a
 * few private helpers: getItem/getItemOrUnknown fetch one row by server id and substitute a
 * placeholder when it is absent, getAll applies a SortBy ordering and runs a builder,
 * getAllHavingCurrent keeps a picker's current value visible, and getAllByIds resolves id arrays
 * index by index. UI filters become WHERE clauses in createQueryBuilder before callers append
 * their own conditions. Only the context and helper are kept as state, and nothing is cached, so
 * every call queries again.
 */
package com.mibetro.corrigonet.staticdata;

import com.mibetro.common.Tools;
import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.datasources.filters.DataFilterImpl;
import com.mibetro.common.ui.datasources.filters.DataFilterUtils;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.action.Action;
import com.mibetro.corrigonet.asset.AssetType;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.timecard.TimeCardItem;
import com.mibetro.corrigonet.timecard.TimeCardWoLaborItem;
import com.mibetro.corrigonet.ui.wo.refrigerant.RefrigerantTransactionTypeEnum;
import com.mibetro.corrigonet.wo.CostCategory;
import com.mibetro.corrigonet.wo.WOCustomField;
import com.mibetro.corrigonet.wo.WOItem;
import com.mibetro.corrigonet.wo.WOLaborCost;
import com.mibetro.corrigonet.wo.WOProcedure;
import com.mibetro.corrigonet.wo.WOType;
import com.mibetro.corrigonet.wo.WorkOrder;

import mibetro.enterprise.database.orm.QueryBuilder;
import mibetro.enterprise.database.orm.StatementBuilder;
import mibetro.enterprise.database.orm.Where;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class StaticDataManager {
    private static final String TAG = "StaticDataManager";

    /**
     * Selects the column used by the private getAll(qb, sortBy): Id orders by serverId, DisplayAs
     * by displayableName, Order by sortOrder, all ascending and case-insensitive; None adds no
     * ordering.
     */
    public enum SortBy { Id, DisplayAs, Order, None }

    /**
     * Supplies workflow settings, the session, the database helper, string resolution and UI
     * filter translation to the query methods.
     */
    private final MibetroContext _context;
    /**
     * Wraps the context's database helper and serves every DAO and query builder here except the
     * one in getProcedureStepConstraints.
     */
    private final StaticDataDbHelper _helper;

    public StaticDataManager(final MibetroContext context) {
        _context = context;
        _helper = new StaticDataDbHelper(context.getDBHelper());
    }

    public SubType getSubTypeOrUnknown(final int subTypeId) {
        return getItemOrUnknown(subTypeId, SubType.class);
    }

    public Disposition getDispositionOrUnknown(final int dispositionId) {
        return getItemOrUnknown(dispositionId, Disposition.class);
    }

    /**
     * Workflow settings are stored as a single row with server id 1; returns null rather than a
     * placeholder if that row is missing.
     */
    public WorkflowSettings getWorkflowSettings() {
        return getItem(1, WorkflowSettings.class);
    }

    public RepairCode getRepairCodeOrUnknown(final int repairCodeId) {
        return getItemOrUnknown(repairCodeId, RepairCode.class);
    }

    /**
     * Uses the raw lookup, not the OrUnknown variant, so a missing code gives false instead of a
     * placeholder.
     */
    public boolean hasLaborCode(final int laborCodeServerId) {
        return (getItem(laborCodeServerId, LaborCode.class) != null);
    }

    public LaborCode getLaborCodeOrUnknown(final int laborCodeServerId) {
        return getItemOrUnknown(laborCodeServerId, LaborCode.class);
    }

    public Priority getPriorityOrUnknown(final int priorityId) {
        return getItemOrUnknown(priorityId, Priority.class);
    }

    public ActionReason getActionReasonOrUnknown(final int actionReasonId) {
        return getItemOrUnknown(actionReasonId, ActionReason.class);
    }

    public Specialty getSpecialtyOrUnknown(final int specialtyId) {
        return getItemOrUnknown(specialtyId, Specialty.class);
    }

    public ProcedureException getProcedureListExceptionOrUnknown(final int exceptionId) {
        return getItemOrUnknown(exceptionId, ProcedureException.class);
    }

    public RefrigerantTransactionType getRefrigerantTransactionTypeOrUnknown(final int transactionTypeId) {
        return getItemOrUnknown(transactionTypeId, RefrigerantTransactionType.class);
    }

    public TestingMethod getTestingMethodOrUnknown(final int methodId) {
        return getItemOrUnknown(methodId, TestingMethod.class);
    }

    /**
     * Server id 0 means no specialty is set and maps to one fixed localized resource; any other
     * id, even one missing from storage, goes through the placeholder lookup.
     */
    public LS getSpecialtyDisplayableName(final int specialtyId) {
        if (specialtyId == 0) {
            return LS.fromResId(2131822307);
        }
        return getSpecialtyOrUnknown(specialtyId).getDisplayableName();
    }

    public InternalCostsStatus getCostsStatusOrUnknown(final int costsStatusId) {
        return getItemOrUnknown(costsStatusId, InternalCostsStatus.class);
    }

    public AssetModelType getAssetModelTypeOrUnknown(final int permissionId) {
        return getItemOrUnknown(permissionId, AssetModelType.class);
    }

    /**
     * UI filters are applied first, then Community models are always excluded; with equipmentOnly
     * the extra eq on Equipment narrows the result to that single type.
     */
    public List<AssetModelType> getAssetModelTypesForFilter(final List<DataFilterImpl<?>> uiFilters, boolean equipmentOnly) {
        QueryBuilder<AssetModelType, Integer> qb = createQueryBuilder(AssetModelType.class, uiFilters);
        qb.andWhere().ne("modelType", AssetType.Community);
        if(equipmentOnly){
        	qb.andWhere().eq("modelType", AssetType.Equipment);
        }
        return getAll(qb, SortBy.DisplayAs);
    }

    public List<WONService> getWONServices() {
        return getAll(WONService.class, SortBy.DisplayAs);
    }

    public List<Priority> getPriorities() {
        return getAll(Priority.class, SortBy.DisplayAs);
    }

    /**
     * Unlike the listing helpers for removable types, this query adds no isDeleted condition.
     */
    public List<Priority> getEmergencyPriorities() {
        QueryBuilder<Priority, Integer> qb = _helper.queryBuilder(Priority.class);
        qb.where().eq("isEmergency", true);
        return getAll(qb, SortBy.DisplayAs);
    }

    /**
     * Subtype lists by work-order type go straight to the helper's builder, so no UI filters or
     * isDeleted condition apply; results are sorted by display name.
     */
    public List<SubType> getPmRmSubTypes() {
        QueryBuilder<SubType, Integer> qb = _helper.queryBuilder(SubType.class);
        qb.where().eq("type", WOType.PmRm);
        return getAll(qb, SortBy.DisplayAs);
    }

    public List<SubType> getRequestSubTypes() {
        QueryBuilder<SubType, Integer> qb = _helper.queryBuilder(SubType.class);
        qb.where().eq("type", WOType.Request);
        return getAll(qb, SortBy.DisplayAs);
    }

    public List<SubType> getTurnSubTypes() {
        QueryBuilder<SubType, Integer> qb = _helper.queryBuilder(SubType.class);
        qb.where().eq("type", WOType.Turn);
        return getAll(qb, SortBy.DisplayAs);
    }

    public List<Specialty> getSpecialties() {
        return getAll(Specialty.class, StaticDataManager.SortBy.DisplayAs);
    }

    public List<SpecialtyGroup> getSpecialtyGroups() {
        return getAll(SpecialtyGroup.class, StaticDataManager.SortBy.DisplayAs);
    }

    /**
     * For an id with no stored row, the answer comes from the placeholder object's isReadOnly.
     */
    public boolean isCostsStatusReadOnly(final int costsStatusId) {
        return getItemOrUnknown(costsStatusId, InternalCostsStatus.class).isReadOnly();
    }

    /**
     * Deleted statuses are always dropped; when role filtering is on, only rows flagged
     * isRoleEnabled remain as well.
     */
    public List<InternalCostsStatus> getAllowedCostsStatuses(final boolean isRoleFilteringEnabled) {
        final QueryBuilder<InternalCostsStatus, Integer> qb = _helper.queryBuilder(InternalCostsStatus.class);
        qb.where().eq("isDeleted", false);
        if (isRoleFilteringEnabled) {
            qb.andWhere().eq("isRoleEnabled", true);
        }
        return getAll(qb, SortBy.DisplayAs);
    }

    public boolean isVendorInvoiceStatusReadOnly(final int vendorInvoiceStatusId) {
        return getItemOrUnknown(vendorInvoiceStatusId, VendorInvoiceStatus.class).isReadOnly();
    }

    /**
     * Ordered by sortOrder rather than name, and the current exception is kept in the list even if
     * deleted or missing (see getAllHavingCurrent).
     */
    public List<ProcedureException> getProcedureListExceptions(final int currentExceptionId) {
        return getAllHavingCurrent(ProcedureException.class, currentExceptionId, StaticDataManager.SortBy.Order);
    }

    /**
     * Keeps only non-deleted subtypes whose type is one of the given types, on top of whatever the
     * UI filters allow.
     */
    public List<SubType> getCreateWizardSubTypes(final Collection<WOType> types, final List<DataFilterImpl<?>> uiFilters) {
        QueryBuilder<SubType, Integer> qb = createQueryBuilder(SubType.class, uiFilters);
        qb.andWhere().in("type", types).and().eq("isDeleted", Boolean.FALSE);
        return getAll(qb, SortBy.DisplayAs);
    }

    /**
     * Reasons must belong to the given action request type and be neither hidden nor deleted; for
     * the set-flag action they must also be active.
     */
    public List<ActionReason> getActionReasons(String requestType, List<DataFilterImpl<?>> uiFilters) {
        QueryBuilder<ActionReason, Integer> qb = createQueryBuilder(ActionReason.class, uiFilters);
        qb.andWhere().eq("action", requestType).and().eq("hidden", false).and()
            .eq("isDeleted", false);
        if (Action.SET_FLAG.getRequestType().equals(requestType)) {
            qb.andWhere().eq("isActive", true);
        }
        return getAll(qb, SortBy.DisplayAs);
    }

    /**
     * A specialty counts as a provider specialty when its wonServiceId is greater than zero.
     */
    public List<Specialty> getProviderSpecialties(final List<DataFilterImpl<?>> uiFilters) {
        QueryBuilder<Specialty, Integer> qb = createQueryBuilder(Specialty.class, uiFilters);
        qb.andWhere().gt("wonServiceId", 0).and().eq("isDeleted", false);
        return getAll(qb, SortBy.DisplayAs);
    }

    /**
     * Root repair codes are the ones stored with parentId 0; children are fetched level by level
     * through getRepairCodes.
     */
    public List<RepairCode> getRootRepairCodes() {
        return getRepairCodes(0);
    }

    public List<RepairCode> getRepairCodes(final int parentId) {
        final QueryBuilder<RepairCode, Integer> qb = _helper.queryBuilder(RepairCode.class);
        qb.where().eq("parentId", parentId).and().eq("isDeleted", Boolean.FALSE);
        return getAll(qb, SortBy.DisplayAs);
    }

    /**
     * Because the time-card default time code is prepended when it is not among the shortcuts, the
     * result can hold topCount + 1 entries, e.g. 5 shortcuts plus the default gives 6.
     */
    public List<LaborCode> getTopShortcutLaborCodesWithDefault(final int topCount) {
        return getLaborCodesWithDefault(getTopShortcutLaborCodes(topCount),
                getDefaultLaborCode(LaborCode.LoadMode.TimeCardOnly));
    }

    /**
     * Only non-deleted TIME codes flagged both as shortcuts and time-card allowed qualify, and
     * when labor codes are limited by organisation they must also be org-linked.
     */
    private List<LaborCode> getTopShortcutLaborCodes(final int topCount) {
        final QueryBuilder<LaborCode, Integer> qb = _helper.queryBuilder(LaborCode.class);
        final Where<LaborCode, Integer> where = qb.where()
                .eq("isTimeCardAllowed", Boolean.TRUE).and()
                .eq("isShortcut", Boolean.TRUE).and()
                .eq("type", LaborCodeType.TIME).and()
                .eq("isDeleted", Boolean.FALSE);
        if (_context.getWorkflowSettings().isLaborCodeLimitedByOrg()) {
            where.and().eq("isOrgLinked", Boolean.TRUE);
        }
        // SQL applies ORDER BY before LIMIT, so this yields the first topCount codes by display
        // name, not an arbitrary subset.
        qb.limit((long) topCount);
        return getAll(qb, SortBy.DisplayAs);
    }

    /**
     * Builds a picker list: codes matching the filters and load mode, the current code kept even
     * if deleted or missing, and the relevant default code prepended if the filters admit it.
     */
    public List<LaborCode> getLaborCodesWithUnknownAndDefault(
            final List<DataFilterImpl<?>> uiFilters, final int currentId, final LaborCode.LoadMode loadMode) {
        final LaborCode defaultLaborCode = getDefaultLaborCodeMatchingFilters(uiFilters, loadMode);
        final List<LaborCode> labourCodes = getAllHavingCurrent(getLaborCodesQuery(uiFilters, loadMode),
                LaborCode.class, currentId, SortBy.DisplayAs);
        return getLaborCodesWithDefault(labourCodes, defaultLaborCode);
    }
    
    /**
     * Each load mode maps to one flag plus a labor code type: WoOnly needs isWORelated with TIME,
     * TimeCardOnly needs isTimeCardAllowed with TIME, AllowanceOnly needs isTimeCardAllowed with
     * ALLOWANCE.
     */
    private QueryBuilder<LaborCode, Integer> getLaborCodesQuery(
            final List<DataFilterImpl<?>> uiFilters, final LaborCode.LoadMode loadMode) {
        final QueryBuilder<LaborCode, Integer> qb = createQueryBuilder(LaborCode.class, uiFilters);
        // Descending on isDefault puts default codes ahead of the display-name ordering that
        // getAll adds after it.
        qb.orderBy("isDefault", false);
        final Where<LaborCode, Integer> where = qb.andWhere().eq("isDeleted", Boolean.FALSE);
        switch (loadMode) {
            case WoOnly:
                where.and().eq("isWORelated", Boolean.TRUE).and().eq("type", LaborCodeType.TIME);
                break;
            case TimeCardOnly:
                where.and().eq("isTimeCardAllowed", Boolean.TRUE).and().eq("type", LaborCodeType.TIME);
                break;
            case AllowanceOnly:
                where.and().eq("isTimeCardAllowed", Boolean.TRUE).and()
                        .eq("type", LaborCodeType.ALLOWANCE);
                break;
            default:
                // Any load mode added to the enum must get a case here, or building the query
                // fails at runtime.
                throw new RuntimeException("Unexpected loadMode " + loadMode);
        }
        if (_context.getWorkflowSettings().isLaborCodeLimitedByOrg()) {
            where.and().eq("isOrgLinked", Boolean.TRUE);
        }
        return qb;
    }

    /**
     * A null default leaves the list untouched. Otherwise a new list is returned with the default
     * first unless contains (equals-based) already finds it, e.g. [B, C] with default A becomes
     * [A, B, C], while [A, B] stays [A, B] in a new list.
     */
    private List<LaborCode> getLaborCodesWithDefault(final List<LaborCode> laborCodes, final LaborCode defaultLaborCode) {
        if (defaultLaborCode == null) {
            return laborCodes;
        }
        final List<LaborCode> result = new ArrayList<LaborCode>();
        if (!laborCodes.contains(defaultLaborCode)) {
            result.add(defaultLaborCode);
        }
        result.addAll(laborCodes);
        return result;
    }

    /**
     * Collects at most two candidate ids: the default for the load mode and, for WoOnly only, the
     * global default when it differs from the first. It then re-queries those ids under the UI
     * filters and returns the first row found, or null when there is no candidate or the filters
     * exclude them all.
     */
    private LaborCode getDefaultLaborCodeMatchingFilters(
            final List<DataFilterImpl<?>> uiFilters, final LaborCode.LoadMode loadMode) {
        final List<Integer> serverIds = new ArrayList<Integer>();
        final StaticData defaultLaborCode = getDefaultLaborCode(loadMode);
        if (defaultLaborCode != null) {
            serverIds.add(defaultLaborCode.getServerId());
        }

        final StaticData globalDefaultLabourCode = getGlobalDefaultLaborCode();
        if (LaborCode.LoadMode.WoOnly == loadMode && globalDefaultLabourCode != null
                && (defaultLaborCode == null
                        || defaultLaborCode.getServerId() != globalDefaultLabourCode.getServerId())) {
            serverIds.add(globalDefaultLabourCode.getServerId());
        }
        // With no candidate ids, returning early avoids running an IN query over an empty list.
        if (serverIds.isEmpty()) {
            return null;
        }
        final QueryBuilder<LaborCode, Integer> qb = createQueryBuilder(LaborCode.class, uiFilters);
        qb.andWhere().in("serverId", serverIds);
        return qb.queryForFirst();
    }

    /**
     * Chooses the mode's default: the session-aware work-order default, or the time-card default
     * of TIME or ALLOWANCE type. The lookup goes through the context's StaticDataManager.
     */
    private LaborCode getDefaultLaborCode(final LaborCode.LoadMode loadMode) {
        final StaticDataManager staticDataManager = _context.getStaticData();
        switch (loadMode) {
            case WoOnly: return staticDataManager.getWoDefaultLaborCode(_context.getSession());
            case TimeCardOnly: return staticDataManager.getTimeCardDefaultTimeLaborCode();
            case AllowanceOnly: return staticDataManager.getTimeCardDefaultAllowanceLaborCode();
            default:
                throw new IllegalArgumentException("Unknown load mode: " + loadMode);
        }
    }

    /**
     * Counts non-deleted ALLOWANCE codes allowed on time cards; any count above zero gives true.
     */
    public boolean hasAllowanceLaborCodes() {
        final QueryBuilder<LaborCode, Integer> qb = _helper.queryBuilder(LaborCode.class);
        qb.where().eq("isTimeCardAllowed", Boolean.TRUE).and()
                .eq("type", LaborCodeType.ALLOWANCE).and().eq("isDeleted", Boolean.FALSE);
        return (qb.queryForCountAll() > 0L);
    }

    public List<Disposition> getDispositions(final int currentId) {
        return getAllHavingCurrent(Disposition.class, currentId, SortBy.DisplayAs);
    }

    /**
     * Covers every stored disposition, deleted ones included. If two rows shared a server id, the
     * later one in query order would replace the earlier.
     */
    public Map<Integer, Disposition> getDispositionsMap() {
        List<Disposition> allList = _helper.getDao(Disposition.class).queryForAll();
        Map<Integer, Disposition> result = new HashMap<Integer, Disposition>();
        for (Disposition disposition : allList) {
            result.put(disposition.getServerId(), disposition);
        }
        return result;
    }

    /**
     * Keys are lower-cased with Locale.ROOT, so callers must lower-case terms the same way before
     * lookup. Terms that differ only in case collapse to one entry, the last read.
     */
    public Map<String, String> getTerminologyMap() {
        List<Terminology> allTerminologyList = _helper.getDao(Terminology.class).queryForAll();
        Map<String, String> result = new HashMap<String, String>();
        for (Terminology terminology : allTerminologyList) {
            result.put(terminology.getTerm().toLowerCase(Locale.ROOT),
                    _context.getString(terminology.getDisplayableName()));
        }
        return result;
    }

    public Map<Integer, RefrigerantTransactionType> getRefrigerantTransactionTypesMap() {
        List<RefrigerantTransactionType> allList = _helper.getDao(RefrigerantTransactionType.class).queryForAll();
        Map<Integer,RefrigerantTransactionType> result = new HashMap<Integer, RefrigerantTransactionType>();
        for (RefrigerantTransactionType transactionType : allList) {
            result.put(transactionType.getServerId(), transactionType);
        }
        return result;
    }

    /**
     * Returns the serverId column of every emergency priority, with no isDeleted condition.
     */
    public List<Integer> getEmergencyIDs() {
        QueryBuilder<Priority, Integer> qb = _helper.queryBuilder(Priority.class);
        qb.where().eq("isEmergency", true);
        return qb.queryForSpecificIntColumn("serverId");
    }

    /**
     * Computed purely from the count: with 2 emergency priorities this returns 3, whatever ids
     * those priorities carry.
     */
    public int getFirstNonEmergencyPriorityId() {
        return getEmergencyIDs().size() + 1;
    }

    /**
     * The user's own default (non-zero id) wins only if it is WO-related and, when codes are
     * limited by organisation, org-linked. Otherwise the global isDefault code is returned, which
     * may be null.
     */
    public LaborCode getWoDefaultLaborCode(Session session) {
        int laborCodeId = session.getUserDefaultLaborCodeId();
        if (laborCodeId != 0) {
            final LaborCode laborCode = getLaborCodeOrUnknown(laborCodeId);
            if (!_context.getWorkflowSettings().isLaborCodeLimitedByOrg() || laborCode.isOrgLinked()) {
                if (laborCode.isWORelated())
                  return laborCode;
            }
        }
        return getGlobalDefaultLaborCode();
    }

    /**
     * Returns the first row flagged isDefault regardless of type, deletion or org link, or null if
     * none is flagged.
     */
    private LaborCode getGlobalDefaultLaborCode() {
        QueryBuilder<LaborCode, Integer> qb = _helper.queryBuilder(LaborCode.class);
        qb.where().eq("isDefault", Boolean.TRUE);
        return qb.queryForFirst();
    }

    public LaborCode getTimeCardDefaultTimeLaborCode() {
        return getTimeCardDefaultLaborCode(LaborCodeType.TIME);
    }

    public LaborCode getTimeCardDefaultAllowanceLaborCode() {
        return getTimeCardDefaultLaborCode(LaborCodeType.ALLOWANCE);
    }

    /**
     * Returns the first time-card default of the given type, or null when none is flagged.
     */
    private LaborCode getTimeCardDefaultLaborCode(final LaborCodeType type) {
        final QueryBuilder<LaborCode, Integer> qb = _helper.queryBuilder(LaborCode.class);
        qb.where().eq("isTimeCardDefault", Boolean.TRUE).and().eq("type", type);
        return qb.queryForFirst();
    }

    public SubType getDefaultBasicSubType() {
        return getDefaultSubTypeForType(WOType.Basic);
    }

    public SubType getDefaultRequestSubType() {
        return getDefaultSubTypeForType(WOType.Request);
    }

    /**
     * Only Basic and Request have a stored default; any other type throws IllegalArgumentException
     * rather than returning null.
     */
    private SubType getDefaultSubTypeForType(WOType type) {
        if (WOType.Basic == type || WOType.Request == type) {
            final QueryBuilder<SubType, Integer> qb = _helper.queryBuilder(SubType.class);
            qb.where().eq("isDefaultForType", Boolean.TRUE).and().eq("type", type);
            return qb.queryForFirst();
        }
        throw new IllegalArgumentException("Default subtype for type " + type
                + " is not specified on mobile clients.");
    }
    /**
     * Returns the first subtype flagged isDefaultForChildrenWOs, or null;
     * getDefaultSubTypeForChildrenWOs just delegates here.
     */
    private SubType getDefaultSubTypeForChildrenWOsImpl() {
        final QueryBuilder<SubType, Integer> qb = _helper.queryBuilder(SubType.class);
        qb.where().eq("isDefaultForChildrenWOs", Boolean.TRUE);
        return qb.queryForFirst();
    }
    /**
     * Returns the first subtype flagged isDefaultForProcedureStepWOs, or null.
     */
    public SubType getDefaultSubTypeForProcedureStepWOs() {
        final QueryBuilder<SubType, Integer> qb = _helper.queryBuilder(SubType.class);
        qb.where().eq("isDefaultForProcedureStepWOs", Boolean.TRUE);
        return qb.queryForFirst();
    }
    public SubType getDefaultSubTypeForChildrenWOs() {
        return getDefaultSubTypeForChildrenWOsImpl();
    }

    public ProcedureCustomFieldMetaData getProcedureCustomFieldMetaData(final int customFieldId) {
        return getItemOrUnknown(customFieldId, ProcedureCustomFieldMetaData.class);
    }

    /**
     * Unlike the neighbouring metadata getters, this returns whatever the helper yields for a
     * missing id instead of a placeholder.
     */
    public WOCustomFieldMetaData getWOCustomFieldMetaData(final int customFieldId) {
        return _helper.getByServerId(customFieldId, WOCustomFieldMetaData.class);
    }

    public AssetAttributeMetaData getAssetAttributeMetaData(final int customFieldId) {
        return getItemOrUnknown(customFieldId, AssetAttributeMetaData.class);
    }

    /**
     * Lists metadata for custom fields not yet used on a work order. URL-typed and deleted fields
     * are always skipped. A provider may also see shared read-write fields owned by
     * requestorUserId; anyone else sees only local fields.
     */
    public List<WOCustomFieldMetaData> getRemainingWOCustomFieldMetaData(final Integer[] usedCustomFieldIds,
            final int requestorUserId,
            final boolean isProvider) {
        final QueryBuilder<WOCustomFieldMetaData, Integer> qb = _helper.queryBuilder(WOCustomFieldMetaData.class);
        final Where<WOCustomFieldMetaData, Integer> where = qb.where();
        final Where<WOCustomFieldMetaData, Integer> isFieldSharedAndAllowedConditionOrNull;
        // The local-mode condition is made once and reused either on its own or as one branch of
        // the provider's OR.
        final Where<WOCustomFieldMetaData, Integer> isFieldLocalCond =
                where.eq("wonSharedModeId", WonSharedMode.LOCAL.getModeId());
        if (isProvider) {
            isFieldSharedAndAllowedConditionOrNull =
                    where.or(isFieldLocalCond,
                             where.eq("wonSharedModeId",
                                      WonSharedMode.SHARED_READ_WRITE.getModeId()).and()
                                     .eq("wonRequestorId", requestorUserId));
        } else {
            isFieldSharedAndAllowedConditionOrNull = isFieldLocalCond;
        }
        where.and(where.notIn("serverId", usedCustomFieldIds),
                where.ne("dataType", CustomFieldType.URL),
                where.eq("isDeleted", Boolean.FALSE),
                isFieldSharedAndAllowedConditionOrNull);

        // Ascending shared-mode id groups fields by mode before the case-insensitive sortOrder.
        qb.orderBy("wonSharedModeId", true);
        qb.orderByCaseInsensitive("sortOrder", true);
        return qb.query();
    }

    /**
     * Loads every non-deleted attribute in sortOrder and keeps those whose model id list contains
     * assetModelId, so the returned list keeps that order.
     */
    public List<AssetAttributeMetaData> getWOAssetAttributeMetaDataList(final int assetModelId) {
        final QueryBuilder<AssetAttributeMetaData, Integer> qb = _helper.queryBuilder(AssetAttributeMetaData.class);
        final Where<AssetAttributeMetaData, Integer> where = qb.where();
        where.eq("isDeleted", Boolean.FALSE);
        qb.orderByCaseInsensitive("sortOrder", true);
        List<AssetAttributeMetaData> customFields = qb.query();
        List<AssetAttributeMetaData> filteredCustomFields = new ArrayList<AssetAttributeMetaData>();
        for (AssetAttributeMetaData customField : customFields) {
            // Arrays.binarySearch gives a defined answer only when getModelIds() is sorted
            // ascending; an unsorted array can miss a present id.
            if (Arrays.binarySearch(customField.getModelIds(), assetModelId) >= 0) {
                filteredCustomFields.add(customField);
            }
        }
        return filteredCustomFields;
    }

    /**
     * A missing priority counts as non-emergency instead of throwing.
     */
    public boolean isPriorityEmergency(final int priorityId) {
        Priority priority = _helper.getByServerId(priorityId, Priority.class);
        return (priority != null) && priority.isEmergency();
    }


    private <T extends StaticData> T getItem(final int serverId, final Class<T> itemClass) {
        return _helper.getByServerId(serverId, itemClass);
    }

    /**
     * Never returns null: a missing row becomes a placeholder built by createUnknownItem for that
     * same server id.
     */
    private <T extends StaticData> T getItemOrUnknown(final int serverId, final Class<T> itemClass) {
        T item = getItem(serverId, itemClass);
        return (item == null) ? createUnknownItem(serverId, itemClass) : item;
    }

    /**
     * Returns a builder whose WHERE already holds the UI filter conditions, which is why callers
     * extend it with andWhere instead of where.
     */
    private <T extends StaticData> QueryBuilder<T, Integer> createQueryBuilder(
            final Class<T> clazz, final List<DataFilterImpl<?>> uiFilters) {
        final QueryBuilder<T, Integer> qb = _helper.queryBuilder(clazz);
        DataFilterUtils.addDbFilters(_context, qb, uiFilters);
        return qb;
    }
                                               
    /**
     * Deleted rows are dropped only for classes assignable to RemovableStaticData, since other
     * static data has no isDeleted column to test.
     */
    public <T extends StaticData> List<T> getAll(final Class<T> itemClass, 
    		final List<DataFilterImpl<?>> uiFilters, final SortBy sortBy) {
    	QueryBuilder<T, Integer> qb = createQueryBuilder(itemClass, uiFilters);
        if (RemovableStaticData.class.isAssignableFrom(itemClass)) {
        	qb.andWhere().eq("isDeleted", Boolean.FALSE);
        }
        return getAll(qb, sortBy);
    }

    /**
     * With no UI filters the builder has no WHERE yet, so the isDeleted condition starts it with
     * where().
     */
    public <T extends StaticData> List<T> getAll(final Class<T> itemClass, final SortBy sortBy) {
        final QueryBuilder<T, Integer> qb = _helper.getDao(itemClass).queryBuilder();
        if (RemovableStaticData.class.isAssignableFrom(itemClass)) {
            qb.where().eq("isDeleted", Boolean.FALSE);
        }
        return getAll(qb, sortBy);
    }

    /**
     * Adds at most one ORDER BY and runs the query; None leaves any ordering the caller already
     * set, as in the labor code query.
     */
    private <T extends StaticData> List<T> getAll(final QueryBuilder<T, ?> qb, final SortBy sortBy) {
        switch (sortBy) {
            case Id:
                qb.orderByCaseInsensitive("serverId", true);
                break;
            case DisplayAs:
                qb.orderByCaseInsensitive("displayableName", true);
                break;
            case Order:
                qb.orderByCaseInsensitive("sortOrder", true);
                break;
            case None: break;
            default:
                throw new IllegalStateException("Unknown SortBy " + sortBy);
        }
        List<T> items = qb.query();
        return items;
    }
    /**
     * If currentId is positive and not in the queried list, it is prepended: a placeholder when no
     * row exists, or the stored row when it is a deleted removable item. A row excluded only by
     * filters is not added. E.g. current 7 missing from storage gives [unknown(7), ...]; current 0
     * adds nothing.
     */
    private <T extends StaticData> List<T> getAllHavingCurrent(
    		final QueryBuilder<T, ?> qb, final Class<T> itemClass,
            final int currentId,
            final SortBy sortBy) {
        final List<T> items = getAll(qb, sortBy);
        if (!isServerIdInList(currentId, items) && (currentId > 0)) {
            final T item = getItem(currentId, itemClass);
            if (item == null) {
                items.add(0, createUnknownItem(currentId, itemClass));
            } else {
                if (item instanceof RemovableStaticData && ((RemovableStaticData)item).isDeleted()) {
                    items.add(0, item);
                }
            }
        }
        return items;
    }

    /**
     * Same as the builder overload but starts from an unfiltered DAO builder, adding the isDeleted
     * condition only for removable types.
     */
    private <T extends StaticData> List<T> getAllHavingCurrent(
            final Class<T> itemClass, 
            final int currentId,
            final SortBy sortBy) {
        final QueryBuilder<T, Integer> qb = _helper.getDao(itemClass).queryBuilder();
        if (RemovableStaticData.class.isAssignableFrom(itemClass)) {
            qb.where().eq("isDeleted", Boolean.FALSE);
        }
        return getAllHavingCurrent(qb, itemClass, currentId, sortBy);
    }

    /**
     * Linear scan by server id; fine for short static-data lists.
     */
    private <T extends StaticData> boolean isServerIdInList(final int serverId, final List<T> items) {
        for (T item : items) {
            if (item.getServerId() == serverId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Instantiates itemClass through Tools.newInstance, so each StaticData subclass must be
     * constructible that way, then lets the object set itself up as an unknown entry for serverId.
     */
    private <T extends StaticData> T createUnknownItem(final int serverId, final Class<T> itemClass) {
        final T item = Tools.newInstance(itemClass);
        item.initializeUnknownObject(_context, serverId);
        return item;
    }

    /**
     * An empty item is an unknown placeholder with server id 0.
     */
    public <T extends StaticData> T createEmptyItem(final Class<T> itemClass) {
        return createUnknownItem(0, itemClass);
    }

    public List<Priority> getAllPrioritiesByIds(List<Integer> ids) {
        return getAllByIds(ids, Priority.class);
    }
    
    public List<SubType> getAllSubTypesByIds(List<Integer> ids) {
    	return getAllByIds(ids, SubType.class);
    }

    /**
     * Unboxes the ids (a null element would throw) and wraps the array as a fixed-size list, so
     * callers cannot add or remove entries.
     */
    private <T extends StaticData> List<T> getAllByIds(final List<Integer> ids, final Class<T> itemClass) {
        int[] plainIds = new int[ids.size()];
        for (int i = 0; i < ids.size(); ++i) {
            plainIds[i] = ids.get(i);
        }
        return Arrays.asList(getAllByIds(plainIds, itemClass));
    }

    /**
     * Result entries line up with ids by index: a duplicate id repeats the same object, and an id
     * with no row gets its own placeholder, e.g. ids [3, 9, 3] with 9 absent gives [p3,
     * unknown(9), p3].
     */
    @SuppressWarnings("unchecked")
    private <T extends StaticData> T[] getAllByIds(final int[] ids, final Class<T> itemClass) {
        final int count = ids.length;
        final StatementBuilder<T, Integer, ?> qb = (StatementBuilder<T, Integer, ?>)_helper.queryBuilder(itemClass);
        final Integer[] integerIds = new Integer[count];
        for (int i = 0; i < integerIds.length; ++i) {
            integerIds[i] = ids[i];
        }
        qb.where().in("serverId", integerIds);
        List<T> items = _helper.getDao(itemClass).queryForAll();

        // Keying by server id lets each requested id be resolved in constant time, whatever order
        // the rows came back in.
        Map<Integer, T> idsMap = new HashMap<Integer, T>();
        for (final T item : items) {
            idsMap.put(item.getServerId(), item);
        }

        // Array.newInstance is needed to create a T[] of the runtime class, since generic arrays
        // cannot be created directly.
        final T[] result = (T[]) Array.newInstance(itemClass, count);
        for (int i = 0; i < result.length; ++i) {
            T t = idsMap.get(ids[i]);
            result[i] = (t == null ? createUnknownItem(ids[i], itemClass) : t);
        }
        return result;
    }
    
    /**
     * Copies each work order's priority id into a parallel array at the same index.
     */
    public int[] queryPriorityIdsForWOList(List<WorkOrder> wos){
    	int[] priorityIds = new int[wos.size()]; 
    	for(int i = 0; i < wos.size(); ++i){
    		priorityIds[i] = wos.get(i).getPriorityId();
    	}
    	return priorityIds;
    }

    /**
     * Limits priorities to the given ids and UI filters, always dropping deleted ones since
     * Priority is checked as removable. When filterEmergencyPriority is true only emergency ones
     * remain; when false, emergency and non-emergency are both kept.
     */
    public List<Priority> getPrioritiesByIds(
            final int[] ids, final boolean filterEmergencyPriority, 
            final List<DataFilterImpl<?>> uiFilters, final SortBy sortBy) {
    	QueryBuilder<Priority, Integer> qb = createQueryBuilder(Priority.class, uiFilters);
        if (RemovableStaticData.class.isAssignableFrom(Priority.class)) {
        	qb.andWhere().eq("isDeleted", Boolean.FALSE);
        }
        final Integer[] integerIds = new Integer[ids.length];
        for (int i = 0; i < ids.length; ++i) {
            integerIds[i] = ids[i];
        }
        qb.andWhere().in("serverId", integerIds);
        if(filterEmergencyPriority){
        	qb.andWhere().eq("isEmergency", filterEmergencyPriority);
        }
        List<Priority> result = getAll(qb, sortBy);
        return result;
    }


    /**
     * Each element is the priority of the work order at the same index, or a placeholder when that
     * priority is missing.
     */
    public Priority[] queryPrioritiesForWOList(List<WorkOrder> wos){
    	return getAllByIds(queryPriorityIdsForWOList(wos), Priority.class);
    }
    /**
     * Subtypes are resolved per work order, index-aligned with the input list.
     */
    public SubType[] queryWoSubTypesForWOList(List<WorkOrder> wos){
        int[] subtypeIds = new int[wos.size()];
        for (int i = 0; i < wos.size(); ++i) {
            subtypeIds[i] = wos.get(i).getSubTypeId();
        }
        return getAllByIds(subtypeIds, SubType.class);
    }
    
    /**
     * Dispositions come back in the same order as the items, placeholders filling any missing ids.
     */
    public Disposition[] queryDispositionsForWOItemList(WOItem[] woItems){
        int[] dispositionIds = new int[woItems.length];
        for (int i = 0; i < woItems.length; ++i) {
        	dispositionIds[i] = woItems[i].getDispositionId();
        }
        return getAllByIds(dispositionIds, Disposition.class);
    }
    
    /**
     * Labor codes for time-card labor items, one per item at the same index.
     */
    public LaborCode[] queryLaborCodesForLaborItems(TimeCardWoLaborItem [] labors) {
        int[] laborCodeIds = new int[labors.length];
        for (int i = 0; i < labors.length; ++i) {
            laborCodeIds[i] = labors[i].getLaborCodeId();
        }
        return getAllByIds(laborCodeIds, LaborCode.class);
    }

    /**
     * Same per-index resolution for time-card items given as a list.
     */
    public LaborCode[] queryLaborCodesForTimecardItems(List<TimeCardItem> tcItems) {
        int[] laborCodeIds = new int[tcItems.size()];
        for (int i = 0; i < tcItems.size(); ++i) {
            laborCodeIds[i] = tcItems.get(i).getLaborCodeId();
        }
        return getAllByIds(laborCodeIds, LaborCode.class);
    }

    /**
     * Resolves each field through its descriptor id, so element i is the metadata of
     * customFields[i].
     */
    public WOCustomFieldMetaData[] queryWOCustomFieldsMetaData(final WOCustomField[] customFields){
        int[] customFieldIds = new int[customFields.length];
        for (int i = 0; i < customFields.length; ++i) {
            customFieldIds[i] = customFields[i].getDescriptorId();
        }
        return getAllByIds(customFieldIds, WOCustomFieldMetaData.class);
    }

    /**
     * Returns the shared read-only fields owned by the given requestor, unsorted since SortBy.None
     * adds no ordering.
     */
    public List<WOCustomFieldMetaData> queryReadOnlySharedWOCustomFieldsMetaData(final int userId) {
        final QueryBuilder<WOCustomFieldMetaData, Integer> queryBuilder = _helper.queryBuilder(WOCustomFieldMetaData.class);
        final Where<WOCustomFieldMetaData, Integer> where = queryBuilder.where();
        where.eq("wonRequestorId", userId).and().
            eq("wonSharedModeId", WonSharedMode.SHARED_READ_ONLY.getModeId());
        return getAll(queryBuilder, SortBy.None);
    }

    /**
     * Labor codes for cost entries, aligned with the list by index.
     */
    public LaborCode[] queryLaborCodesForCostsList(final List<WOLaborCost> list) {
        int[] laborCodeIds = new int[list.size()];
        for (int i = 0; i < list.size(); ++i) {
            laborCodeIds[i] = list.get(i).getLaborCodeId();
        }
        return getAllByIds(laborCodeIds, LaborCode.class);
    }

    /**
     * Supported locales are sorted by display name, while supported languages below use their
     * native name.
     */
    public List<LanguageLocale> getSupportedLocales() {
        final QueryBuilder<LanguageLocale, Integer> qb = _helper.queryBuilder(LanguageLocale.class);
        qb.where().eq("isLocaleSupported", true);
        return getAll(qb, SortBy.DisplayAs);
    }
    
    public List<LanguageLocale> getSupportedLanguages() {
        final QueryBuilder<LanguageLocale, Integer> qb = _helper.queryBuilder(LanguageLocale.class);
        qb.where().eq("isLanguageSupported", true);
        qb.orderByCaseInsensitive("languageNativeName", true);
        return qb.query();
    }
    
    public LanguageLocale getLanguageLocaleOrUnknown(final int languageServerId) {
        return getItemOrUnknown(languageServerId, LanguageLocale.class);
    }

    /**
     * Both support checks count rows matching the flag and server id; an unknown id simply counts
     * zero.
     */
    public boolean isLocaleSupported(final int languageServerId) {
        final QueryBuilder<LanguageLocale, Integer> qb = _helper.queryBuilder(LanguageLocale.class);
        qb.where().eq("isLocaleSupported", true).and().eq("serverId", languageServerId);
        return qb.queryForCountAll() > 0L;
    }
    
    public boolean isLanguageSupported(final int languageServerId) {
        final QueryBuilder<LanguageLocale, Integer> qb = _helper.queryBuilder(LanguageLocale.class);
        qb.where().eq("isLanguageSupported", true).and().eq("serverId", languageServerId);
        return qb.queryForCountAll() > 0L;
    }

    /**
     * Matches on the country code instead of server id; when no row matches, the placeholder
     * carries server id 0, not the code.
     */
    public Country getCountryOrUnknown(final String countryCode) {
        final QueryBuilder<Country, Integer> qb = _helper.getDao(Country.class).queryBuilder();
        qb.where().eq("countryCode", countryCode);
        final Country country = qb.queryForFirst();
        return (country == null) ? createUnknownItem(0, Country.class) : country;
    }
    
    public Currency getCurrencyOrUnknown(final int currencyServerId) {
        return getItemOrUnknown(currencyServerId, Currency.class);
    }
    
    /**
     * Returns the first rate row for the currency, or null when none is stored, so callers must
     * handle a missing rate.
     */
    public BigDecimal getRateByCurrencyId(int currencyServerId) {
        final QueryBuilder<CurrencyRate, Integer> qb = _helper.getDao(CurrencyRate.class).queryBuilder();
        qb.where().eq("currencyId", currencyServerId);
        CurrencyRate result = qb.queryForFirst();
        return (result == null) ? null : result.getRate();
    }

    public CustomerNoteType getCustomerNoteTypeOrUnknown(final int customerNoteTypeId) {
    	return getItemOrUnknown(customerNoteTypeId, CustomerNoteType.class);
    }
    
    /**
     * Only non-deleted note types marked visible to users are listed, sorted by display name.
     */
    public List<CustomerNoteType> getVisibleToUsersCustomerNoteTypes() {
        final QueryBuilder<CustomerNoteType, Integer> qb = _helper.queryBuilder(CustomerNoteType.class);
        qb.where().eq("isVisibleToUsers", true).and().eq("isDeleted", Boolean.FALSE);
        return getAll(qb, SortBy.DisplayAs);
    }
    
	/**
	 * Restricts rows to the transaction kinds the enum reports as supported, leaving their order
	 * unset.
	 */
	public List<RefrigerantTransactionType> getSupportedRefrigerantTransactions() {
		final QueryBuilder<RefrigerantTransactionType, Integer> qb = 
				_helper.queryBuilder(RefrigerantTransactionType.class);
		final Where<RefrigerantTransactionType, Integer> where = qb.where();
		where.in("transactionType", 
				RefrigerantTransactionTypeEnum.getSupportedTransactions());
		return getAll(qb, SortBy.None);
	}
	
    /**
     * Each procedure's flag reason id is resolved to its exception at the same index.
     */
    public ProcedureException[] queryProcedureListExceptionsForProcedureList(final List<WOProcedure> procedures) {
        final int[] procedureExceptionIds = new int[procedures.size()];
        for (int i = 0; i < procedures.size(); ++i) {
        	procedureExceptionIds[i] = procedures.get(i).getFlagReasonId();
        }
        return getAllByIds(procedureExceptionIds, ProcedureException.class);
    }

    /**
     * Returns the first category mapped to the cost category, or null.
     */
    public EstimateItemCategory getEstimateItemCategory(final CostCategory costCategory) {
        final QueryBuilder<EstimateItemCategory, Integer> qb = _helper.queryBuilder(EstimateItemCategory.class);
        qb.where().eq("costCategory", costCategory);
        return qb.queryForFirst();
    }

    /**
     * Yields a validator only for a non-empty value in a pick-list field that has a matching
     * stored value row; any other case returns null. The matched row's actionsRequired must be
     * non-null, since intValue() is called on it.
     */
    public ProcedureStepConstraintsValidator getProcedureStepConstraints(final int customFieldId, final String value, 
        final int serverId, final int exceptionId) {
        if (StringTools.isEmpty(value)) {
            return null;
        }
        final ProcedureCustomFieldMetaData customFieldMetaData = getProcedureCustomFieldMetaData(customFieldId);
        if (customFieldMetaData.getDataType() != CustomFieldType.PICK_LIST) {
            return null;
        }
        final QueryBuilder<ProcedureCustomFieldValue, Integer> qb = 
            _context.getDBHelper().queryBuilder(ProcedureCustomFieldValue.class);
        // The match is on the metadata object itself together with the exact value string, so
        // differently cased text finds no row.
        qb.where().eq("staticDataId", customFieldMetaData)
                .and().eq("value", value);
        ProcedureCustomFieldValue procedureCustomFieldValue = qb.queryForFirst();
        return (procedureCustomFieldValue != null) ? new ProcedureStepConstraintsValidator(
                procedureCustomFieldValue.getActionsRequired().intValue(), serverId, exceptionId) : null;
    }
}
