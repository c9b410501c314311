/*
 * Supplies the work-order list for one My Work summary category. It builds a container of UI
 * filters plus a sort filter, presets some of them according to the category, and loads work
 * orders through the category's query builder with the data source's filters applied. Each loaded
 * order is wrapped with its priority, subtype, flag state, latest flag reason id and attachment
 * download status. The emergency priorities and the PM/RM, request and turn subtype lists come
 * from StaticDataManager at construction and travel with the parcel, so a restored instance can
 * fill the same presets. DataFiltersContainerWrapper keeps references to the filters it places in
 * its container, so its fill methods change the container it hands out.
 */
package com.mibetro.corrigonet.ui.allwork;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.sorting.SortDirection;
import com.mibetro.common.sorting.SortOrder;
import com.mibetro.common.ui.activities.lists.FilterSet;
import com.mibetro.common.ui.activities.lists.FilterSetType;
import com.mibetro.common.ui.controls.YesNo;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.filters.filters.DataFilterByStaticDataList;
import com.mibetro.common.ui.datasources.list.BaseDbListDataSource;
import com.mibetro.common.ui.datasources.list.DataFiltersContainer;
import com.mibetro.common.ui.filters.EnumWrapper;
import com.mibetro.corrigonet.staticdata.Priority;
import com.mibetro.corrigonet.staticdata.StaticDataManager;
import com.mibetro.corrigonet.staticdata.SubType;
import com.mibetro.corrigonet.ui.filters.DataFiltersFactory;
import com.mibetro.corrigonet.ui.filters.allpendingcustomer.DataFilterByCustomer;
import com.mibetro.corrigonet.ui.filters.allwork.access.DataFilterByAccess;
import com.mibetro.corrigonet.ui.filters.allwork.assignment.DataFilterByAssignmentType;
import com.mibetro.corrigonet.ui.filters.allwork.date.DataFilterByDueDate;
import com.mibetro.corrigonet.ui.filters.allwork.date.DataFilterByStartDate;
import com.mibetro.corrigonet.ui.filters.allwork.flag.DataFilterByFlag;
import com.mibetro.corrigonet.ui.filters.allwork.overdue.DataFilterByOverdue;
import com.mibetro.corrigonet.ui.filters.allwork.scheduled.DataFilterByScheduled;
import com.mibetro.corrigonet.ui.filters.allwork.scheduled.Scheduled;
import com.mibetro.corrigonet.ui.filters.allwork.sort.DataFilterForSort;
import com.mibetro.corrigonet.ui.filters.allwork.sort.WoListSortBy;
import com.mibetro.corrigonet.ui.filters.allwork.status.DataFilterByWoStatuses;
import com.mibetro.corrigonet.ui.filters.offline.DataFilterByOffline;
import com.mibetro.corrigonet.ui.mywork.MyWorkWoListItemData;
import com.mibetro.corrigonet.ui.mywork.WoListItemData;
import com.mibetro.corrigonet.ui.mywork.widgets.mywork.MyWorkSettings;
import com.mibetro.corrigonet.wo.WOListMessage;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.corrigonet.wo.WorkOrderManager;
import com.mibetro.corrigonet.wo.mywork.MyWorkWidgetCategoryData;
import com.mibetro.corrigonet.wo.mywork.MyWorkWoCategoryData;
import com.mibetro.corrigonet.wo.mywork.MyWorkWoCategoryQueryBuilder;
import com.mibetro.corrigonet.wo.mywork.SummaryCategory;

import mibetro.enterprise.library.dataidentifier.core.WorkOrderId;
import mibetro.enterprise.shared.attachment.domain.CheckAttachmentsDownloadStatusUseCase;
import mibetro.enterprise.shared.attachment.domain.entity.AttachmentDownloadStatus;

import dagger.hilt.android.EntryPointAccessors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Category data may be null: loading then falls back to the All category, createDataFilters fills
 * no presets and getCurrentFilterSet returns null.
 */
