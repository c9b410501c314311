/*
 * Shows a work-order list for the My Work area, either for one summary category or for the whole
 * list. createFragment packs a title, the widget settings and the category data into the fragment
 * arguments, and init reads them back. createDataSource builds a MyWorkListDataSource in one of
 * two ways: with the category defaults, or by restoring the saved filter set.
 * _overrideDefaultFilterSet is set from the filters screen result, saved with the data state, and
 * switches both the title and the data source path. The options menu adds category-specific bulk
 * actions, and the floating button shows the active filter count and opens the filters screen.
 */
package com.mibetro.corrigonet.ui.mywork;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.BundleHelper;
import com.mibetro.common.serialization.BundleReader;
import com.mibetro.common.serialization.BundleWriter;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.settings.KnownTimeTrackedActions;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.CommonRequestCodes;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.EmptyListTextHelper;
import com.mibetro.common.ui.activities.lists.FilterSet;
import com.mibetro.common.ui.activities.lists.FiltersListActivity;
import com.mibetro.common.ui.activities.lists.MyWorkFiltersUiState;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.SimpleTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.list.FilteredListDataSource;
import com.mibetro.common.ui.datasources.list.ListDataSource;
import com.mibetro.common.ui.delegatedactions.BaseSimpleTargetNavigation;
import com.mibetro.common.ui.delegatedactions.CompoundNavigation;
import com.mibetro.corrigonet.staticdata.StaticDataManager;
import com.mibetro.corrigonet.ui.allwork.MyWorkDataHolder;
import com.mibetro.corrigonet.ui.allwork.MyWorkListDataSource;
import com.mibetro.corrigonet.ui.filters.FiltersFloatingActionButtonHelper;
import com.mibetro.corrigonet.ui.mywork.action.DoBulkPickupAction;
import com.mibetro.corrigonet.ui.mywork.action.StartSignatureWizardActionKt;
import com.mibetro.corrigonet.ui.mywork.select.SelectWorkOrderActivity;
import com.mibetro.corrigonet.ui.mywork.widgets.BaseWoCategoryData;
import com.mibetro.corrigonet.ui.mywork.widgets.SwitchToMyWorkFragmentAction;
import com.mibetro.corrigonet.ui.mywork.widgets.mywork.MyWorkSettings;
import com.mibetro.corrigonet.ui.wo.details.WoDetailsActivity;
import com.mibetro.corrigonet.wo.mywork.MyWorkWidgetCategoryData;
import com.mibetro.corrigonet.wo.mywork.SummaryCategory;
import com.mibetro.enterprise.R;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import java.util.List;
import java.util.stream.Collectors;

public class MyWorkFragment extends WoListFragment<WoListItemData, MyWorkListDataSource, MyWorkDataHolder<MyWorkWidgetCategoryData>, MyWorkWoListUiStateType, MyWorkWoListUiState> {
    public static final String ARGUMENT_CATEGORY_DATA_KEY = "categoryData";
    public static final String ARGUMENT_TITLE_KEY = "title";
    /**
     * Unlike the title and category keys, this key is private, so only this class writes or reads
     * the widget settings entry.
     */
    private static final String ARGUMENT_WIDGET_SETTINGS_KEY = "widgetSettings";

    private static final String STATE_KEY_FILTERS_MODIFIED = "filtersModified";

    // true if user has changed filters
    private boolean _overrideDefaultFilterSet = false;

    /**
     * Null when no specific category is shown: the title then falls back to _title, no category
     * submenu is added, and the data source always takes the filter-restoring path.
     */
    protected MyWorkWidgetCategoryData _categoryData;

    private LS _title;
    private MyWorkSettings _widgetSettings;
    private MyWorkFiltersUiState _filtersUiState;

