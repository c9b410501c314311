/*
 * Base list activity that turns the data source's filters into on-screen filter controls and
 * reloads or re-filters the list when they change. createUI builds the controls: each main data
 * filter becomes a UI filter in a collapsible container, and the search filter becomes an
 * action-bar search view. onFillUI fills those controls on the first fill after start, applies the
 * container's visibility and, for online sources, adds endless scrolling. User changes go through
 * validateFiltersAndLoadData or the toggle methods, which read the controls back into the data
 * filters first. The main-filter visibility flag is carried across saved state.
 */
package com.mibetro.common.ui.activities.lists;

import android.content.Intent;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mibetro.common.serialization.BundleReader;
import com.mibetro.common.serialization.BundleWriter;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.controls.LinearListView;
import com.mibetro.common.ui.controls.SafeClickListener;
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
import com.mibetro.common.ui.datasources.list.FilteredDataSource;
import com.mibetro.common.ui.datasources.list.FilteredListDataSource;
import com.mibetro.common.ui.datasources.list.ListDataHolder;
import com.mibetro.common.ui.datasources.list.OnlineListDataHolder;
import com.mibetro.common.ui.datasources.list.OnlineListDataSource;
import com.mibetro.common.ui.datasources.list.SearchOnlineListDataSource;
import com.mibetro.common.ui.filters.BaseUiFilterBySearchTerm;
import com.mibetro.common.ui.filters.SimpleUiFilter;
import com.mibetro.common.ui.filters.UIFiltersList;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;
import com.mibetro.enterprise.R;

import timber.log.Timber;