public class MyWorkListDataSource  extends BaseDbListDataSource<WoListItemData, MyWorkDataHolder<MyWorkWidgetCategoryData>> {

    private final MyWorkSettings _settings;
    private final MyWorkWidgetCategoryData _categoryData;
    /**
     * These three subtype lists and the priority list are read once in the first constructor and
     * are only used to preset filters in createDataFilters.
     */
    private final List<Priority> _emergencyPriorities;
    private final List<SubType> _prmPmSubTypes;
    private final List<SubType> _requestSubTypes;
    private final List<SubType> _turnSubTypes;

    public MyWorkListDataSource(MyWorkSettings settings,
                                MyWorkWidgetCategoryData categoryData,
                                StaticDataManager staticDataManager) {
        _categoryData = categoryData;
        _settings = settings;
        _emergencyPriorities = staticDataManager.getEmergencyPriorities();
        _prmPmSubTypes = staticDataManager.getPmRmSubTypes();
        _requestSubTypes = staticDataManager.getRequestSubTypes();
        _turnSubTypes = staticDataManager.getTurnSubTypes();
    }

    /**
     * Reads base state first through super, then the six fields in exactly the order
     * writeToParcelBeforeFilter writes them; changing the order on either side would shift every
     * later value into the wrong field.
     */
    public MyWorkListDataSource(ParcelReader parcelReader){
        super(parcelReader);
        _settings = parcelReader.readMibetroParcelable();
        _categoryData = parcelReader.readMibetroParcelable();
        _emergencyPriorities = parcelReader.readTypedList();
        _prmPmSubTypes = parcelReader.readTypedList();
        _requestSubTypes = parcelReader.readTypedList();
        _turnSubTypes = parcelReader.readTypedList();
    }

    @Override
    public void writeToParcelBeforeFilter(ParcelWriter dest) {
        // Base state goes first so the layout matches the restoring constructor, which calls
        // super(parcelReader) before reading these fields.
        super.writeToParcelBeforeFilter(dest);
        dest.writeMibetroParcelable(_settings);
        dest.writeMibetroParcelable(_categoryData);
        dest.writeTypedList(_emergencyPriorities);
        dest.writeTypedList(_prmPmSubTypes);
        dest.writeTypedList(_requestSubTypes);
        dest.writeTypedList(_turnSubTypes);
    }

    @Override
    public DataFiltersContainer createDataFilters() {
        DataFiltersContainerWrapper filtersWrapper = new DataFiltersContainerWrapper(_categoryData);
        filtersWrapper.fillDataFilters(
                _categoryData,
                _emergencyPriorities,
                _prmPmSubTypes,
                _requestSubTypes,
                _turnSubTypes);
        return filtersWrapper.getDataFiltersContainer();
    }

    @Override
    public DataFiltersContainer createDefaultDataFilters(){
        DataFiltersContainerWrapper filtersWrapper = new DataFiltersContainerWrapper(_categoryData);
        return filtersWrapper.getDataFiltersContainer();
    }