    /**
     * The title is stored as a Serializable, while settings and category data are stored as
     * Mibetro parcelables; init reads them back under the same keys, so keys and types here must
     * stay in step with it.
     */
    public static Fragment createFragment(LS title, MyWorkSettings settings, MyWorkWidgetCategoryData categoryData) {
        Fragment fragment = new MyWorkFragment();
        final Bundle bundle = new Bundle();
        bundle.putSerializable(ARGUMENT_TITLE_KEY, title);
        BundleHelper.putMibetroParcelable(bundle, ARGUMENT_WIDGET_SETTINGS_KEY, settings);
        BundleHelper.putMibetroParcelable(bundle, ARGUMENT_CATEGORY_DATA_KEY, categoryData);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public TitleProvider<? super MyWorkDataHolder> getTitleProvider() {
        return new SimpleTitleProvider<MyWorkDataHolder>() {
            @Override
            public LS getSimpleScreenTitle() {
                // The category caption takes priority over the stored title whenever category data
                // is present.
                return _categoryData == null ? _title : _categoryData.getCaption();
            }

            @Override
            public LS getSimpleScreenTitle(MyWorkDataHolder dataHolder) {
                // With 3 records and unchanged filters, the result is the count template filled
                // with the category caption and "3"; with 0 records the bare title is returned
                // without a count.
                int recordsCount = dataHolder.getRecords().size();
                final LS title;
                if (_overrideDefaultFilterSet) {
                    title = LS.fromResId(R.string.frMyWorkTitle_extendedTitle);
                } else {
                    title = getSimpleScreenTitle();
                }
                return (recordsCount == 0) ? title : LS.fromResId(R.string.mibetro_screenTitle_workOrdersCount, title, LS.formatInteger(recordsCount));
            }
        };
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setSwipeRefreshEnabled(true);
        // Reads the entries createFragment wrote under these keys; _filtersUiState is created anew
        // on every init.
        _title = (LS)savedInstanceState.getSerializable(ARGUMENT_TITLE_KEY);
        _widgetSettings = BundleHelper.getMibetroParcelable(savedInstanceState, ARGUMENT_WIDGET_SETTINGS_KEY);
        _categoryData = BundleHelper.getMibetroParcelable(savedInstanceState, ARGUMENT_CATEGORY_DATA_KEY);
        _filtersUiState = new MyWorkFiltersUiState();
    }

    @Override
    public WoListType getListType() {
        return WoListType.MY_WORK;
    }

    @Override
    public MyWorkWoListUiState createListUiStateManager() {
        return new MyWorkWoListUiState();
    }

    @Override
    public void saveDataState(BundleWriter bundle) {
        super.saveDataState(bundle);
        // Persisting the flag keeps a user-chosen filter set active after recreation, instead of
        // falling back to the category defaults.
        bundle.putBoolean(STATE_KEY_FILTERS_MODIFIED, _overrideDefaultFilterSet);
    }

    @Override
    public void restoreDataState(BundleReader bundle) {
        super.restoreDataState(bundle);
        this._overrideDefaultFilterSet = bundle.getBoolean(STATE_KEY_FILTERS_MODIFIED);
    }

    @Override
    public void onCreateOptionsMenu(MenuBuilder menu) {
        super.onCreateOptionsMenu(menu);
        if (_categoryData != null) {
            // Only the Completed and PmRm categories get a selection submenu; any other category
            // adds nothing before the customise action.
            switch (_categoryData.getCategory()) {
                case Completed:
                    addSelectSignOffAction(menu);
                    break;
                case PmRm:
                	addSelectPickUpAction(menu);
                	break;
            }
        }
        menu.addToActionBar(R.string.menu_customizeWOList, R.drawable.svg_ic_action_custom, new ActivityAction<MyWorkFragment>() {
            @Override
            public void onAction(MyWorkFragment fragment) {
                EditWoListActivity.show(fragment, WoListType.MY_WORK);
            }
        });
    }

    private void addSelectSignOffAction(MenuBuilder menu) {
        // One entry opens the work-order picker for this category; the other starts the signature
        // wizard for every record currently in the data holder.
        MenuBuilder submenu = menu.addSubMenu(2131820754, R.drawable.svg_ic_action_select, true);
        submenu.add(R.string.wfCompletedCallSignOff_selectAction_title, context -> SelectWorkOrderActivity.show(this, _categoryData));
        submenu.add(R.string.menu_signOffAll, context -> {
            List<StorageId> storageIdStream = getAllRecords();
            StartSignatureWizardActionKt.startSignatureWizard(this.getMibetroActivity(), storageIdStream);
        });
    }

    /**
     * Maps each record in the data holder to its storage id, keeping holder order; an empty holder
     * yields an empty list, which is still passed to the wizard or to the bulk pick-up.
     */
    private List<StorageId> getAllRecords()
    {
        return getDataHolder().getRecords()
                .stream()
                .map(BaseWoListItemData::getStorageId)
                .collect(Collectors.toList());
    }

	private void addSelectPickUpAction(MenuBuilder menu) {
        // Same layout as the sign-off submenu, but selection leads to pick-up, and the second
        // entry picks up all loaded records in one bulk action.
        MenuBuilder submenu = menu.addSubMenu(2131820754, R.drawable.svg_ic_action_select, true); 
        submenu.add(R.string.frWfMyWorkRmPmPickUp_selectionAction, context -> SelectWorkOrderActivity.show(this, _categoryData));
		submenu.add(R.string.myWorkRmPmList_actionPickUpAll, context -> {
            List<StorageId> storageIdStream = getAllRecords();
            this.bulkActionPickUp(context, storageIdStream);
        });
	}

    private void bulkActionPickUp(MibetroUiContext context, List<StorageId> storageIdList) {
		// The bulk action is built for exactly the given ids and run at once on the menu's UI
		// context.
		DoBulkPickupAction action = new DoBulkPickupAction(storageIdList);
		action.onAction(context);
	}

	@Override
    public void onClick(WoListItemData itemData, int position) {
        WoDetailsActivity.show(this, itemData.getStorageId());
    }

    private void onShowFilters() {
        // The cast requires the data source to be a FilteredListDataSource; ShowMyWorkNavigation
        // is handed over as the navigation the filters screen runs afterwards.
        FiltersListActivity.show(this, (FilteredListDataSource) getDataSource(), _filtersUiState.getUiStateTypeId(), new ShowMyWorkNavigation());
    }

    @Override
    public boolean needShowDataSourceMainFiltersUi() {
        // Returns false, so the data source's own main-filter UI stays hidden; filters are reached
        // through the floating button in fillFab.
        return false;
    }

    /**
     * Navigation that targets DashboardActivity; its forward step runs
     * SwitchToMyWorkFragmentAction with null arguments and then returns NoNavigation.
     */
    public static class ShowMyWorkNavigation extends BaseSimpleTargetNavigation
    {
        public ShowMyWorkNavigation() {
            super(DashboardActivity.class);
        }

        /**
         * Lets the navigation be rebuilt from a ParcelReader after it has been passed along with
         * the filters screen.
         */
        public ShowMyWorkNavigation(ParcelReader parcel)
        {
            super(parcel);
        }
        
        @Override
        public CompoundNavigation.NavigationKind doForwardNavigation(MibetroUiContext context)
        {
            SwitchToMyWorkFragmentAction action = new SwitchToMyWorkFragmentAction(null, null);
            action.showUI(context);
            return CompoundNavigation.NavigationKind.NoNavigation;
        }
    }

    @Override
    public View createNoDataView(LayoutInflaterWrapper inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.component_no_data_work_orders, parent, false);
    }

