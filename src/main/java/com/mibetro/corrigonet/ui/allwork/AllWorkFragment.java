/*
 * Shows online work orders in an all-work list whose contents come either from a dashboard
 * widget's category data or from a filter set the user picked. createFragment packs the title,
 * widget settings and category data into arguments, and init unpacks them into fields that
 * createDataSource and the title provider read later. A floating button opens FiltersListActivity.
 * Its OK result sets _overrideDefaultFilterSet, which is saved and restored with the data state.
 * That flag makes createDataSource apply the saved filter set instead of the widget's settings,
 * and it switches the title to the generic jobs label.
 */
package com.mibetro.corrigonet.ui.allwork;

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
import com.mibetro.common.ui.CommonRequestCodes;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.AllWorkFiltersUiState;
import com.mibetro.common.ui.activities.lists.EmptyListTextHelper;
import com.mibetro.common.ui.activities.lists.FilterSet;
import com.mibetro.common.ui.activities.lists.FiltersListActivity;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.SimpleTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.delegatedactions.BaseSimpleTargetNavigation;
import com.mibetro.common.ui.delegatedactions.CompoundNavigation;
import com.mibetro.corrigonet.staticdata.Priority;
import com.mibetro.corrigonet.ui.filters.FiltersFloatingActionButtonHelper;
import com.mibetro.corrigonet.ui.mywork.AllWorkWoListUiState;
import com.mibetro.corrigonet.ui.mywork.AllWorkWoListUiStateType;
import com.mibetro.corrigonet.ui.mywork.DashboardActivity;
import com.mibetro.corrigonet.ui.mywork.EditWoListActivity;
import com.mibetro.corrigonet.ui.mywork.WoListFragment;
import com.mibetro.corrigonet.ui.mywork.WoListType;
import com.mibetro.corrigonet.ui.mywork.widgets.SwitchToAllWorkFragmentAction;
import com.mibetro.corrigonet.ui.mywork.widgets.allwork.AllWorkCategoryData;
import com.mibetro.corrigonet.ui.mywork.widgets.allwork.AllWorkSettings;
import com.mibetro.corrigonet.ui.wo.details.WoDetailsActivity;
import com.mibetro.corrigonet.wo.OnlineWorkOrder;
import com.mibetro.enterprise.R;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import java.util.List;