    @Override
    public List<WoListItemData> loadDataList(
            DataSourceLoadingContext dataSourceLoadingContext, boolean refresh) throws Exception {
        // On refresh, an online work-order list message is sent and missing offline work-order
        // details are loaded before the query runs; without refresh the query runs on its own.
        if (refresh){
            dataSourceLoadingContext.sendMessageOnline(new WOListMessage());
            dataSourceLoadingContext.getWorkOrderManager().loadMissingOfflineWorkOrderDetails();
        }
        // A null category is treated as SummaryCategory.All so the query builder is always
        // obtained from a non-null category.
        MyWorkWidgetCategoryData category = _categoryData != null ? _categoryData :
                new MyWorkWidgetCategoryData(SummaryCategory.All);
        MyWorkWoCategoryQueryBuilder queryBuilder = category.getCategoryQueryBuilder(dataSourceLoadingContext);
        // The query uses the data source's current filters from getDataFilters, which may differ
        // from the category presets once the user changes them.
        queryBuilder.setUiFilters(getDataFilters());
        List<WorkOrder> workOrders = queryBuilder.getWorkOrders();
        // The priority and subtype arrays are read by the same index as workOrders in the loop
        // below, so each array must line up with the list position by position.
        Priority[] priorities = dataSourceLoadingContext
                .getStaticData().queryPrioritiesForWOList(workOrders);
        SubType[] subTypes = dataSourceLoadingContext
                .getStaticData().queryWoSubTypesForWOList(workOrders);
        List<WoListItemData> result = new ArrayList<>(workOrders.size());
        for (int i = 0; i < workOrders.size(); i++) {
            WorkOrder wo = workOrders.get(i);
            // The manager is fetched from the loading context on every pass; both the flag state
            // and the latest flag reason id come from it for the same order.
            WorkOrderManager workOrderManager = dataSourceLoadingContext.getWorkOrderManager();
            boolean isFlagged = workOrderManager.isFlagged(wo);
            int flagReasonId = workOrderManager.getLatestFlagReasonId(wo);
            // The Hilt entry point is looked up and the download-status check is run synchronously
            // for each order, keyed by the order's local id, so load time grows with the number of
            // orders.
            AttachmentDownloadStatus status = getDiEntryPoint(dataSourceLoadingContext).provideCheckAttachmentsDownloadStatusUseCase()
                    .invokeBlocking(new WorkOrderId.Local(wo.getLocalId()))
                    .getDataOrNull();
            result.add(new MyWorkWoListItemData(wo, priorities[i], subTypes[i], isFlagged, flagReasonId, status));
        }
        return result;
    }


    /**
     * Resolves the Hilt entry point from the application behind the loading context's Android
     * context, giving access to the use case without constructor injection.
     */
    private MyWorkListDataSourceEntryPoint getDiEntryPoint(DataSourceLoadingContext dataSourceLoadingContext) {
        return EntryPointAccessors.fromApplication(dataSourceLoadingContext.getAndroidContext(), MyWorkListDataSourceEntryPoint.class);
    }

    @Override
    public void onAfterLoadList(MyWorkDataHolder<MyWorkWidgetCategoryData> dataHolder,
                                   MyWorkDataHolder<MyWorkWidgetCategoryData> toApplyDataHolder,
                                   BaseContext baseContext) {
        super.onAfterLoadList(dataHolder, toApplyDataHolder, baseContext);
        dataHolder.setMainFiltersEmpty(areMainFiltersEmpty());
    }

    @Override
    public MyWorkDataHolder<MyWorkWidgetCategoryData> createEmptyDataHolder() {
        return new MyWorkDataHolder<>(_categoryData);
    }

    @Override
    public FilterSet getCurrentFilterSet(BaseContext baseContext) {
        if (_categoryData == null) {
            return null;
        }
        FilterSet filterSet = new FilterSet(FilterSetType.CUSTOM);
        // Formats the string with the given id using the settings' displayable name and the
        // category caption as its two arguments.
        String displayableName = baseContext.getStringFromResId(2131821354, _settings.getDisplayableName(baseContext), _categoryData.getCaption());
        filterSet.setDisplayableName(displayableName);
        // Uses createDataFilters rather than the current filters, so the saved set holds the
        // category presets.
        filterSet.setDataAndDataHolders(createDataFilters());
        return filterSet;
    }

    /**
     * Hilt entry point used by getDiEntryPoint to obtain the attachment download-status use case.
     */
    public interface MyWorkListDataSourceEntryPoint {
        CheckAttachmentsDownloadStatusUseCase provideCheckAttachmentsDownloadStatusUseCase();
    }

