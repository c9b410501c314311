/*
 * Shows the server-side list of all work orders, with persisted filters, a persisted sort order
 * and a count in the title. createDataSource restores the saved filter state and sort order from
 * user settings; the data source then puts the sort order and the main-filter state into each
 * OnlineWOListMessage request. onHandleResponse copies the count and filter flags from the
 * response into the DataHolder, which drives the title and the highlighted filter menu item. Every
 * filter change or validation saves the filter state again. A sort-order change is saved at once
 * and pushed into the data source before any reload. When the status filter switches to COMPLETED,
 * the order moves to completion date descending.
 */
package com.mibetro.corrigonet.ui.allwork;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.settings.UserSettingsManager;
import com.mibetro.common.sorting.SortDirection;
import com.mibetro.common.sorting.SortOrder;
import com.mibetro.common.sorting.SortOrderListItem;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseFilteredListActivity;
import com.mibetro.common.ui.activities.lists.FilterMode;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.CompositeTitle;
import com.mibetro.common.ui.core.LoadMode;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.core.TwoStateMenuItem;
import com.mibetro.common.ui.datasources.filters.CommonDataFiltersFactory;
import com.mibetro.common.ui.datasources.filters.DataFilterImpl;
import com.mibetro.common.ui.datasources.filters.DataFilterUtils;
import com.mibetro.common.ui.datasources.filters.SimpleDataFilter;
import com.mibetro.common.ui.datasources.filters.data.FilterBySearchPatternDataHolder;
import com.mibetro.common.ui.datasources.filters.filters.DataFilterBySearchTerm;
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataHolder;
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataSource;
import com.mibetro.common.ui.datasources.list.DataFiltersContainer;
import com.mibetro.common.ui.dialogs.PersistentPickListDialog;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.filters.KnownFiltersFactory;
import com.mibetro.corrigonet.ui.filters.DataFiltersFactory;
import com.mibetro.corrigonet.ui.filters.status.DataFilterByOnlineWoStatus;
import com.mibetro.corrigonet.ui.filters.status.FilterByOnlineWoStatusDataHolder;
import com.mibetro.corrigonet.ui.filters.status.OnlineWoStatus;
import com.mibetro.corrigonet.ui.mywork.LegacyWoListItemHelper;
import com.mibetro.corrigonet.ui.wo.details.WoDetailsActivity;
import com.mibetro.corrigonet.wo.OnlineWorkOrder;
import com.mibetro.enterprise.R;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import timber.log.Timber;

public class AllWorkActivity extends BaseFilteredListActivity<OnlineWorkOrder, AllWorkActivity.DataSource, AllWorkActivity.DataHolder> {
    private static final String TAG = AllWorkActivity.class.getSimpleName();
    /**
     * Cap for the count shown in the title; larger counts are shown as this number with the X_plus
     * format.
     */
    private static final int MAX_COUNT = 500;

    /**
     * Settings keys include the full class name so that the values of this screen stay apart from
     * those of other list screens.
     */
    private static final String SETTINGS_KEY_SORT_ORDER = "__sort_order__" + AllWorkActivity.class.getName();
    private static final String SETTINGS_KEY_UI_FILTERS = "__ui_filter__" + AllWorkActivity.class.getName();

    //default order is "number desc"
    private static SortOrder<AllWorkSortBy> DEFAULT_SORT_ORDER = new SortOrder<>(AllWorkSortBy.WO_NUMBER, SortDirection.DESC);

    /**
     * Set in onCreateOptionsMenu and read in onPrepareOptionsMenu, so the menu must be created
     * before it is prepared.
     */
    private TwoStateMenuItem _filterMenuItem;

    /**
     * Returns the data holder of the first status filter among the main filters, or null when no
     * such filter is present.
     */
    private static FilterByOnlineWoStatusDataHolder getStatusDataHolder(DataFiltersContainer dataFilters) {
        for (DataFilterImpl filter : dataFilters.getMainFilters()) {
            if (filter instanceof DataFilterByOnlineWoStatus) {
                return ((DataFilterByOnlineWoStatus) filter).getDataHolder();
            }
        }
        return null;
    }

    /**
     * Falls back to DEFAULT_SORT_ORDER when nothing is stored or when the stored order fails the
     * type check in convertToSpecificTypeSafely.
     */
    private static SortOrder<AllWorkSortBy> loadSortOrderFromSettings(UserSettingsManager settings) {
        SortOrder<AllWorkSortBy> sortOrder = convertToSpecificTypeSafely((SortOrder<?>) settings.getSerializable(SETTINGS_KEY_SORT_ORDER));
        if (sortOrder == null) {
            sortOrder = DEFAULT_SORT_ORDER;
        }
        return sortOrder;
    }

