/*
 * Adds a collapsible filter panel and an optional search filter to a list fragment backed by a
 * filtered list data source. createUI builds UI filters from the data source's main and search
 * filters. onFillUI fills them on the first fill after start, applies the panel's visibility and,
 * for online sources, installs an endless-scroll listener that loads further pages. User actions
 * read values back from the widgets, validate them, and then reload or re-filter the list. Panel
 * visibility lives in a Boolean that starts null, is decided on first fill, and is saved and
 * restored with the data state.
 */
package com.mibetro.common.ui.fragments;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.serialization.BundleReader;
import com.mibetro.common.serialization.BundleWriter;
import com.mibetro.common.ui.CommonRequestCodes;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.EndlessScrollListener;
import com.mibetro.common.ui.activities.lists.FilterMode;
import com.mibetro.common.ui.activities.lists.FilteredListUiContext;
import com.mibetro.common.ui.activities.lists.ListItemViewHelper;
import com.mibetro.common.ui.controls.LinearListView;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.LoadMode;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.datasources.DataSourceLoader;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.DefaultDataSourceLoader;
import com.mibetro.common.ui.datasources.ReFilterDataSourceTask;
import com.mibetro.common.ui.datasources.filters.DataFilter;
import com.mibetro.common.ui.datasources.filters.SimpleDataFilter;
import com.mibetro.common.ui.datasources.filters.data.FilterBySearchPatternDataHolder;
import com.mibetro.common.ui.datasources.filters.filters.DataFilterBySearchTerm;
import com.mibetro.common.ui.datasources.list.DataFiltersContainer;
import com.mibetro.common.ui.datasources.list.FilteredListDataSource;
import com.mibetro.common.ui.datasources.list.ListDataHolder;
import com.mibetro.common.ui.datasources.list.OnlineListDataHolder;
import com.mibetro.common.ui.datasources.list.OnlineListDataSource;
import com.mibetro.common.ui.datasources.list.SearchOnlineListDataSource;
import com.mibetro.common.ui.filters.BaseUiFilterBySearchTerm;
import com.mibetro.common.ui.filters.UIFiltersList;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;
import com.mibetro.enterprise.R;

import timber.log.Timber;

/**
 * Base related with {@link FilteredListDataSource}
 */