    /**
     * Holds the twelve filters of the list; fields keep references to the ones the category
     * presets change, while the due-date, customer, start-date and assignment-type filters are
     * reachable only through the container.
     */
    public static class DataFiltersContainerWrapper {
        private final DataFiltersContainer _dataFiltersContainer;
        /**
         * Created with the field and enabled from the UI in the constructor, so every container
         * has an active sort filter whose order the fill methods overwrite.
         */
        private final DataFilterForSort _sortFilter = new DataFilterForSort();
        private final DataFilterByWoStatuses _filterByStatus;
        private final DataFilterByStaticDataList<SubType> _filterByWoType;
        private final DataFilterByFlag _filterByFlag;
        private final DataFilterByOffline _filterByOffline;
        private final DataFilterByOverdue _filterByOverdue;
        private final DataFilterByStaticDataList<Priority> _filterByPriority;
        private final DataFilterByScheduled _filterByScheduled;
        private final DataFilterByAccess _filterByAccess;

        /**
         * The category is passed only to the customer filter; every other filter starts in its own
         * default state.
         */
        public DataFiltersContainerWrapper(MyWorkWoCategoryData category) {
            _sortFilter.setEnabledFromUi(true);
            _filterByStatus = new DataFilterByWoStatuses();
            _filterByWoType = DataFiltersFactory.createFilterByWoTypesForAllWorkList();
            _filterByFlag = new DataFilterByFlag();
            _filterByOffline = new DataFilterByOffline();
            _filterByOverdue = new DataFilterByOverdue();
            _filterByPriority = DataFiltersFactory.createFilterByPrioritiesForAllWorkList();
            _filterByScheduled = new DataFilterByScheduled();
            _filterByAccess = new DataFilterByAccess();

            DataFilterByAssignmentType filterByAssignmentType = new DataFilterByAssignmentType();
            // The assignment-type filter is enabled from the start, alongside the sort filter, in
            // both default and preset containers.
            filterByAssignmentType.setEnabledFromUi(true);

            // Insertion order here is the order the container receives the filters.
            List dataFiltersList = new ArrayList<>();
            dataFiltersList.add(filterByAssignmentType);
            dataFiltersList.add(_filterByPriority);
            dataFiltersList.add(_filterByStatus);
            dataFiltersList.add(new DataFilterByDueDate());
            dataFiltersList.add(_filterByFlag);
            dataFiltersList.add(_filterByOffline);
            dataFiltersList.add(_filterByOverdue);
            dataFiltersList.add(_filterByWoType);
            dataFiltersList.add(new DataFilterByCustomer(category));
            dataFiltersList.add(new DataFilterByStartDate());
            dataFiltersList.add(_filterByAccess);
            dataFiltersList.add(_filterByScheduled);
            _dataFiltersContainer =  new DataFiltersContainer(dataFiltersList, null, _sortFilter, false);
        }

        public DataFiltersContainer getDataFiltersContainer(){
            return _dataFiltersContainer;
        }

        /**
         * A null category fills nothing, leaving the constructor defaults.
         */
        public void fillDataFilters(MyWorkWoCategoryData category,
                                    List<Priority> emergencyPriorities,
                                    List<SubType> prmPmSubTypes,
                                    List<SubType> requestSubTypes,
                                    List<SubType> turnSubTypes){
            if (category != null) {
                fillCategoryDefaultFilters(category.getCategory(),
                        emergencyPriorities,
                        prmPmSubTypes,
                        requestSubTypes,
                        turnSubTypes);
            }
        }