public class AllWorkFragment extends
    WoListFragment<OnlineWorkOrder, AllWorkListDataSource, AllWorkDataHolder, AllWorkWoListUiStateType, AllWorkWoListUiState> {
    private static final String ARGUMENT_TITLE_KEY = "title";
    private static final String ARGUMENT_WIDGET_SETTINGS_KEY = "widgetSettings";
    private static final String ARGUMENT_CATEGORY_DATA_KEY = "categoryData";
    private static final String STATE_KEY_FILTERS_MODIFIED = "filtersModified";

    private LS _title;
    private AllWorkSettings _widgetSettings;
    private AllWorkCategoryData _categoryData;

    /**
     * Starts false and is set only from the filter screen's result in onOkResult or from restored
     * state. While it is true, the widget's category no longer alone defines the list.
     */
    private boolean _overrideDefaultFilterSet = false;
    private AllWorkFiltersUiState _filtersUiState;

    /**
     * Each value goes under the same key that init reads it back from. The title is stored as a
     * plain Serializable, while the widget objects go through BundleHelper.
     */
    public static Fragment createFragment(LS title, AllWorkSettings widgetSettings, AllWorkCategoryData categoryData) {
        Fragment fragment = new AllWorkFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARGUMENT_TITLE_KEY, title);
        BundleHelper.putMibetroParcelable(args, ARGUMENT_WIDGET_SETTINGS_KEY, widgetSettings);
        BundleHelper.putMibetroParcelable(args, ARGUMENT_CATEGORY_DATA_KEY, categoryData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public TitleProvider<? super AllWorkDataHolder> getTitleProvider() {
        return new SimpleTitleProvider<AllWorkDataHolder>() {
            @Override
            public LS getSimpleScreenTitle() {
                LS title;
                // A widget's caption wins over the navigation title whenever category data was
                // passed in, even if a title was passed as well.
                if (_categoryData != null) {
                    //Defined by the widget
                    title = _categoryData.getCaption();
                } else {
                    //Defined by the navigation
                    title = _title;
                }
                return title;
            }

            @Override
            public LS getSimpleScreenTitle(AllWorkDataHolder dataHolder) {
                LS title;
                int count = dataHolder.getCount();
                // Once the user has overridden the filters, the list no longer matches the widget
                // caption or navigation title, so the generic jobs string is used.
                if (_overrideDefaultFilterSet) {
                    title = LS.fromResId(R.string.jobs);
                } else {
                    title = getSimpleScreenTitle();
                }
                // With a count of 5 the title is formatted through the count pattern with the
                // title and "5". With an empty list the bare title is shown, without "0".
                if (count == 0) {
                    return title;
                } else {
                    return LS.fromResId(R.string.fragment_title_with_count_pattern, title, LS.formatInteger(count));
                }
            }
        };
    }

    @Override
    public void init(Bundle args) {
        super.init(args);
        setSwipeRefreshEnabled(true);
        _title = (LS) args.getSerializable(ARGUMENT_TITLE_KEY);
        // A new filter UI state object is created on every init. The selected filter set is looked
        // up through it in createDataSource and onShowFilters.
        _filtersUiState = new AllWorkFiltersUiState();
        _widgetSettings = BundleHelper.getMibetroParcelable(args, ARGUMENT_WIDGET_SETTINGS_KEY);
        _categoryData = BundleHelper.getMibetroParcelable(args, ARGUMENT_CATEGORY_DATA_KEY);
    }

    @Override
    public WoListType getListType() {
        return WoListType.ALL_WORK;
    }

    @Override
    public AllWorkWoListUiState createListUiStateManager() {
        return new AllWorkWoListUiState();
    }

    // State serialization start

    @Override
    public void saveDataState(BundleWriter writer) {
        super.saveDataState(writer);
        // Persisting the flag means a recreated fragment rebuilds the filtered source instead of
        // silently reverting to the widget's default.
        writer.putBoolean(STATE_KEY_FILTERS_MODIFIED, _overrideDefaultFilterSet);
    }

    @Override
    public void restoreDataState(BundleReader reader) {
        super.restoreDataState(reader);
        _overrideDefaultFilterSet = reader.getBoolean(STATE_KEY_FILTERS_MODIFIED);
    }

    // State serialization end

    @Override
    public void onCreateOptionsMenu(MenuBuilder menu) {
        super.onCreateOptionsMenu(menu);
        // The action bar entry opens the list editor for the ALL_WORK list type, using the same
        // type that getListType reports.
        menu.addToActionBar(R.string.menu_settings, R.drawable.svg_ic_action_custom, new ActivityAction<AllWorkFragment>() {
            @Override
            public void onAction(AllWorkFragment listFragment) {
                EditWoListActivity.show(listFragment, WoListType.ALL_WORK);
            }
        });
    }


    @Override
    public void onClick(OnlineWorkOrder workOrder, int index) {
        WoDetailsActivity.show(this, workOrder.getStorageId());
    }

    private void onShowFilters() {
        // ShowAllWorkNavigation is handed over as the target navigation, which leads back to the
        // dashboard's all-work view.
        FiltersListActivity.show(this, getDataSource(), _filtersUiState.getUiStateTypeId(), new ShowAllWorkNavigation());
    }

    @Override
    public View createNoDataView(LayoutInflaterWrapper inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.component_no_data_work_orders, parent, false);
    }

    @Override
    public LS getNoDataText() {
        return EmptyListTextHelper.getWorkOrdersHelper().getEmptyListText(getDataSource());
    }

    @Override
    public AllWorkListDataSource createDataSource(Bundle arguments) {
        //If a widget is enabled - use it's settings
        boolean widgetSourceEnabled = _categoryData != null;
        // When a widget opened this list and the user has not changed filters, the widget's
        // settings and category define the source, and any saved filter set is ignored.
        if (widgetSourceEnabled && !_overrideDefaultFilterSet) {
            return createDataSourceImpl();
        }

        // This path is reached when there is no widget or the user has overridden its filters. The
        // previously selected filter set is read from the stored filter UI state.
        FilterSet selectedFilterSet = _filtersUiState.getUiState(getMibetroContext(), true).getSelectedFilterSet();
        AllWorkListDataSource source = createDataSourceImpl();
        if (selectedFilterSet != null) {
            // If the saved set is rejected, the possibly modified source is discarded and a fresh
            // one without that filter set is returned. A null selection also yields the plain
            // source.
            if (!source.applyFilterSet(selectedFilterSet)) {
                //The saved filter set cannot be applied - use a default
                source = createDataSourceImpl();
            }
        }

        return source;
    }

    private AllWorkListDataSource createDataSourceImpl() {
        // Custom categories are enabled as soon as static data holds at least one specialty group.
        // The emergency priorities from static data are passed to the source as well.
        boolean useCustomCategories = getMibetroContext().getStaticData().getSpecialtyGroups().size() > 0;
        List<Priority> emergencyPriorities = getMibetroContext().getStaticData().getEmergencyPriorities();
        return new AllWorkListDataSource(_widgetSettings, _categoryData, useCustomCategories, emergencyPriorities);
    }

    @Override
    public void onOkResult(int requestCode, Intent data) {
        super.onOkResult(requestCode, data);
        if (CommonRequestCodes.ONLINE_LIST_FILTER == requestCode) {
            // The flag takes whatever the filter screen reports. Results for other request codes
            // leave it unchanged, and the base class still handles them.
            _overrideDefaultFilterSet = FiltersListActivity.getData(data);
        }
    }

    @Override
    public boolean isDisplayFab() {
        // The floating button appears only when the current data source has main filters or a sort
        // filter. This matches the two overrides below, which hide the built-in filter and search
        // UI.
        return getDataSource().getDataFilters().hasMainFiltersOrSortFilter();
    }

    @Override
    public void fillFab(ExtendedFloatingActionButton fab) {
        super.fillFab(fab);

        // The number of active filters is shown on the button, and a click opens the filter screen
        // through onShowFilters.
        int filtersCount = getDataSource().getDataFilters().getAllActiveFilters().size();
        FiltersFloatingActionButtonHelper.fillUi(fab, filtersCount, new SafeClickListener() {
            @Override
            public void handle() {
                onShowFilters();
            }
        });
    }

    @Override
    public boolean needShowDataSourceMainFiltersUi() {
        //Replaced by FAB
        return false;
    }

    @Override
    public boolean needShowDataSourceSearchFilterUi() {
        //Replaced by FAB
        return false;
    }

    /**
     * Targets DashboardActivity. The ParcelReader constructor lets the navigation be rebuilt from
     * a parcel after being passed along to FiltersListActivity.
     */
    public static class ShowAllWorkNavigation extends BaseSimpleTargetNavigation {
        public ShowAllWorkNavigation() {
            super(DashboardActivity.class);
        }

        public ShowAllWorkNavigation(ParcelReader reader) {
            super(reader);
        }

        @Override
        public CompoundNavigation.NavigationKind doForwardNavigation(MibetroUiContext context) {
            // Forward navigation shows the all-work fragment through SwitchToAllWorkFragmentAction
            // with both arguments null, then reports NoNavigation as the resulting kind.
            new SwitchToAllWorkFragmentAction(null, null).showUI(context);
            return CompoundNavigation.NavigationKind.NoNavigation;
        }
    }
}
