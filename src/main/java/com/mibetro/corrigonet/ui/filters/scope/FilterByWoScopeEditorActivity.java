/*
 * Hosts a two-tab screen for picking a Scope for a BaseDataFilterByWoScope, with one tab for work
 * zones and one for portfolios. The filter comes in the launch intent. init keeps it so the title
 * and both tab helpers can read the filter's current selection. DataHolder reads it again from the
 * same intent to choose which tab opens first. Nothing is saved here; the caller reads the chosen
 * Scope back from the result intent with getData.
 */
package com.mibetro.corrigonet.ui.filters.scope;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.activities.tabs.BaseTabHostActivity;
import com.mibetro.common.ui.activities.tabs.BaseTabsDataHolder;
import com.mibetro.common.ui.activities.tabs.SimpleTabMetaData;
import com.mibetro.common.ui.activities.tabs.TabHelper;
import com.mibetro.common.ui.activities.tabs.TabMetaData;
import com.mibetro.common.ui.activities.tabs.TabTagEnum;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.EmptyDataSource;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.corrigonet.MibetroContext;

import java.util.Arrays;
import java.util.List;

public class FilterByWoScopeEditorActivity extends BaseTabHostActivity<FilterByWoScopeEditorActivity.ScopeTab, FilterByWoScopeEditorActivity.UIDataHolder, FilterByWoScopeEditorActivity.DataHolder, FilterByWoScopeEditorActivity.DataSource> {
    /**
     * Key for the chosen Scope in the result intent. It is package-visible, so other classes in
     * this package can share the key.
     */
    static final String INTENT_SELECTED_ITEM = "INTENT_SELECTED_ITEM";
    private static final String INTENT_FILTER = "INTENT_FILTER";
    /**
     * Set only in init. getTitleProvider and both tab helpers dereference it, so they rely on init
     * having run first.
     */
    private BaseDataFilterByWoScope _dataFilter;

    /**
     * Puts the filter under INTENT_FILTER. Both init and DataHolder.createDataHolder read it back
     * from there.
     */
    public static Intent createIntent(MibetroUiContext context, BaseDataFilterByWoScope filter) {
        Intent intent = context.createIntent(FilterByWoScopeEditorActivity.class);
        IntentHelper.putExtra(intent, INTENT_FILTER, filter);
        return intent;
    }