        /**
         * Each listed category matches exactly one branch, since it is compared by identity with a
         * different constant each time; any other value leaves the container unchanged. For
         * example, Turns enables the status and type filters with the turn subtype ids and sorts
         * by on-site date ascending.
         */
        private void fillCategoryDefaultFilters(SummaryCategory category,
                                                List<Priority> emergencyPriorities,
                                                List<SubType> prmPmSubTypes,
                                                List<SubType> requestSubTypes,
                                                List<SubType> turnSubTypes) {
            if (SummaryCategory.Emergency == category) {
                fillEmergencyCategoryFilters(emergencyPriorities);
            }
            if (SummaryCategory.Overdue == category) {
                fillOverdueCategoryFilters();
            }
            if (SummaryCategory.New == category) {
                fillNewCategoryFilters();
            }
            if (SummaryCategory.Open == category) {
                fillOpenCategoryFilters();
            }
            if (SummaryCategory.Flagged == category) {
                fillFlaggedCategoryFilters();
            }
            if (SummaryCategory.AllPending == category) {
                fillAllPendingCategoryFilters();
            }
            if (SummaryCategory.Appointments == category) {
                fillAppointmentsCategoryFilters();
            }
            if (SummaryCategory.Scheduled == category) {
                fillScheduledCategoryFilters();
            }
            if (SummaryCategory.OnHold == category) {
                fillOnHoldCategoryFilters();
            }
            if (SummaryCategory.Unscheduled == category) {
                fillUnscheduledCategoryFilters();
            }
            if (SummaryCategory.Completed == category) {
                fillCompletedCategoryFilters();
            }
            if (SummaryCategory.PendingCheckIns == category) {
                fillCheckinsCategoryFilters();
            }
            if (SummaryCategory.PmRm == category) {
                fillPmRmCategoryFilters(prmPmSubTypes);
            }
            if (SummaryCategory.Request == category) {
                fillRequestsCategoryFilters(requestSubTypes);
            }
            if (SummaryCategory.Turns == category) {
                fillTurnsCategoryFilters(turnSubTypes);
            }
            if (SummaryCategory.All == category) {
                fillAllCategoryFilters();
            }
            if (SummaryCategory.Offline == category) {
                fillOfflineCategoryFilters();
            }
        }

        /**
         * Emergency means an active status and a priority among the emergency priorities, sorted
         * by on-site date ascending.
         */
        private void fillEmergencyCategoryFilters(List<Priority> emergencyPriorities) {
            _filterByStatus.setEnabledFromUi(true);
            _filterByStatus.getDataHolder().setUnwrappedList(getActiveStatuses());
            _filterByPriority.setEnabledFromUi(true);
            // Priorities are matched by server id: a list of two emergency priorities yields two
            // ids in the same order.
            _filterByPriority.getDataHolder().setIds(emergencyPriorities.stream().map(Priority::getServerId).collect(Collectors.toList()));
            _sortFilter.getDataHolder().setSortOrder(new SortOrder<>(WoListSortBy.ON_SITE_BY_DATE, SortDirection.ASC));
        }

        /**
         * Active orders marked overdue, sorted by due date descending.
         */
        private void fillOverdueCategoryFilters() {
            _filterByStatus.setEnabledFromUi(true);
            _filterByStatus.getDataHolder().setUnwrappedList(getActiveStatuses());
            _filterByOverdue.setEnabledFromUi(true);
            _filterByOverdue.getDataHolder().setCurrentSelection(YesNo.YES);
            _sortFilter.getDataHolder().setSortOrder(new SortOrder<>(WoListSortBy.DUE_BY, SortDirection.DESC));
        }

        /**
         * Only NEW orders, sorted by on-site date ascending.
         */
        private void fillNewCategoryFilters() {
            _filterByStatus.setEnabledFromUi(true);
            _filterByStatus.getDataHolder().setUnwrappedList(Arrays.asList(WorkOrder.Status.NEW));
            _sortFilter.getDataHolder().setSortOrder(new SortOrder<>(WoListSortBy.ON_SITE_BY_DATE, SortDirection.ASC));
        }

        private void fillOpenCategoryFilters() {
            _filterByStatus.setEnabledFromUi(true);
            // The three open states only; NEW and ONHOLD are excluded here though they count as
            // active elsewhere.
            _filterByStatus.getDataHolder().setUnwrappedList(Arrays.asList(WorkOrder.Status.OPEN, WorkOrder.Status.OPEN_PAUSED, WorkOrder.Status.OPEN_IN_PROGRESS));
            _sortFilter.getDataHolder().setSortOrder(new SortOrder<>(WoListSortBy.ON_SITE_BY_DATE, SortDirection.ASC));
        }

