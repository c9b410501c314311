/*
 * Builds the app's data filters through static methods. Some methods return a dedicated filter
 * class directly. The rest assemble generic filters through the inherited helpers, passing a
 * localized title, an attribute name, a model that loads the selectable static data and, for list
 * filters, a second key and a FilterType. The parent-id filters for teams and stock locations also
 * get one of the two nested editors, which build the Intent for the editing screen and parcel
 * their own state after the base state.
 */
package com.mibetro.corrigonet.ui.filters;

import android.content.Intent;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.filters.CommonDataFiltersFactory;
import com.mibetro.common.ui.datasources.filters.DataFilterImpl;
import com.mibetro.common.ui.datasources.filters.FilterType;
import com.mibetro.common.ui.datasources.filters.db.DbFilterByParentIdGeneratorFactory;
import com.mibetro.common.ui.datasources.filters.filters.DataFilterByParentId;
import com.mibetro.common.ui.datasources.filters.filters.DataFilterByStaticData;
import com.mibetro.common.ui.datasources.filters.filters.DataFilterByStaticDataList;
import com.mibetro.common.ui.datasources.filters.filters.StaticDataFilterModel;
import com.mibetro.common.ui.filters.SimpleUiFilterEditorByServerParentId;
import com.mibetro.common.ui.filters.UiFilterByParentServerId;
import com.mibetro.corrigonet.action.Action;
import com.mibetro.corrigonet.filters.KnownFiltersFactory;
import com.mibetro.corrigonet.staticdata.AssetModelType;
import com.mibetro.corrigonet.staticdata.Priority;
import com.mibetro.corrigonet.staticdata.Specialty;
import com.mibetro.corrigonet.staticdata.SpecialtyGroup;
import com.mibetro.corrigonet.staticdata.StaticDataManager;
import com.mibetro.corrigonet.staticdata.SubType;
import com.mibetro.corrigonet.ui.filters.accesslevel.DataFilterByStockLocationAccessLevel;
import com.mibetro.corrigonet.ui.filters.assignee.DataFilterByAssignee;
import com.mibetro.corrigonet.ui.filters.customer.DataFilterByApprovalTemplateCustomer;
import com.mibetro.corrigonet.ui.filters.pricelisttype.DataFilterByPriceListType;
import com.mibetro.corrigonet.ui.filters.proposalsscope.DataFilterByProposalsScope;
import com.mibetro.corrigonet.ui.filters.scope.DataFilterByWoScopeForAllWorkList;
import com.mibetro.corrigonet.ui.filters.scope.DataFilterByWoScopeForAllWorkWidget;
import com.mibetro.corrigonet.ui.filters.status.DataFilterByOnlineWoStatus;
import com.mibetro.corrigonet.ui.filters.zipcode.DataFilterByZipCode;
import com.mibetro.corrigonet.ui.materials.replenishment.FilterByStockLocationEditorActivity;
import com.mibetro.corrigonet.ui.materials.transaction.DataFilterByProductDestination;
import com.mibetro.corrigonet.ui.wo.assignment.FilterByTeamEditorActivity;
import com.mibetro.corrigonet.wo.mywork.PriorityFilterModel;

public class DataFiltersFactory extends CommonDataFiltersFactory {

    public static DataFilterByStockLocationAccessLevel createStockLocationAccessLevelFilter() {
        return new DataFilterByStockLocationAccessLevel();
    }

    public static DataFilterImpl<?> createFilterByZipCode(String zipCode) {
        return new DataFilterByZipCode(zipCode);
    }

    public static DataFilterByPriceListType createPriceListTypeFilter() {
        return new DataFilterByPriceListType();
    }

    public static DataFilterByParentId<?> createFilterByStockLocation() {
        UiFilterByStockLocationEditor stockLocationEditor = new UiFilterByStockLocationEditor();
        // Pairs the stock location attribute from KnownFiltersFactory with the editor that opens
        // FilterByStockLocationEditorActivity.
        return createFilterByParentServerId(LS.fromResId(2131821395), KnownFiltersFactory.STOCK_LOCATION_XML_ATTRIBUTE, stockLocationEditor);
    }

    public static DataFilterImpl<?> createFilterByPriority() {
        // Of the priority filters built from a StaticDataFilterModel here, this is the only one
        // that asks for sorting by id; it uses attribute "p", while the list forms below use "f_p"
        // or "filter_Priorities".
        return createFilterByStaticData(LS.fromResId(2131821378), "p", new StaticDataFilterModel<Priority>(Priority.class, StaticDataManager.SortBy.Id));
    }

