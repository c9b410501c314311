/*
 * Hosts a two-tab screen for picking filters on a filtered list: one tab edits the current filters
 * and the other works with filter sets. The static show method packs the list data source, back
 * navigation and settings key into the intent and starts the screen for a result. From that
 * intent, DataHolder.createDataHolder builds the starting UI state, opening on the CURRENT tab.
 * Each tab helper hands its fragment a parcel clone of the matching part of that state. The
 * fragment's state comes back through fillActivityUiDataHolder. Nothing is saved here, because
 * save is empty.
 */
package com.mibetro.common.ui.activities.lists;

import android.content.Intent;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.serialization.SerializationUtils;
import com.mibetro.common.ui.CommonRequestCodes;
import com.mibetro.common.ui.actionbar.BackButtonStyle;
import com.mibetro.common.ui.activities.tabs.BaseTabHostActivity;
import com.mibetro.common.ui.activities.tabs.BaseTabsDataHolder;
import com.mibetro.common.ui.activities.tabs.SimpleTabMetaData;
import com.mibetro.common.ui.activities.tabs.TabHelper;
import com.mibetro.common.ui.activities.tabs.TabMetaData;
import com.mibetro.common.ui.activities.tabs.TabTagEnum;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.EmptyDataSource;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.datasources.list.BaseFilteredListDataSource;
import com.mibetro.common.ui.datasources.list.FilteredListDataSource;
import com.mibetro.common.ui.delegatedactions.CompoundNavigation;
import com.mibetro.corrigonet.MibetroContext;

import java.util.Arrays;
import java.util.List;

public class FiltersListActivity extends BaseTabHostActivity<FiltersListActivity.FiltersTab, FiltersListActivity.UIDataHolder, FiltersListActivity.DataHolder, FiltersListActivity.DataSource> {
    static final String INTENT_LIST_DATA_SOURCE = "listDataSource";
    static final String INTENT_BACK_TO_LIST_NAVIGATION = "backToListNavigation";
    static final String INTENT_UI_DATA_HOLDER = "uiDataHolder";
    /**
     * The key text differs from the constant name. The extra carries the listSettingsTypeKey given
     * to show, and both tab fragments read it back.
     */
    static final String INTENT_UI_STATE_TYPE_ID = "settingsKey";

    /**
     * The result comes back under CommonRequestCodes.ONLINE_LIST_FILTER, so the caller must match
     * on that code. The data source and navigation go in through IntentHelper, while the settings
     * key is a plain string extra.
     */
    public static void show(MibetroUiContext ctx, FilteredListDataSource<?, ?> dataSource, String listSettingsTypeKey, CompoundNavigation backToListNavigation) {
        Intent intent = ctx.createIntent(FiltersListActivity.class);
        IntentHelper.putExtra(intent, INTENT_LIST_DATA_SOURCE, dataSource);
        IntentHelper.putExtra(intent, INTENT_BACK_TO_LIST_NAVIGATION, backToListNavigation);
        intent.putExtra(INTENT_UI_STATE_TYPE_ID, listSettingsTypeKey);
        ctx.startActivityForResult(intent, CommonRequestCodes.ONLINE_LIST_FILTER);
    }

    /**
     * Reads a boolean stored under the back-navigation key. It returns false when the intent has
     * no such extra.
     */
    public static boolean getData(Intent intent) {
        return intent.getBooleanExtra(INTENT_BACK_TO_LIST_NAVIGATION, false);
    }


    @Override
    public TitleProvider<? super DataHolder> getTitleProvider() {
        return StaticTitleProvider.fromResId(2131820864);
    }

    @Override
    public BackButtonStyle getBackButtonStyle() {
        return BackButtonStyle.CLOSE;
    }

    @Override
    public Class<FiltersTab> getTabTagClass() {
        return FiltersTab.class;
    }

    @Override
    public List<TabMetaData<FiltersTab>> getTabs() {
        return Arrays.<TabMetaData<FiltersTab>>asList(
                new SimpleTabMetaData<>(FiltersTab.CURRENT, new CurrentFiltersTabHelper(), LS.fromResId(2131821325)),
                new SimpleTabMetaData<>(FiltersTab.VIEWS, new ViewsFiltersTabHelper(), LS.fromResId(2131821332))
        );
    }

    @Override
    public boolean shouldShowSaveMenuItem(DataHolder result) {
        return false;
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource();
    }

    @Override
    public void save(UIDataHolder dataHolder) {
    }

    public static class CurrentFiltersTabHelper implements TabHelper<FiltersListActivity, FiltersListFragment, FiltersListFragment.UIDataHolder, UIDataHolder> {
        private CurrentFiltersTabHelper() {
        }

        /**
         * The fragment gets a parcel clone of the activity's filters state, not the live object.
         * Its edits therefore reach the activity only through fillActivityUiDataHolder. The back
         * navigation and settings key are read from the intent extras that show wrote.
         */
        @Override
        public FiltersListFragment createTabFragment(FiltersListActivity activity) {
            Intent intent = activity.getIntent();
            FiltersListFragment.UIDataHolder dataHolder = SerializationUtils.cloneViaParcel(activity.getUiDataHolder().getFiltersDataHolder());
            return FiltersListFragment.createFragment(dataHolder, (CompoundNavigation) IntentHelper.getParcelableExtra(intent, INTENT_BACK_TO_LIST_NAVIGATION),
                    intent.getStringExtra(INTENT_UI_STATE_TYPE_ID));
        }