        private void fillFlaggedCategoryFilters() {
            _filterByStatus.setEnabledFromUi(true);
            // The not-cancelled list also includes COMPLETED, so flagged completed orders still
            // appear.
            _filterByStatus.getDataHolder().setUnwrappedList(getNotCancelledStatuses());
            _filterByFlag.setEnabledFromUi(true);
            _filterByFlag.getDataHolder().setCurrentSelection(YesNo.YES);
            _sortFilter.getDataHolder().setSortOrder(new SortOrder<>(WoListSortBy.ON_SITE_BY_DATE, SortDirection.ASC));
        }

        /**
         * Same status set as Emergency but no priority filter, and sorted by priority ascending.
         */
        private void fillAllPendingCategoryFilters() {
            _filterByStatus.setEnabledFromUi(true);
            _filterByStatus.getDataHolder().setUnwrappedList(getActiveStatuses());
            _sortFilter.getDataHolder().setSortOrder(new SortOrder<>(WoListSortBy.PRIORITY, SortDirection.ASC));
        }

        /**
         * No status filter is set, so appointment-access orders of any status are listed, sorted
         * by scheduled start ascending.
         */
        private void fillAppointmentsCategoryFilters() {
            _filterByAccess.setEnabledFromUi(true);
            _filterByAccess.getDataHolder().setUnwrappedList(Arrays.asList(WorkOrder.PteType.Appointment));
            _sortFilter.getDataHolder().setSortOrder(new SortOrder<>(WoListSortBy.SCHEDULED_START_DATE, SortDirection.ASC));
        }

        /**
         * Scheduled and Unscheduled differ only in the Scheduled value and the sort key; both
         * restrict to active statuses.
         */
        private void fillScheduledCategoryFilters() {
            _filterByStatus.setEnabledFromUi(true);
            _filterByStatus.getDataHolder().setUnwrappedList(getActiveStatuses());
            _filterByScheduled.setEnabledFromUi(true);
            _filterByScheduled.getDataHolder().setValue(EnumWrapper.wrap(Scheduled.YES));
            _sortFilter.getDataHolder().setSortOrder(new SortOrder<>(WoListSortBy.SCHEDULED_START_DATE, SortDirection.ASC));
        }

        private void fillOnHoldCategoryFilters() {
            _filterByStatus.setEnabledFromUi(true);
            _filterByStatus.getDataHolder().setUnwrappedList(Collections.singletonList(WorkOrder.Status.ONHOLD));
            _sortFilter.getDataHolder().setSortOrder(new SortOrder<>(WoListSortBy.ON_SITE_BY_DATE, SortDirection.ASC));
        }

        private void fillUnscheduledCategoryFilters() {
            _filterByStatus.setEnabledFromUi(true);
            _filterByStatus.getDataHolder().setUnwrappedList(getActiveStatuses());
            _filterByScheduled.setEnabledFromUi(true);
            _filterByScheduled.getDataHolder().setValue(EnumWrapper.wrap(Scheduled.NO));
            _sortFilter.getDataHolder().setSortOrder(new SortOrder<>(WoListSortBy.ON_SITE_BY_DATE, SortDirection.ASC));
        }

        private void fillCompletedCategoryFilters() {
            _filterByStatus.setEnabledFromUi(true);
            _filterByStatus.getDataHolder().setUnwrappedList(Collections.singletonList(WorkOrder.Status.COMPLETED));
            _sortFilter.getDataHolder().setSortOrder(new SortOrder<>(WoListSortBy.ON_SITE_BY_DATE, SortDirection.ASC));
        }