    /**
     * The generic cast is unchecked and verifies nothing at runtime, so the sort key itself is
     * tested; a stored order whose key is not an AllWorkSortBy is logged and turned into null. A
     * null input returns null.
     */
    private static SortOrder<AllWorkSortBy> convertToSpecificTypeSafely(SortOrder<?> storedSortOrder) {
        SortOrder<AllWorkSortBy> sortOrder = (SortOrder<AllWorkSortBy>) storedSortOrder;
        if (sortOrder != null) {
            if (!(sortOrder.getSortBy() instanceof AllWorkSortBy)) {
                Timber.e("(sortOrder.getSortBy() instanceof AllWorkSortBy) is false.");
                sortOrder = null;
            }
        }
        return sortOrder;
    }

    private static void saveSortOrderToSettings(UserSettingsManager settings, SortOrder<AllWorkSortBy> sortOrder) {
        settings.set(SETTINGS_KEY_SORT_ORDER, sortOrder);
    }

    @Override
    public TitleProvider<? super DataHolder> getTitleProvider() {
        // The one-argument title is used before any data exists, and the two-argument title once a
        // DataHolder is loaded.
        return new TitleProvider<DataHolder>() {
            @Override
            public CompositeTitle getScreenTitle(MibetroContext context) {
                return new CompositeTitle(LS.fromResId(R.string.All_Work));
            }

            @Override
            public CompositeTitle getScreenTitle(MibetroContext context, DataHolder dataHolder) {
                LS count;
                // Example: a count of 812 is shown through X_plus with 500, while 120 is shown as
                // 120. The count appears in the title only when the response reported filters.
                if (dataHolder.getCount() > AllWorkActivity.MAX_COUNT) {
                    count = LS.fromResId(R.string.X_plus, LS.formatInteger(AllWorkActivity.MAX_COUNT));
                } else {
                    count = LS.formatInteger(dataHolder.getCount());
                }
                return dataHolder.hasFilters()
                        ? new CompositeTitle(LS.fromResId(R.string.All_Work_N, count))
                        : new CompositeTitle(LS.fromResId(R.string.All_Work));
            }
        };
    }

    @Override
    public void createButtons(LinearLayout parent) {
        super.createButtons(parent);
        parent.addView(createClearFiltersButton());
    }