public abstract class BaseFilteredListFragment<T,
        DataSourceT extends FilteredListDataSource<? extends T, ? extends DataHolderT>,
        DataHolderT extends ListDataHolder<T>> extends BaseListFragment<T, DataSourceT, DataHolderT> implements FilteredListUiContext<T, DataHolderT> {

    /**
     * Holds the filter widgets; visibility is switched on the wrapper below, not on this list.
     */
    private LinearListView _filtersViewContainer;
    private ViewGroup _filtersViewContainerWrapper;

    /**
     * Stays null when search UI is turned off or the data source has no search filter, so every
     * use outside createUI is null-checked.
     */
    private BaseUiFilterBySearchTerm _uiSearchFilter;
    /**
     * Created in createUI even when main filters are hidden, in which case it is empty but still
     * read and validated.
     */
    private UIFiltersList _uiFilters;
    /**
     * Footer row shown while another page loads; it is removed once the data source is no longer
     * in progress.
     */
    private ListItemViewHelper _loadingViewHelper;
    /**
     * Assigned in onCreateOptionsMenu; onPrepareOptionsMenu dereferences it, so menu creation must
     * come first.
     */
    private MenuItem _searchMenuItem;

    private final String STATE_KEY_FILTERS_VISIBILITY = "filtersVisibility";

    //main filters visibility state - null for start point;
    private Boolean /*UI*/_isMainFiltersVisible = null;

    public BaseFilteredListFragment() {
        this(R.layout.activity_filtered_list);
    }

    public BaseFilteredListFragment(int layoutId) {
        super(layoutId);
    }

    @Override
    public View createUI(LayoutInflaterWrapper inflater, ViewGroup parent) {
        View result = super.createUI(inflater, parent);
        _filtersViewContainerWrapper = (ViewGroup) result.findViewById(R.id.base_online_list_filters_container_wrapper);
        _filtersViewContainer = (LinearListView) result.findViewById(R.id.base_online_list_filters_container);
        // The loading row shows a fixed layout with no data, so fillItemView has nothing to set.
        _loadingViewHelper = new ListItemViewHelper() {
            @Override
            public View createItemView(LayoutInflaterWrapper inflater, ViewGroup parent) {
                return inflater.inflate(R.layout.loading, parent, false);
            }
            @Override
            public void fillItemView(View view) {
            }
        };
        // Starts hidden; onFillUI decides the real visibility once the flag is known.
        _filtersViewContainerWrapper.setVisibility(View.GONE);
        _filtersViewContainer.setSupportShowDividers(2);
        // Cleared so the UI filters created below are the only children.
        _filtersViewContainer.removeAllViews();
        addFakeFocusView(_filtersViewContainerWrapper);

        _uiFilters = new UIFiltersList();
        DataSourceT dataSource = getDataSource();
        DataFiltersContainer filtersContainer = dataSource.getDataFilters();
        // With main filters turned off no UI filters are added, leaving _uiFilters empty.
        if (needShowDataSourceMainFiltersUi()) {
            for (DataFilter dataFilter : filtersContainer.getMainFilters()) {
                _uiFilters.addFilter(dataFilter.createUIFilter());
            }
        }
        if (needShowDataSourceSearchFilterUi()) {
            DataFilterBySearchTerm dataSearchTerm = filtersContainer.getSearchFilter();
            // A data source may have no search filter; then no search view is added and
            // _uiSearchFilter stays null.
            if (null != dataSearchTerm) {
                _uiSearchFilter = dataSearchTerm.createUIFilter();
                getActionBarWrapper().addSearchView(this, _uiSearchFilter);
            }
        }

        _uiFilters.createUI(this, _filtersViewContainer, true);
        return result;
    }

    @Override
    public void onFillUI(DataHolderT dataHolder) {
        super.onFillUI(dataHolder);

        // Null means no value was restored and none decided yet; a restored value is kept as is.
        if (_isMainFiltersVisible == null) {
            _isMainFiltersVisible = needShowDataSourceMainFiltersUi() && isFiltersVisibleOnStart();
        }

        // Widgets are filled from the filters only on the first fill after start;
        // resetFirstFillUIAfterStart in onFilterChanged and toggleSearchFilterVisibility makes the
        // next fill refill them.
        if (isFirstFillUIAfterStart()) {
            if (needShowDataSourceMainFiltersUi()) {
                _uiFilters.fillUI(this);
            }
            if (needShowDataSourceSearchFilterUi() && _uiSearchFilter != null) {
                _uiSearchFilter.fillUI(this, true);
            }
        }

        applyMainFilterVisibility();

        DataSourceT dataSource = getDataSource();
        // Only online sources page, so only they get the endless-scroll listener; a new listener
        // is set on each fill.
        if (dataSource instanceof OnlineListDataSource) {
            setScrollListener(new EndlessScrollListener() {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {
                    // Skips paging before the first load finishes or while a load is running,
                    // which prevents overlapping page requests.
                    if (!getDataSource().isLoaded()) {
                        Timber.d("Skip loading more for non-loaded data source");
                        return;
                    }
                    if (getDataSource().isInProgress()) {
                        Timber.d("Skip loading more for in progress data source");
                        return;
                    }
                    // Assumes an online data source always hands out an OnlineListDataHolder;
                    // hasMoreItems stops paging after the last page.
                    OnlineListDataHolder dataHolder = (OnlineListDataHolder) getDataHolder();
                    if (!dataHolder.hasMoreItems()) {
                        return;
                    }
                    // Footer is posted before loading starts and taken down by the check at the
                    // end of onFillUI once loading ends.
                    postAddListFooterViewHelper(_loadingViewHelper);

                    prepareDataSourceForLoading(getDataSource());
                    loadDataAndUpdateUI(new DataSourceLoader<DataSourceT>() {
                        @Override
                        public void loadDataImpl(DataSourceT dataSource, DataSourceLoadingContext loadingContext) throws Exception {
                            dataSource.loadMoreData(loadingContext, loadingContext.getMessageManager());
                        }
                    }, true);
                }
            });
        }
        // Removes the loading footer after a page load finishes; while a load is running it stays
        // in place.
        if (!getDataSource().isInProgress()) {
            removeListFooterViewHelper(_loadingViewHelper);
        }
    }

    public boolean isFiltersVisibleOnStart() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null checks cover the case where createUI never ran.
        if (null != _uiFilters) {
            _uiFilters.detachUI();
        }
        if (null != _uiSearchFilter) {
            getActionBarWrapper().removeSearchView(this, _uiSearchFilter);
            _uiSearchFilter.detachUI();
        }
    }

    @Override
    public View getViewToFocus(DataHolderT dataHolder) {
        SimpleDataFilter uiSearchTerm = (SimpleDataFilter) getDataSource().getDataFilters().getSearchFilter();
        // When an active search returns no records, focus moves to the search input so the user
        // can change the term.
        if (needShowDataSourceSearchFilterUi() && uiSearchTerm != null && uiSearchTerm.isActive() && dataHolder.getRecords().isEmpty()) {
            return _uiSearchFilter.getInputField();
        }
        return super.getViewToFocus(dataHolder);
    }

    /**
     * Toggle filters visibility
     */
    @Override
    public void toggleMainFiltersVisibility() {
        // Unboxes the flag, so this needs onFillUI or restoreDataState to have set it; a null flag
        // would throw here.
        _isMainFiltersVisible = !_isMainFiltersVisible;
        applyMainFilterVisibility();
        scrollToTop();
    }

    private void applyMainFilterVisibility() {
        _filtersViewContainerWrapper.setVisibility(_isMainFiltersVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Collects messages from main and search filters into a fresh builder.
     */
    private ValidationMessageBuilder validate() {
        ValidationMessageBuilder builder = new ValidationMessageBuilder();
        fillValidationMessageBuilder(builder);
        return builder;
    }

    /**
     * Public so subclasses can add their own checks to the same builder.
     */
    public void fillValidationMessageBuilder(ValidationMessageBuilder builder) {
        _uiFilters.validate(builder);
        if (null != _uiSearchFilter) {
            _uiSearchFilter.validate(builder);
        }
    }

    @Override
    public void validateFiltersAndLoadData(FilterMode filterMode) {
        //do read both regular and search filter every time to make sure we did not miss some
        _uiFilters.readFromUI();
        if (null != _uiSearchFilter) {
            _uiSearchFilter.readFromUI();
        }
        // Loading happens only when no filter reports an error.
        ValidationMessageBuilder builder = validate();
        if (!builder.hasErrors(getMibetroContext().getAndroidContext())) {
            switch (filterMode) {
                // Instant search loads in the background, an explicit text search does a regular
                // load, and a usual filter change re-filters through reFilterListAndUpdateUI.
                case INSTANT_TEXT_SEARCH:
                    loadDataAndUpdateUI(LoadMode.BACKGROUND);
                    break;
                case TEXT_SEARCH:
                    loadDataAndUpdateUI(LoadMode.REGULAR);
                    break;
                case USUAL_FILTER:
                    DefaultDataSourceLoader<DataSourceT> loader = new DefaultDataSourceLoader<DataSourceT> (false);
                    reFilterListAndUpdateUI(loader);
                    break;
                default:
                    throw new IllegalStateException("Unknown enum value " + filterMode);
            }
            // Runs after any successful branch so the new results are seen from the top.
            scrollToTop();
        } else if (FilterMode.INSTANT_TEXT_SEARCH != filterMode){
            //ignore validation message for instant search - it would be useless popup at every character typed
            builder.showError(this);
        }
    }

    /**
     * Re-filters the data source with the specified loader and then updates UI
     */
    public final void reFilterListAndUpdateUI(DataSourceLoader<DataSourceT> listLoader) {
        // onFilterChanged runs before the task is queued, so a search source's flags are cleared
        // before re-filtering starts.
        onFilterChanged();
        DataSourceT dataSource = getDataSource();
        executeTask(new ReFilterDataSourceTask<>(dataSource, listLoader));
    }

    @Override
    public void onOkResult(int requestCode, Intent data) {
        super.onOkResult(requestCode, data);
        // handleEditResult returns true only when a UI filter took the result; only then
        // onFilterChanged runs, and no re-filter is started here.
        if (_uiFilters.handleEditResult(requestCode, data)) {
            onFilterChanged();
        } else {
            Timber.d("Nobody wants to handle filter edit result: requestCode " + requestCode + " data = " + data);
        }
    }

    /**
     * Called when filters have changed, e.g. before {@link #reFilterListAndUpdateUI(com.mibetro.common.ui.datasources.DataSourceLoader)}
     */
    public void onFilterChanged() {
        DataSourceT datasource = getDataSource();
        // For search-backed online sources the needs-search flag is cleared and the widgets are
        // set to be refilled on the next fill.
        if (datasource instanceof SearchOnlineListDataSource) {
            SearchOnlineListDataSource searchOnlineListDataSource = (SearchOnlineListDataSource)datasource;
            searchOnlineListDataSource.clearNeedsSearch();
            resetFirstFillUIAfterStart();
        }
        SimpleDataFilter searchFilter = datasource.getDataFilters().getSearchFilter();
        // With the search UI hidden, any stored pattern is cleared so a term the user cannot see
        // does not filter the list.
        if (searchFilter != null && !needShowDataSourceSearchFilterUi()) {
            ((FilterBySearchPatternDataHolder) searchFilter.getDataHolder()).clear();
        }
    }

    @Override
    public void onCreateOptionsMenu(MenuBuilder menuBuilder) {
        super.onCreateOptionsMenu(menuBuilder);
        // The action toggles the search filter on and off; it does not open a screen.
        _searchMenuItem = menuBuilder.add(R.string.menu_item_search, R.drawable.ic_menu_magnifying_glass, MenuBuilder.ShowInActionBar.ALWAYS, new ActivityAction<BaseFilteredListFragment>() {
                    @Override
                    public void onAction(BaseFilteredListFragment activity) {
                        activity.toggleSearchFilterVisibility();
                    }
                });
    }

    @Override
    public void onPrepareOptionsMenu(DataHolderT dataHolder) {
        super.onPrepareOptionsMenu(dataHolder);
        // Shown only when a search filter exists and both search hooks allow it, which keeps
        // toggleSearchFilterVisibility from running without a filter.
        _searchMenuItem.setVisible(
                getDataSource().getDataFilters().getSearchFilter() != null && needShowDataSourceSearchFilterUi() && isSearchToggleAvailable()
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for the filter screen replaces the whole data source, built again from the
        // fragment arguments.
        if (CommonRequestCodes.ONLINE_LIST_FILTER == requestCode) {
            // regenerate data source
            setDataSource(createDataSource(getArguments()));
        }
    }

    @Override
    public void saveDataState(BundleWriter saver) {
        // we must save UI state here
        _uiFilters.readFromUI();
        if (null != _uiSearchFilter) {
            _uiSearchFilter.readFromUI();
        }

        // and then call super, which will save data state from UI storage
        super.saveDataState(saver);

        // May store null if saved before the first fill; onFillUI then decides the flag again
        // after restore.
        saver.putSerializable(STATE_KEY_FILTERS_VISIBILITY, _isMainFiltersVisible);
    }

    @Override
    public void restoreDataState(BundleReader reader) {
        super.restoreDataState(reader);
        // Restores the panel state; onFillUI applies it and skips the start default.
        _isMainFiltersVisible = (Boolean) reader.getSerializable(STATE_KEY_FILTERS_VISIBILITY);
    }

    /**
     * Toggles (ON<->OFF)search filter visibility (Not "isVisible" but "isEnabled": it depends on "search" filter code)
     */
    public void toggleSearchFilterVisibility() {
        // read all data from UI for both normal and search filters
        _uiFilters.readFromUI();
        // Reading the widgets first keeps values typed but not yet applied.
        if (null != _uiSearchFilter) {
            _uiSearchFilter.readFromUI();
        }

        // Not null-checked; the menu item that calls this is only visible when a search filter
        // exists.
        SimpleDataFilter dataSearchFilter = getDataSource().getDataFilters().getSearchFilter();
        // Both old states are taken before the filter is changed below.
        boolean oldEnabled = dataSearchFilter.isActive();
        boolean oldTextEmpty = ((FilterBySearchPatternDataHolder) dataSearchFilter.getDataHolder()).isEmpty();
        
        // update filter state according to UI
        dataSearchFilter.setEnabledFromUi(!oldEnabled);
        // Turning search off clears the stored pattern, so turning it back on starts empty.
        if (oldEnabled) {
            // filter was enabled and is now disabled - then clear it's value
            ((FilterBySearchPatternDataHolder) dataSearchFilter.getDataHolder()).clear();
        }
        // With empty text the toggle cannot change the results, so only the UI is rebuilt;
        // otherwise the list is re-filtered with or without the term.
        if (oldTextEmpty) {
            resetFirstFillUIAfterStart();
            // search text was empty - only the UI needs rebuilding
            rebuildUI();
        } else {
            // search text was non-empty - the list must be re-filtered
            reFilterListAndUpdateUI(new DefaultDataSourceLoader<DataSourceT>(false));
        }

        scrollToTop();
    }

    /**
     * Subclass hook; returning false hides the search view, hides the search menu item and clears
     * any stored pattern in onFilterChanged.
     */
    public boolean needShowDataSourceSearchFilterUi() {
        return true;
    }

    /**
     * Subclass hook; returning false creates no main filter widgets and keeps the panel hidden.
     */
    public boolean needShowDataSourceMainFiltersUi() {
        return true;
    }

    /**
     * Subclass hook that only controls whether the search menu item is shown.
     */
    public boolean isSearchToggleAvailable() {
        return true;
    }

    /**
     * Always true for filtered lists, so coming back to this screen forces a load.
     */
    @Override
    public boolean isEnforceLoadOnBack() {
        return true;
    }

}