    @Override
    public LS getNoDataText() {
        // The empty-list text is chosen from the data source's state, so the cast requires the
        // data source to be a ListDataSource.
        return EmptyListTextHelper.getWorkOrdersHelper().getEmptyListText((ListDataSource) getDataSource());
    }

    @Override
    public MyWorkListDataSource createDataSource(Bundle savedInstanceState) {
        // An untouched category list uses the category defaults; a null category or user-changed
        // filters fall through to restoring the saved filter set.
        if (_categoryData != null && !_overrideDefaultFilterSet) {
            return createDataSourceImpl();
        }
        else {
            //force restore
            FilterSet selectedFilterSet = _filtersUiState.getUiState(getMibetroContext(), true).getSelectedFilterSet();
            MyWorkListDataSource dataSource = createDataSourceImpl();
            // A null saved set leaves the fresh data source as it is; if the set fails to apply, a
            // second fresh instance replaces it, dropping whatever the failed call had partly set.
            if (selectedFilterSet != null && !dataSource.applyFilterSet(selectedFilterSet)) {
                // set was not selected - remove all filters and selections
                dataSource = createDataSourceImpl();
            }
            return dataSource;
        }
    }


    public MyWorkListDataSource createDataSourceImpl() {
        StaticDataManager staticData = getMibetroContext().getStaticData();
        // Every call builds a new data source from the widget settings, the category data and the
        // static data, with no filter set applied.
        return new MyWorkListDataSource(_widgetSettings, _categoryData, staticData);
    }

    @Override
    public void onOkResult(int requestCode, Intent data)
    {
        super.onOkResult(requestCode, data);
        // Only the filters screen result updates the flag; other request codes are handled by the
        // superclass alone.
        if (CommonRequestCodes.ONLINE_LIST_FILTER == requestCode) {
            //some navigation which handles filters - need save it
            _overrideDefaultFilterSet = FiltersListActivity.getData(data);
        }
    }

    @Override
    public boolean isDisplayFab()
    {
        // The button appears only when the data filters include main filters or a sort filter.
        return getDataSource().getDataFilters().hasMainFiltersOrSortFilter();
    }

    @Override
    public void fillFab(ExtendedFloatingActionButton fab)
    {
        super.fillFab(fab);
        // The button shows the number of active filters, so two active filters show 2; a click
        // opens the filters screen through onShowFilters.
        FiltersFloatingActionButtonHelper.fillUi(fab,
                getDataSource().getDataFilters().getAllActiveFilters().size(),
                new SafeClickListener()
                {
                    @Override
                    public void handle()
                    {
                        onShowFilters();
                    }
                });
    }

    @Override
    public long getLastRefreshTime()
    {
        // The refresh time is the last recorded UPDATE_WO_LIST action in the user settings, not a
        // value held by this fragment.
        return getMibetroContext().getUserSettingsManager().getLastActionTime(KnownTimeTrackedActions.UPDATE_WO_LIST);
    }
}