    @Override
    public View createItemView(LayoutInflaterWrapper inflater, ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.wo_list_item_mywork, parent, false);
    }

    @Override
    public void fillItemView(View view, OnlineWorkOrder item, int position) {
        new LegacyWoListItemHelper(view).fillItemView(getMibetroContext(), item);
    }

    @Override
    public void onClick(OnlineWorkOrder item, int position) {
        WoDetailsActivity.show(this, item.getStorageId());
    }

    @Override
    public void onCreateOptionsMenu(MenuBuilder menuBuilder) {
        // The toggle is kept so that onPrepareOptionsMenu can highlight it whenever the main
        // filters are not empty.
        _filterMenuItem = menuBuilder.addTwoStateToggleFilterMenuItem();
        menuBuilder.addToActionBar(R.string.Sort_Order, R.drawable.ic_action_sort_by_size, new ActivityAction<AllWorkActivity>() {
            @Override
            public void onAction(AllWorkActivity activity) {
                // Calls through the enclosing instance and ignores the activity argument.
                AllWorkActivity.this.onSortOrderActionBarItemClick();
            }
        });

        super.onCreateOptionsMenu(menuBuilder);
    }

    @Override
    public void onPrepareOptionsMenu(DataHolder dataHolder) {
        super.onPrepareOptionsMenu(dataHolder);
        _filterMenuItem.setHighlighted(!dataHolder.areMainFiltersEmpty());
    }

    @Override
    public boolean isFiltersVisibleOnStart() {
        // The filter panel opens on start only when a restored main filter holds a value.
        List<DataFilterImpl<?>> filters = getDataSource().getDataFilters().getMainFilters();
        return !DataFilterUtils.isEmpty(filters);
    }

    @Override
    public void onFilterChanged() {
        // Let the base class apply the change first, then react to a status change, then save the
        // filters. This way the saved state matches what is on screen.
        super.onFilterChanged();

        final DataFiltersContainer dataFilters = getDataSource().getDataFilters();
        handleStatusFilterChanges(dataFilters);
        dataFilters.saveFiltersStateToSettings(getMibetroContext().getUserSettingsManager(), SETTINGS_KEY_UI_FILTERS);
    }

    /**
     * Acts once per status change: the dirty flag is cleared before use, so later filter changes
     * with the same status leave the sort order alone.
     */
    private void handleStatusFilterChanges(DataFiltersContainer dataFilters) {
        FilterByOnlineWoStatusDataHolder statusFilterHolder = getStatusDataHolder(dataFilters);
        if (statusFilterHolder == null) {
            return;
        }
        if (!statusFilterHolder.isDirty()) {
            return;
        }
        statusFilterHolder.setIsDirty(false);
        if (statusFilterHolder.getCurrentSelection() == OnlineWoStatus.COMPLETED) {
            final SortOrder<AllWorkSortBy> sortOrder = new SortOrder<>(AllWorkSortBy.COMPLETION_DATE, SortDirection.DESC);
            // Passes false, so only the order is saved and set here and no load is started from
            // this method.
            changeSortOrder(sortOrder, false);
        }
    }

    @Override
    public void validateFiltersAndLoadData(FilterMode filterMode) {
        super.validateFiltersAndLoadData(filterMode);

        // Filters are saved after the base validation, so the saved state is the one just applied.
        getDataSource().getDataFilters().saveFiltersStateToSettings(getMibetroContext().getUserSettingsManager(), SETTINGS_KEY_UI_FILTERS);
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        final MibetroContext ctx = getMibetroContext();
        final UserSettingsManager settings = ctx.getUserSettingsManager();
        // The specialty-group filter is offered only when the static data holds at least one
        // specialty group.
        boolean isSpecialtyGroupFilterEnabled = ctx.getStaticData().getSpecialtyGroups().size() > 0;
        DataSource dataSource = new DataSource(isSpecialtyGroupFilterEnabled);
        // restore persisted filter
        final DataFiltersContainer dataFilters = dataSource.getDataFilters();
        // If restoring fails, the data source is built again so that no half-restored filter state
        // is kept. On success, the search filter is marked as enabled from the UI only when its
        // pattern is not empty.
        if (!dataFilters.restoreFiltersStateFromSettings(settings, SETTINGS_KEY_UI_FILTERS)) {
            dataSource = new DataSource(isSpecialtyGroupFilterEnabled);
        } else {
            final SimpleDataFilter<?> searchFilter = dataFilters.getSearchFilter();
            searchFilter.setEnabledFromUi(!((FilterBySearchPatternDataHolder) searchFilter.getDataHolder()).isEmpty());
        }

        // Overrides the constructor's WO_NUMBER ascending order with the stored order or the
        // default.
        dataSource.setSortOrder(loadSortOrderFromSettings(settings));

        return dataSource;
    }

    private void onSortOrderActionBarItemClick() {
        // The listener gets the host activity as an argument and does not capture this instance. A
        // pick is saved and triggers a reload.
        showDialog(PersistentPickListDialog.createDialog(R.string.Sort_by, getSortOrderListItems(), true,
                new PersistentPickListDialog.OnItemClickListener<AllWorkActivity, SortOrderListItem<AllWorkSortBy>>() {
                    @Override
                    public void onClick(AllWorkActivity host, SortOrderListItem<AllWorkSortBy> item) {
                        host.changeSortOrder(item.getNewSortOrder(), true);
                    }
                }));
    }

    /**
     * Builds one item for each sort key available in this context. Each item gets the current
     * order so that it can work out the order that a pick produces.
     */
    private List<SortOrderListItem<AllWorkSortBy>> getSortOrderListItems() {
        SortOrder<AllWorkSortBy> sortOrder = getDataSource().getSortOrder();
        return AllWorkSortBy.getAvailableValues(getMibetroContext()).stream()
                .map(value -> new SortOrderListItem<>(value, sortOrder))
                .collect(Collectors.toList());
    }

    /**
     * Saves the order first, then sets it on the data source, because createMessage reads it for
     * the next request; the list is scrolled to the top before any reload.
     */
    private void changeSortOrder(SortOrder<AllWorkSortBy> newSortOrder, boolean loadData) {
        final MibetroContext ctx = getMibetroContext();
        final UserSettingsManager userSettingsManager = ctx.getUserSettingsManager();
        saveSortOrderToSettings(userSettingsManager, newSortOrder);
        getDataSource().setSortOrder(newSortOrder);
        scrollToTop();
        if (loadData) {
            loadDataAndUpdateUI(LoadMode.REGULAR);
        }
    }

    @Override
    public boolean isSafeForNotifications() {
        return true;
    }

    /**
     * Holds the loaded page plus the count and the two filter flags from the last response; the
     * copy and parcel constructors carry all three.
     */
    public static class DataHolder extends BaseOnlineListDataHolder<OnlineWorkOrder> {
        private int _count;
        private boolean _hasFilters;
        private boolean _areMainFiltersEmpty;

        public DataHolder() {
        }

        public DataHolder(DataHolder other) {
            super(other);
            _count = other._count;
            _hasFilters = other._hasFilters;
            _areMainFiltersEmpty = other._areMainFiltersEmpty;
        }

        /**
         * Reads in the same order that writeToParcel writes: the base state, then the int, then
         * the two booleans.
         */
        public DataHolder(ParcelReader reader) {
            super(reader);
            _count = reader.readInt();
            _hasFilters = reader.readBool();
            _areMainFiltersEmpty = reader.readBool();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeInt(_count);
            writer.writeBool(_hasFilters);
            writer.writeBool(_areMainFiltersEmpty);
        }

        public int getCount() {
            return _count;
        }

        public void setCount(int count) {
            _count = count;
        }

        public boolean hasFilters() {
            return _hasFilters;
        }

        public void setHasFilters(boolean hasFilters) {
            _hasFilters = hasFilters;
        }

        public boolean areMainFiltersEmpty() {
            return _areMainFiltersEmpty;
        }

        public void setAreMainFiltersEmpty(boolean areMainFiltersEmpty) {
            _areMainFiltersEmpty = areMainFiltersEmpty;
        }
    }

    /**
     * Owns the sort order and the filter set sent with each request. The specialty-group flag
     * decides whether createDataFilters adds that filter.
     */
    public static class DataSource extends BaseOnlineListDataSource<OnlineWorkOrder, OnlineWOListMessage, DataHolder> {
        private final boolean _isSpecialtyGroupFilterEnabled;
        private SortOrder<AllWorkSortBy> _sortOrder;

        public DataSource(boolean isSpecialtyGroupFilterEnabled) {
            _isSpecialtyGroupFilterEnabled = isSpecialtyGroupFilterEnabled;
            _sortOrder = new SortOrder<>(AllWorkSortBy.WO_NUMBER, SortDirection.ASC);
        }

        /**
         * Must read the flag and then the sort order, in the order that writeToParcelBeforeFilter
         * writes them.
         */
        public DataSource(ParcelReader reader) {
            super(reader);
            _isSpecialtyGroupFilterEnabled = reader.readBool();
            _sortOrder = (SortOrder<AllWorkSortBy>) reader.readMibetroParcelable();
        }

        @Override
        public void writeToParcelBeforeFilter(ParcelWriter writer) {
            super.writeToParcelBeforeFilter(writer);
            writer.writeBool(_isSpecialtyGroupFilterEnabled);
            writer.writeMibetroParcelable(_sortOrder);
        }

        public SortOrder<AllWorkSortBy> getSortOrder() {
            return _sortOrder;
        }

        public void setSortOrder(SortOrder<AllWorkSortBy> sortOrder) {
            _sortOrder = sortOrder;
        }

        @Override
        public OnlineWOListMessage createMessage() {
            // Each request carries the current sort order and whether the main filters are empty,
            // so setSortOrder changes only the requests that follow.
            return new OnlineWOListMessage(_sortOrder, areMainFiltersEmpty());
        }

        @Override
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }

        @Override
        public DataFiltersContainer createDataFilters() {

            final DataFilterBySearchTerm searchFilter = CommonDataFiltersFactory.createInstantSearchFilter(
                    LS.fromResId(R.string.Search_wo),
                    KnownFiltersFactory.ONLINE_WO_LIST_SEARCH_XML_ATTRIBUTE
            );

            // Main filters in display order: assignee, scope, status, specialty, and, when
            // enabled, specialty groups. The search filter is kept apart from these.
            final List<DataFilterImpl<?>> mainFilters = new ArrayList<>();
            mainFilters.add(DataFiltersFactory.createFilterByAssignee());
            mainFilters.add(DataFiltersFactory.createFilterByScopeForAllWorkList());
            mainFilters.add(DataFiltersFactory.createFilterByStatus());
            mainFilters.add(DataFiltersFactory.createFilterBySpecialtyForOwl());
            if (_isSpecialtyGroupFilterEnabled) {
                mainFilters.add(DataFiltersFactory.createFilterBySpecialtyGroupsForOwl());
            }

            return new DataFiltersContainer(mainFilters, searchFilter);
        }

        @Override
        public void onHandleResponse(DataHolder dataHolder, DataHolder previousDataHolder, BaseContext context, OnlineWOListMessage response) {
            super.onHandleResponse(dataHolder, previousDataHolder, context, response);

            // A negative count means the response has none. The previous holder's count is carried
            // over then; with no previous holder, the current count stays as it is.
            if (response.getCount() >= 0) {
                dataHolder.setCount(response.getCount());
            } else if (previousDataHolder != null) {
                // No count in the response: keep the previous value
                dataHolder.setCount(previousDataHolder.getCount());
            }

            dataHolder.setHasFilters(response.hasFilters());
            dataHolder.setAreMainFiltersEmpty(response.areMainFiltersEmpty());
        }
    }
}