public abstract class BaseFilteredListActivity<T, DataSourceT extends FilteredListDataSource<? extends T, ? extends DataHolderT>, DataHolderT extends ListDataHolder<T>>
        extends BaseListActivity<T, DataSourceT, DataHolderT> implements FilteredListUiContext<T,DataHolderT> {

    /**
     * Key under which the main-filter visibility Boolean is written in saveDataState and read back
     * in restoreDataState.
     */
    private final String STATE_KEY_FILTERS_VISIBILITY = "filtersVisibility";

    private LinearListView _filtersViewContainer;
    private UIFiltersList _uiFilters;
    /**
     * Stays null when search UI is turned off or the data source has no search filter.
     */
    private BaseUiFilterBySearchTerm _uiSearchFilter = null;
    /**
     * Footer row shown while the next page of an online list is loading. It inflates the loading
     * layout and has nothing to fill.
     */
    private ListItemViewHelper _loadingViewHelper;

    /**
     * Null means not yet decided. It is set from restored state or on the first onFillUI, and
     * after that it only changes through toggleMainFiltersVisibility.
     */
    private Boolean _isMainFiltersVisible = null ;

    private MenuItem _searchMenuItem;

    public BaseFilteredListActivity(){
        this(R.layout.base_online_list);
    }
    public BaseFilteredListActivity(int layoutResId) {
        super(layoutResId);
    }

    @SuppressWarnings({"AbstractMethodCallInConstructor", "OverriddenMethodCallDuringObjectConstruction", "OverridableMethodCallDuringObjectConstruction"})
    @Override
    public void createUI() {
        super.createUI();

        _filtersViewContainer = (LinearListView) findViewById(R.id.base_online_list_filters_container);
        _loadingViewHelper = new ListItemViewHelper() {
            @Override
            public View createItemView(LayoutInflaterWrapper inflaterWrapper, ViewGroup parent) {
                return inflaterWrapper.inflate(R.layout.loading, parent, false);
            }

            @Override
            public void fillItemView(View view) {
            }
        };

        // Must run after the container lookup above, because createUiFilters writes into that
        // container.
        createUiFilters();
    }

    private void createUiFilters(){
        // Hidden here and shown or kept hidden later by applyMainFilterVisibility from onFillUI.
        _filtersViewContainer.setVisibility(View.GONE);
        _filtersViewContainer.setSupportShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE | LinearLayout.SHOW_DIVIDER_END);
        // Emptying first makes a repeated call rebuild the container rather than append to it.
        _filtersViewContainer.removeAllViews();
        addFakeFocusView(_filtersViewContainer);

        _uiFilters = new UIFiltersList();

        DataFiltersContainer dataFilters = getDataSource().getDataFilters();
        // Each main data filter yields one UI filter, added in the order the data source lists
        // them.
        if (needShowDataSourceMainFiltersUi()) {
            for (DataFilter dataFilter : dataFilters.getMainFilters()) {
                _uiFilters.addFilter(dataFilter.createUIFilter());
            }
        }
        // The search filter is placed in the action bar, not in the container, and is kept apart
        // from _uiFilters.
        if (needShowDataSourceSearchFilterUi()) {
            DataFilterBySearchTerm dataSearchFilter = dataFilters.getSearchFilter();
            if (dataSearchFilter != null) {
                _uiSearchFilter = dataSearchFilter.createUIFilter();
                getActionBarWrapper().addSearchView(this, _uiSearchFilter);
            }
        }
        _uiFilters.createUI(this, _filtersViewContainer, true);


        // The buttons row is appended after the filter views. It is hidden when createButtons adds
        // no child, which is the default.
        LinearListView buttonsContainer = createButtonsContainer() ;
        createButtons(buttonsContainer);
        buttonsContainer.setVisibility(buttonsContainer.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        _filtersViewContainer.addView(buttonsContainer);

    }

    private LinearListView createButtonsContainer() {
        LinearListView filtersButtonsContainter = new LinearListView(this);
        filtersButtonsContainter.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        filtersButtonsContainter.setSupportShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE | LinearLayout.SHOW_DIVIDER_END);
        return filtersButtonsContainter;
    }

    /**
     * Subclass hook for adding buttons under the filters, for example the one from
     * createClearFiltersButton; the base adds none.
     */
    public void createButtons(LinearLayout buttonsContainer) {
    }

    @Override
    public boolean isEnforceLoadOnBack(){
        return true ;
    }

    public final Button createClearFiltersButton(){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity= Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        Button clearFiltersButton = new Button(this);
        clearFiltersButton.setLayoutParams(params);
        clearFiltersButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu_clear_filter, 0, 0, 0);
        clearFiltersButton.setText(2131821322);
        clearFiltersButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void handle() {
                // The data source is prepared before the filters are cleared and the re-filter
                // task is started.
                prepareDataSourceForLoading(getDataSource()) ;
                clearFiltersAndUpdateUI();
            }
        });
        return clearFiltersButton ;
    }

    /**
     * Clears the search control and every main UI filter, then re-filters the current data instead
     * of doing a fresh load.
     */
    public void clearFiltersAndUpdateUI() {
        // чтоб подчистить все уи-компоненты
        if (_uiSearchFilter != null){
            _uiSearchFilter.clear();
        }
        _uiFilters.clear();

        reFilterListAndUpdateUI(new DefaultDataSourceLoader<DataSourceT>(false));
    }

    @Override
    public void onFillUI(DataHolderT dataHolder) {
        super.onFillUI(dataHolder);

        // Decided only once, so a value restored from state wins. For example, with main filters
        // shown but isFiltersVisibleOnStart false, the container starts hidden.
        if (_isMainFiltersVisible == null){
            _isMainFiltersVisible = needShowDataSourceMainFiltersUi() && isFiltersVisibleOnStart() ;
        }

        // Controls are filled from the data filters only on the first fill after start; later
        // fills leave them as they are.
        if (isFirstFillUIAfterStart()) {
            if (needShowDataSourceMainFiltersUi()) {
                _uiFilters.fillUI(this);
            }
            if (needShowDataSourceSearchFilterUi() && _uiSearchFilter != null) {
                _uiSearchFilter.fillUI(this, true);
            }
        }
        applyMainFilterVisibility() ;

        // Only online sources page. Each onLoadMore requests the next page only when no load is
        // running and the holder reports more items, so one page isn't requested twice.
        if (getDataSource() instanceof OnlineListDataSource) {
            setScrollListener(new EndlessScrollListener() {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {
                    // The cast relies on an online data source always being paired with an
                    // OnlineListDataHolder.
                    final boolean hasMoreItems = ((OnlineListDataHolder) getDataHolder()).hasMoreItems();
                    if (!getDataSource().isInProgress() && hasMoreItems) {
                        // The loading footer is added before the load starts. It is removed by a
                        // later onFillUI once the source is no longer in progress.
                        postAddListFooterViewHelper(_loadingViewHelper);
                        prepareDataSourceForLoading(getDataSource()) ;
                        DataSourceLoader<DataSourceT> loader = new DataSourceLoader<DataSourceT>() {
                            @Override
                            public void loadDataImpl(DataSourceT dataSource, DataSourceLoadingContext loadingContext) throws Exception {
                                dataSource.loadMoreData(loadingContext, loadingContext.getMessageManager());
                            }
                        };
                        loadDataAndUpdateUI(loader, true) ;
                    }
                }
            });
        }

        if (!getDataSource().isInProgress()) {
            removeListFooterViewHelper(_loadingViewHelper);
        }
    }

    @Override
    public View getViewToFocus(DataHolderT dataHolder) {
        // Focus moves to the search input when an active search returns no records, for example a
        // term with zero matches, so the user can edit it.
        SimpleDataFilter dataSearchFilter = getDataSource().getDataFilters().getSearchFilter();
        if (needShowDataSourceSearchFilterUi() && dataSearchFilter != null &&
                dataSearchFilter.isActive() && dataHolder.getRecords().isEmpty()) {
            return _uiSearchFilter.getInputField();
        } else {
            return super.getViewToFocus(dataHolder) ;
        }
    }

    @Override
    public void saveDataState(BundleWriter writer) {
        // Current control values are read into the filters before super saves, so the saved state
        // includes unsubmitted input.
        _uiFilters.readFromUI();
        if (_uiSearchFilter != null){
            _uiSearchFilter.readFromUI() ;
        }

        super.saveDataState(writer);

        // May still be null if state is saved before the first onFillUI.
        writer.putSerializable(STATE_KEY_FILTERS_VISIBILITY, _isMainFiltersVisible);
    }

    @Override
    public void restoreDataState(BundleReader reader) {
        super.restoreDataState(reader);

        _isMainFiltersVisible = (Boolean)reader.getSerializable(STATE_KEY_FILTERS_VISIBILITY);
    }

    public boolean needShowDataSourceMainFiltersUi() {
        return true;
    }

    public boolean needShowDataSourceSearchFilterUi() {
        return true;
    }

    private ValidationMessageBuilder validate() {
        ValidationMessageBuilder messageBuilder = new ValidationMessageBuilder();
        fillValidationMessageBuilder(messageBuilder);
        return messageBuilder;
    }

    /**
     * Collects errors from the main UI filters first, then from the search filter if present.
     */
    public void fillValidationMessageBuilder(ValidationMessageBuilder builder) {
        _uiFilters.validate(builder);
        if (_uiSearchFilter != null){
            _uiSearchFilter.validate(builder);
        }
    }

    /**
     * Reads all controls, validates, and on errors shows them except during instant text search,
     * where typing stays silent. On success, instant search loads in the background, text search
     * does a regular load, and a usual filter change re-filters without reloading. The list then
     * scrolls to the top.
     */
    @Override
    public void validateFiltersAndLoadData(FilterMode filterMode) {
        // Считать все значения со всех контролов
        _uiFilters.readFromUI();
        if (_uiSearchFilter != null){
            _uiSearchFilter.readFromUI() ;
        }

        ValidationMessageBuilder messageBuilder = validate();

        if (messageBuilder.hasErrors(getMibetroContext().getAndroidContext())) {
            if (FilterMode.INSTANT_TEXT_SEARCH != filterMode) {
                messageBuilder.showError(this);
            }
        } else {
            switch (filterMode) {
                case INSTANT_TEXT_SEARCH:
                    loadDataAndUpdateUI(LoadMode.BACKGROUND);
                    break;
                case TEXT_SEARCH:
                    loadDataAndUpdateUI(LoadMode.REGULAR);
                    break;
                case USUAL_FILTER:
                    reFilterListAndUpdateUI(new DefaultDataSourceLoader<DataSourceT>(false));
                    break;
                default:
                    throw new IllegalStateException("Unknown enum value " + filterMode);
            }
            scrollToTop();
        }
    }

    /**
     * onFilterChanged runs before the task so search-state resets are in place when re-filtering
     * starts.
     */
    public final void reFilterListAndUpdateUI(DataSourceLoader<DataSourceT> dataSourceLoader) {
        onFilterChanged();
        final DataSourceT dataSource = getDataSource();
        executeTask(new ReFilterDataSourceTask<>(dataSource, dataSourceLoader));
    }

    @SuppressWarnings({"AbstractMethodCallInConstructor"})
    @Override
    public void onOkResult(int requestCode, Intent data) {
        super.onOkResult(requestCode, data);
        // The result is first passed to super; only when a UI filter consumes it does
        // onFilterChanged run, and otherwise it is just logged.
        if (_uiFilters.handleEditResult(requestCode, data)) {
            onFilterChanged();
        } else {
            Timber.d("Nobody wants to handle filter edit result: requestCode " + requestCode + " data = " + data);
        }
    }

    @Override
    @SuppressWarnings({"AbstractMethodCallInConstructor"})
    public void onDestroyUnsafe() {
        super.onDestroyUnsafe();
        // Either field can still be null here if createUI never ran, hence the checks.
        if (_uiFilters != null) {
            _uiFilters.detachUI();
        }
        if (_uiSearchFilter != null){
            getActionBarWrapper().removeSearchView(this, _uiSearchFilter);
            _uiSearchFilter.detachUI();
        }
    }

    @SuppressWarnings({"RawUseOfParameterizedType"})
    public void onFilterChanged() {
        FilteredDataSource dataSource = getDataSource();
        if (dataSource instanceof SearchOnlineListDataSource){
            ((SearchOnlineListDataSource)dataSource).clearNeedsSearch() ;
            resetFirstFillUIAfterStart();
        }
        SimpleDataFilter dataSearchFilter = dataSource.getDataFilters().getSearchFilter();
        if (dataSearchFilter != null && !needShowDataSourceSearchFilterUi()) {
            //noinspection unchecked
            ((FilterBySearchPatternDataHolder) dataSearchFilter.getDataHolder()).clear();
        }
    }

    @Override
    public void onCreateOptionsMenu(MenuBuilder builder) {
        super.onCreateOptionsMenu(builder);
        // Adds an always-shown search action that calls toggleSearchFilterVisibility; its
        // visibility is set in onPrepareOptionsMenu.
        _searchMenuItem = builder.add(2131820752, R.drawable.ic_menu_magnifying_glass,
                MenuBuilder.ShowInActionBar.ALWAYS,
                new ActivityAction<BaseFilteredListActivity>() {
                    @Override
                    public void onAction(BaseFilteredListActivity activity) {
                        activity.toggleSearchFilterVisibility();
                    }
                });
    }

    @Override
    public void onPrepareOptionsMenu(DataHolderT dataHolder) {
        super.onPrepareOptionsMenu(dataHolder);
        // Shown only when a search filter exists, search UI is enabled and the toggle is allowed.
        _searchMenuItem.setVisible(
                (getDataSource().getDataFilters().getSearchFilter() != null) && needShowDataSourceSearchFilterUi() && isSearchToggleAvailable());
    }

    @Override
    public void toggleMainFiltersVisibility() {
        // Flips the flag set in onFillUI, then updates the container and scrolls to the top.
        _isMainFiltersVisible = !_isMainFiltersVisible ;
        applyMainFilterVisibility() ;
        scrollToTop() ;
    }

    private void applyMainFilterVisibility() {
        _filtersViewContainer.setVisibility(_isMainFiltersVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads the controls, then flips the search filter's enabled state and clears its pattern when
     * switching it off. If the pattern was already empty, results cannot change, so only the UI is
     * rebuilt and refilled; otherwise the list is re-filtered. For example, active with "abc"
     * leads to disabled, cleared and re-filtered, while inactive and empty leads to enabled and
     * rebuilt.
     */
    public void toggleSearchFilterVisibility(){
        _uiFilters.readFromUI();
        if (_uiSearchFilter != null){
            _uiSearchFilter.readFromUI() ;
        }

        SimpleDataFilter searchFilter = getDataSource().getDataFilters().getSearchFilter();
        boolean wasActiveBeforeClick = searchFilter.isActive() ;
        boolean holderWasEmptyBeforeClick = ((FilterBySearchPatternDataHolder)searchFilter.getDataHolder()).isEmpty() ;
        searchFilter.setEnabledFromUi(!wasActiveBeforeClick);
        if (wasActiveBeforeClick) {
            ((FilterBySearchPatternDataHolder)searchFilter.getDataHolder()).clear();
        }
        if (holderWasEmptyBeforeClick){
            resetFirstFillUIAfterStart() ;
            rebuildUI() ;
        } else {
            reFilterListAndUpdateUI(new DefaultDataSourceLoader<DataSourceT>(false));
        }
        scrollToTop() ;
   }

    /**
     * Subclass hook that can hide the search menu item.
     */
    public boolean isSearchToggleAvailable() {
        return true;
    }

    /**
     * Subclass hook for whether the main filters start visible, used the first time the flag is
     * decided.
     */
    public boolean isFiltersVisibleOnStart() {
        return true;
    }
}