        /**
         * Pending check-ins are orders in progress, newest work-order number first.
         */
        private void fillCheckinsCategoryFilters() {
            _filterByStatus.setEnabledFromUi(true);
            _filterByStatus.getDataHolder().setUnwrappedList(Collections.singletonList(WorkOrder.Status.OPEN_IN_PROGRESS));
            _sortFilter.getDataHolder().setSortOrder(new SortOrder<>(WoListSortBy.WO_NUMBER, SortDirection.DESC));
        }

        private void fillPmRmCategoryFilters(List<SubType> prmPmSubTypes) {
            _filterByStatus.setEnabledFromUi(true);
            _filterByStatus.getDataHolder().setUnwrappedList(getActiveStatuses());
            _filterByWoType.setEnabledFromUi(true);
            // Subtypes are matched by server id; the status filter keeps only active orders,
            // unlike requests and turns, which also keep completed ones.
            _filterByWoType.getDataHolder().setIds(prmPmSubTypes.stream().map(SubType::getServerId).collect(Collectors.toList()));
            _sortFilter.getDataHolder().setSortOrder(new SortOrder<>(WoListSortBy.ON_SITE_BY_DATE, SortDirection.ASC));
        }

        /**
         * Requests and turns share one pattern: not-cancelled statuses plus a subtype id list,
         * sorted by on-site date ascending.
         */
        private void fillRequestsCategoryFilters(List<SubType> requestSubTypes) {
            _filterByStatus.setEnabledFromUi(true);
            _filterByStatus.getDataHolder().setUnwrappedList(getNotCancelledStatuses());
            _filterByWoType.setEnabledFromUi(true);
            _filterByWoType.getDataHolder().setIds(requestSubTypes.stream().map(SubType::getServerId).collect(Collectors.toList()));
            _sortFilter.getDataHolder().setSortOrder(new SortOrder<>(WoListSortBy.ON_SITE_BY_DATE, SortDirection.ASC));
        }

        private void fillTurnsCategoryFilters(List<SubType> turnSubTypes) {
            _filterByStatus.setEnabledFromUi(true);
            _filterByStatus.getDataHolder().setUnwrappedList(getNotCancelledStatuses());
            _filterByWoType.setEnabledFromUi(true);
            _filterByWoType.getDataHolder().setIds(turnSubTypes.stream().map(SubType::getServerId).collect(Collectors.toList()));
            _sortFilter.getDataHolder().setSortOrder(new SortOrder<>(WoListSortBy.ON_SITE_BY_DATE, SortDirection.ASC));
        }

        /**
         * All applies no filter presets and only sets the sort to work-order number descending.
         */
        private void fillAllCategoryFilters() {
            _sortFilter.getDataHolder().setSortOrder(new SortOrder<>(WoListSortBy.WO_NUMBER, SortDirection.DESC));
        }

        /**
         * Only offline orders, with no status restriction, sorted by on-site date ascending.
         */
        private void fillOfflineCategoryFilters() {
            _filterByOffline.setEnabledFromUi(true);
            _filterByOffline.getDataHolder().setCurrentSelection(YesNo.YES);
            _sortFilter.getDataHolder().setSortOrder(new SortOrder<>(WoListSortBy.ON_SITE_BY_DATE, SortDirection.ASC));
        }

        private List<WorkOrder.Status> getActiveStatuses() {
            // Active statuses are the five non-completed states; a new fixed-size list is built on
            // each call.
            return Arrays.asList(WorkOrder.Status.NEW, WorkOrder.Status.OPEN, WorkOrder.Status.OPEN_PAUSED, WorkOrder.Status.OPEN_IN_PROGRESS, WorkOrder.Status.ONHOLD);
        }

        private List<WorkOrder.Status> getNotCancelledStatuses() {
            // Same five states as getActiveStatuses plus COMPLETED, six in all.
            return Arrays.asList(WorkOrder.Status.NEW, WorkOrder.Status.OPEN, WorkOrder.Status.OPEN_PAUSED, WorkOrder.Status.OPEN_IN_PROGRESS, WorkOrder.Status.ONHOLD, WorkOrder.Status.COMPLETED);
        }
    }

}