    /**
     * Shared by the ForOwl and ForEmployees variants, which differ only in the attribute name,
     * "f_sp" versus "xsp".
     */
    private static DataFilterByStaticData<Specialty> createFilterBySpecialty(String xmlAttr) {
        return createFilterByStaticData(LS.fromResId(2131821391),
                xmlAttr,
                new StaticDataFilterModel<Specialty>(Specialty.class));
    }

    public static DataFilterImpl<?> createFilterBySpecialtyForOwl() {
        return createFilterBySpecialty("f_sp");
    }

    public static DataFilterByStaticData<Specialty> createFilterBySpecialtyForEmployees() {
        return createFilterBySpecialty("xsp");
    }

    public static DataFilterImpl<?> createFilterBySpecialtyForProviders() {
        // Uses ProviderSpecialtyFilterModel, so the choices come from the provider specialty
        // lookup and their ids come from getWonServiceId, under attribute "xn".
        return createFilterByStaticData(
                LS.fromResId(2131821391),
                "xn",
                new ProviderSpecialtyFilterModel());
    }

    public static DataFilterByStaticData<SpecialtyGroup> createFilterBySpecialtyGroupsForOwl() {
        // Single-value group filter under "f_spg"; createFilterBySpecialtyGroups builds the list
        // form on the same attribute with the key "specialtyGroupId".
        return createFilterByStaticData(
                LS.fromResId(2131821392),
                "f_spg",
                new StaticDataFilterModel<SpecialtyGroup>(SpecialtyGroup.class));
    }

    public static DataFilterByStaticDataList<Specialty> createFilterBySpecialties() {
        // List form of the specialty filter: the same "f_sp" attribute as the ForOwl variant, plus
        // the key "specialtyId" and FilterType.Specialty.
        return createFilterByStaticDataList(LS.fromResId(2131821391),
                "f_sp", "specialtyId",
                new StaticDataFilterModel<Specialty>(Specialty.class), FilterType.Specialty);
    }

    public static DataFilterByStaticDataList<SpecialtyGroup> createFilterBySpecialtyGroups() {
        return createFilterByStaticDataList(LS.fromResId(2131821392),
                "f_spg", "specialtyGroupId",
                new StaticDataFilterModel<SpecialtyGroup>(SpecialtyGroup.class), FilterType.SpecialtyGroup);
    }

    public static DataFilterByStaticData<AssetModelType> createFilterByAssetModelType(boolean equipmentsOnly) {
        // The equipment-only flag is stored in AssetTypeFilterModel, so it survives when the
        // filter is parcelled and restored.
        return createFilterByStaticData(LS.fromResId(2131821356), "xmt",
                new AssetTypeFilterModel(equipmentsOnly));
    }

    public static DataFilterImpl<?> createFilterByActionReason(Action action) {
        // Which reasons can be selected depends on the given action's request type, which
        // ActionReasonFilterModel keeps.
        return createFilterByStaticData(LS.fromResId(2131822427), "ar", new ActionReasonFilterModel(action));
    }

    public static DataFilterByParentId<?> createFilterByTeam(StorageId woStorageId) {
        // The wo storage id lives in the editor, which passes it to FilterByTeamEditorActivity
        // when editing starts.
        UiFilterByTeamEditor teamEditor = new UiFilterByTeamEditor(woStorageId);
        return createFilterByParentServerId(LS.fromResId(2131821396), KnownFiltersFactory.TEAM_XML_ATTRIBUTE, teamEditor);
    }

    public static DataFilterByAssignee createFilterByAssignee() {
        return new DataFilterByAssignee();
    }

    public static DataFilterByWoScopeForAllWorkList createFilterByScopeForAllWorkList() {
        return new DataFilterByWoScopeForAllWorkList();
    }

    public static DataFilterByWoScopeForAllWorkWidget createFilterByScopeForAllWorkWidget() {
        return new DataFilterByWoScopeForAllWorkWidget();
    }

    public static DataFilterByOnlineWoStatus createFilterByStatus() {
        return new DataFilterByOnlineWoStatus();
    }

    public static DataFilterByProposalsScope createFilterByProposalsScope() {
        return new DataFilterByProposalsScope();
    }