    /**
     * Reads the Scope stored under INTENT_SELECTED_ITEM. UiFilterByWoScope.Editor.handleEditResult
     * passes it on to the filter.
     */
    public static Scope getData(Intent intent) {
        return IntentHelper.getParcelableExtra(intent, INTENT_SELECTED_ITEM);
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);
        _dataFilter = IntentHelper.getParcelableExtra(intent, INTENT_FILTER);
    }

    @NonNull
    @Override
    public StaticTitleProvider getTitleProvider() {
        // The title text is supplied by the filter rather than fixed in this activity.
        return StaticTitleProvider.fromLS(_dataFilter.getEditorScrTitle());
    }

    @NonNull
    @Override
    public Class<ScopeTab> getTabTagClass() {
        return ScopeTab.class;
    }

    @NonNull
    @Override
    public List<TabMetaData<ScopeTab>> getTabs() {
        // The tabs appear in this order: WORK_ZONE first, then PORTFOLIO. Each entry pairs its tag
        // with the helper that builds its fragment and a resource-backed label.
        return Arrays.asList(
                new SimpleTabMetaData<>(ScopeTab.WORK_ZONE, new WorkZoneTabHelper(), LS.fromResId(2131821414)),
                new SimpleTabMetaData<>(ScopeTab.PORTFOLIO, new PortfolioTabHelper(), LS.fromResId(2131821410))
        );
    }

    @NonNull
    @Override
    public DataSource createDataSource(Intent intent) {
        // No data is loaded for this screen. The empty holder only serves to pick the opening tab.
        return new DataSource();
    }

    @Override
    public void save(UIDataHolder uiDataHolder) {
    }

    /**
     * Returns false for every data holder, which matches save doing no work.
     */
    @Override
    public boolean shouldShowSaveMenuItem(DataHolder dataHolder) {
        return false;
    }

    /**
     * Tab tags. ScopeType.TEAM has no tab here.
     */
    public enum ScopeTab implements TabTagEnum {
        WORK_ZONE,
        PORTFOLIO,
    }

    /**
     * Holds only the current tab, which the base class stores and restores from a parcel.
     */
    public static class UIDataHolder extends BaseTabsDataHolder<ScopeTab> {
        public UIDataHolder(ScopeTab currentTab) {
            super(currentTab);
        }

        public UIDataHolder(ParcelReader in) {
            super(in);
        }
    }

    /**
     * Has no fields of its own. Its one job is createDataHolder, which picks the opening tab.
     */
    public static class DataHolder extends AbstractDataHolder implements IEditDataHolder<UIDataHolder> {

        public DataHolder() {

        }

        public DataHolder(DataHolder orig) {
            super(orig);
        }

        public DataHolder(ParcelReader in) {
            super(in);
        }

        @NonNull
        @Override
        public UIDataHolder createDataHolder(@NonNull MibetroContext ctx, Intent intent) {
            // Reads the filter again from the intent because this static nested class has no
            // reference to the activity or its _dataFilter field.
            BaseDataFilterByWoScope dataFilter = IntentHelper.getParcelableExtra(intent, INTENT_FILTER);
            Scope currentSelection = dataFilter.getDataHolder().getCurrentSelection();

            // With no current selection, the screen opens on the work-zone tab.
            if (currentSelection == null) {
                return new UIDataHolder(ScopeTab.WORK_ZONE);
            }

            final ScopeType scopeType = currentSelection.getType();

            // A PORTFOLIO selection opens the PORTFOLIO tab. A TEAM selection has no matching tab
            // and throws IllegalArgumentException.
            switch (scopeType) {
                case WORK_ZONE:
                    return new UIDataHolder(ScopeTab.WORK_ZONE);
                case PORTFOLIO:
                    return new UIDataHolder(ScopeTab.PORTFOLIO);
                default:
                    throw new IllegalArgumentException("Unexpected scope type: " + scopeType);
            }
        }
    }

    public static class DataSource extends EmptyDataSource<DataHolder> {
        public DataSource() {
        }

        public DataSource(ParcelReader in) {
            super(in);
        }

        @NonNull
        @Override
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }
    }

    public static class WorkZoneTabHelper
            implements TabHelper<FilterByWoScopeEditorActivity, WorkZoneListFragment, BaseDataHolder, UIDataHolder> {

        /**
         * The constructor is private, so only code inside FilterByWoScopeEditorActivity, such as
         * getTabs, can create the helper.
         */
        private WorkZoneTabHelper() {
        }

        @NonNull
        @Override
        public WorkZoneListFragment createTabFragment(FilterByWoScopeEditorActivity activity) {
            // Passes WORK_ZONE and the filter's current selection, which may be null, to the
            // fragment factory.
            ScopeDataFilterDataHolder dataHolder = activity._dataFilter.getDataHolder();
            Scope value = dataHolder.getCurrentSelection();
            return WorkZoneListFragment.createFragment(ScopeType.WORK_ZONE, value);
        }

        /**
         * The tab's fragment carries no UI data holder for the activity, so a call here is not
         * expected and throws.
         */
        @Override
        public void fillActivityUiDataHolder(UIDataHolder uiDataHolder, BaseDataHolder fragmentUiDataHolder) {
            throw new IllegalStateException("Called for fragment without UI data holder: " + fragmentUiDataHolder);
        }
    }

    public static class PortfolioTabHelper
            implements TabHelper<FilterByWoScopeEditorActivity, WorkZoneListFragment, BaseDataHolder, UIDataHolder> {

        private PortfolioTabHelper() {
        }

        @NonNull
        @Override
        public WorkZoneListFragment createTabFragment(FilterByWoScopeEditorActivity activity) {
            // Works like the work-zone helper, but uses PortfolioListFragment.createFragment with
            // ScopeType.PORTFOLIO.
            ScopeDataFilterDataHolder dataHolder = activity._dataFilter.getDataHolder();
            Scope value = dataHolder.getCurrentSelection();
            return PortfolioListFragment.createFragment(ScopeType.PORTFOLIO, value);
        }

        @Override
        public void fillActivityUiDataHolder(UIDataHolder uiDataHolder, BaseDataHolder fragmentUiDataHolder) {
            throw new IllegalStateException("Called for fragment without UI data holder: " + fragmentUiDataHolder);
        }
    }

}