        @Override
        public void fillActivityUiDataHolder(UIDataHolder activityDataHolder, FiltersListFragment.UIDataHolder uiDataHolder) {
            activityDataHolder.setFiltersDataHolder(uiDataHolder);
        }
    }

    public static class ViewsFiltersTabHelper implements TabHelper<FiltersListActivity, FilterSetsListFragment, FilterSetsListFragment.UIDataHolder, UIDataHolder> {
        private ViewsFiltersTabHelper() {
        }

        @Override
        public FilterSetsListFragment createTabFragment(FiltersListActivity activity) {
            Intent intent = activity.getIntent();
            UIDataHolder uiDataHolder = activity.getUiDataHolder();
            FilterSetsListFragment.UIDataHolder viewsDataHolder = uiDataHolder.getViewsDataHolder();
            FilterSetsListFragment.UIDataHolder clone = SerializationUtils.cloneViaParcel(viewsDataHolder);
            return FilterSetsListFragment.createFragment(clone, SerializationUtils.cloneViaParcel(uiDataHolder.getFiltersDataHolder().getListDataSource()),
                    (CompoundNavigation) IntentHelper.getParcelableExtra(intent, INTENT_BACK_TO_LIST_NAVIGATION),
                    intent.getStringExtra(INTENT_UI_STATE_TYPE_ID));
        }

        @Override
        public void fillActivityUiDataHolder(UIDataHolder activityDataHolder, FilterSetsListFragment.UIDataHolder uiDataHolder) {
            activityDataHolder.setViewsDataHolder(uiDataHolder);
        }
    }

    /**
     * Holds the state of both tabs, on top of the current-tab tag kept by BaseTabsDataHolder. It
     * is written to and read from a parcel as a whole.
     */
    public static class UIDataHolder extends BaseTabsDataHolder<FiltersTab> {
        private FiltersListFragment.UIDataHolder _filtersDataHolder;
        private FilterSetsListFragment.UIDataHolder _viewsDataHolder;// == null, пока инициализация, потом мы его сами создаем

        /**
         * Only the filters state is set at creation. The views state stays null until the views
         * tab writes its holder back.
         */
        public UIDataHolder(FiltersTab currentTab, FiltersListFragment.UIDataHolder filtersDataHolder) {
            super(currentTab);
            this._filtersDataHolder = filtersDataHolder;
            this._viewsDataHolder = null;
        }

        /**
         * Fields are read in the same order writeToParcel writes them: base fields, then filters,
         * then views. Changing one side without the other would mix up the fields.
         */
        public UIDataHolder(ParcelReader parcel) {
            super(parcel);
            _filtersDataHolder = parcel.readMibetroParcelable();
            _viewsDataHolder = parcel.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter parcel) {
            super.writeToParcel(parcel);
            parcel.writeMibetroParcelable(_filtersDataHolder);
            parcel.writeMibetroParcelable(_viewsDataHolder);
        }

        public FiltersListFragment.UIDataHolder getFiltersDataHolder() {
            return _filtersDataHolder;
        }

        public void setFiltersDataHolder(FiltersListFragment.UIDataHolder filtersDataHolder) {
            this._filtersDataHolder = filtersDataHolder;
        }

        public FilterSetsListFragment.UIDataHolder getViewsDataHolder() {
            return _viewsDataHolder;
        }

        public void setViewsDataHolder(FilterSetsListFragment.UIDataHolder viewsDataHolder) {
            this._viewsDataHolder = viewsDataHolder;
        }
    }

    public static class DataHolder extends AbstractDataHolder implements IEditDataHolder<UIDataHolder> {
        public DataHolder() {
        }

        public DataHolder(DataHolder other) {
            super(other);
        }

        public DataHolder(ParcelReader parcel) {
            super(parcel);
        }

        @Override
        public UIDataHolder createDataHolder(MibetroContext ctx, Intent intent) {
            FiltersListFragment.UIDataHolder uiDataHolder = new FiltersListFragment.UIDataHolder();
            uiDataHolder.setListDataSource((BaseFilteredListDataSource) IntentHelper.getParcelableExtra(intent, INTENT_LIST_DATA_SOURCE));
            return new UIDataHolder(FiltersTab.CURRENT, uiDataHolder);
        }
    }

    /**
     * Carries no data of its own; the screen's content comes from the intent and the UI data
     * holder. The parcel constructor lets it be rebuilt from saved state.
     */
    public static class DataSource extends EmptyDataSource<DataHolder> {
        public DataSource() {
        }

        public DataSource(ParcelReader parcel) {
            super(parcel);
        }

        @Override
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }
    }

    /**
     * Tags for the two tabs. getTabs pairs CURRENT with the filters fragment and VIEWS with the
     * filter-sets fragment, and createDataHolder opens on CURRENT.
     */
    public enum FiltersTab implements TabTagEnum {
        CURRENT, VIEWS
    }
}