    public static DataFilterByApprovalTemplateCustomer createFilterByCustomer() {
        return new DataFilterByApprovalTemplateCustomer();
    }

    public static DataFilterByProductDestination createFilterByProductDestination() {
        return new DataFilterByProductDestination();
    }

    public static DataFilterByStaticDataList<SubType> createFilterByWoTypesForAllWorkWidget() {
        // Widget variant: attribute "filter_WoTypes" with a null second key, while
        // createFilterByWoTypesForAllWorkList uses "f_xu" with "subTypeId". Both share the title
        // and FilterType.WoType.
        return createFilterByStaticDataList(LS.fromResId(2131821398),
                "filter_WoTypes", null, new StaticDataFilterModel<SubType>(SubType.class), FilterType.WoType);
    }

    public static DataFilterByStaticDataList<SubType> createFilterByWoTypesForAllWorkList() {
        return createFilterByStaticDataList(LS.fromResId(2131821398),
                "f_xu", "subTypeId", new StaticDataFilterModel<SubType>(SubType.class), FilterType.WoType);
    }

    public static DataFilterByStaticDataList<Priority> createFilterByPrioritiesForAllWorkWidget() {
        // Same split as the wo type filters: the widget form uses "filter_Priorities" with no key,
        // and the list form uses "f_p" with "priorityId".
        return createFilterByStaticDataList(LS.fromResId(2131821378), "filter_Priorities", null,
                new StaticDataFilterModel<Priority>(Priority.class), FilterType.Priority);
    }

    public static DataFilterByStaticDataList<Priority> createFilterByPrioritiesForAllWorkList() {
        return createFilterByStaticDataList(LS.fromResId(2131821378), "f_p", "priorityId",
                new StaticDataFilterModel<Priority>(Priority.class), FilterType.Priority);
    }

    public static DataFilterByStaticData<Priority> createFilterByPriorityForAllPending(boolean forAllWorkSource) {
        // Built with the constructor instead of a helper so that it can use PriorityFilterModel,
        // which takes the all-work flag, together with a DbFilterByParentIdGeneratorFactory keyed
        // on "priorityId".
        return new DataFilterByStaticData<Priority>(LS.fromResId(2131821378),
                new PriorityFilterModel(forAllWorkSource), null, null, new DbFilterByParentIdGeneratorFactory("priorityId"));
    }

    /**
     * Editor for the team filter; it remembers the wo storage id that the filter was created for,
     * so the editing screen opens for that wo.
     */
    public static class UiFilterByTeamEditor extends SimpleUiFilterEditorByServerParentId {

        private final StorageId _woStorageId;

        /**
         * Private, so new editors come only from createFilterByTeam; the public reader constructor
         * is what restores an editor from a parcel.
         */
        private UiFilterByTeamEditor(StorageId woStorageId) {
            _woStorageId = woStorageId;
        }

        public UiFilterByTeamEditor(ParcelReader reader) {
            super(reader);
            // Reads the storage id after the base state, matching the order in writeToParcel.
            _woStorageId = (StorageId) reader.readSerializable();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeSerializable(_woStorageId);
        }

        @Override
        public Intent createEditIntent(UiFilterByParentServerId filter, MibetroUiContext uiContext, boolean loadingFeatureAllowed) {
            Intent intent = uiContext.createIntent(FilterByTeamEditorActivity.class);
            // The intent carries the wo id, and under "scrTitle" the filter's editor title, to the
            // team editor screen.
            IntentHelper.putWoId(intent, _woStorageId);
            intent.putExtra("scrTitle", filter.getEditorScrTitle());
            return intent;
        }
    }

    /**
     * Stock location editor with no state of its own, so it keeps the inherited writeToParcel and
     * its reader constructor only restores the base state.
     */
    public static class UiFilterByStockLocationEditor extends SimpleUiFilterEditorByServerParentId {

        public UiFilterByStockLocationEditor() {
        }

        private UiFilterByStockLocationEditor(ParcelReader reader) {
            super(reader);
        }

        @Override
        public Intent createEditIntent(UiFilterByParentServerId filter, MibetroUiContext uiContext, boolean loadingFeatureAllowed) {
            // Opens the stock location editor with no extras, unlike the team editor.
            return uiContext.createIntent(FilterByStockLocationEditorActivity.class);
        }

    }
}
