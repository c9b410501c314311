/*
 * Hosts one fragment per tab under a TabLayout in the action bar, each tab keyed by an enum tag.
 * createUI adds a tab for each TabMetaData from getTabs without selecting it, and onFillUI later
 * selects the tab stored in the UI data holder, switching the fragment only on the first fill.
 * After that, user selections go through the listener, which records the tag and replaces the
 * fragment. Before each switch and on back, fillDataHolder copies the current fragment's state
 * into the activity's UI data holder through that tab's TabHelper.
 */
package com.mibetro.common.ui.activities.tabs;

import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.mibetro.common.ui.actionbar.ActionBarWrapper;
import com.mibetro.common.ui.core.ActivityWithDataHolder;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.core.MibetroUiWithDataHolder;
import com.mibetro.common.ui.datasources.DataSource;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.enterprise.R;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseTabHostActivity<TabTagEnumT extends Enum<TabTagEnumT> & TabTagEnum,
        UIDataHolderT extends BaseTabsDataHolder<TabTagEnumT>,
        DataHolderT extends IEditDataHolder<UIDataHolderT>, DataSourceT extends DataSource<? extends DataHolderT>>
        extends ActivityWithDataHolder<UIDataHolderT, DataHolderT, DataSourceT> {
    /**
     * Both maps are filled together in addTab, keyed by tag; a repeated tag replaces the earlier
     * entries.
     */
    private final Map<TabTagEnumT, TabLayout.Tab> _tabs = new HashMap<>();
    private final Map<TabTagEnumT, TabMetaData<TabTagEnumT>> _tabMetaData = new HashMap<>();
    private ActionBarWrapper _actionBar;
    /**
     * Null until the first fragment switch, then the window's original soft input mode.
     */
    private Integer _defaultSoftInputMode;

    private final TabLayout.OnTabSelectedListener _tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(final TabLayout.Tab tab) {
            if (isInActionMode()) {
                cancelActionMode();
            }
            // The tag was set to the enum value in addTab, so this cast holds.
            final TabTagEnumT tag = (TabTagEnumT) tab.getTag();
            getUiDataHolder().setTab(tag);
            switchFragment(_tabMetaData.get(tag));
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    @Override
    public boolean isFragmentHostActivity() {
        return true;
    }

    @Override
    public final void createUI() {
        setContentView(R.layout.activity_tab_host);
        _actionBar = getActionBarWrapper();
        // Tabs must be initialised before addTab fetches the tab layout.
        _actionBar.initTabs();
        for (TabMetaData<TabTagEnumT> tabMetaData : getTabs()) {
            addTab(tabMetaData);
        }
    }

    public abstract List<TabMetaData<TabTagEnumT>> getTabs();

    public void switchFragment(final TabMetaData<TabTagEnumT> tabMetaData) {
        // This runs before the replace, so the outgoing fragment is still the current one and its
        // state is saved.
        fillDataHolder();
        saveRestoreSoftInputMode();
        // The fragment tag is the tag's String.valueOf, which fillDataHolderImpl parses back with
        // Enum.valueOf, so it must equal the constant's name.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, createFragment(tabMetaData), String.valueOf(tabMetaData.getTag()))
                .commit();
    }

    /**
     * Saves the window's soft input mode on the first fragment switch and restores it on later switches.
     */
    private void saveRestoreSoftInputMode() {
        Window window = getWindow();
        if (_defaultSoftInputMode == null) {
            // The first switch only records the mode and does not change it.
            _defaultSoftInputMode = window.getAttributes().softInputMode;
        } else {
            // Reset the current mode so that setSoftInputMode() applies the unspecified mode
            if (_defaultSoftInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
                window.getAttributes().softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED;
            }
            window.setSoftInputMode(_defaultSoftInputMode);
        }
    }

    public Fragment createFragment(final TabMetaData<TabTagEnumT> tabMetaData) {
        return tabMetaData.getTabHelper().createTabFragment(this);
    }

    private void addTab(final TabMetaData<TabTagEnumT> tabMetaData) {
        final TabTagEnumT tag = tabMetaData.getTag();
        final TabLayout tabLayout = _actionBar.getTabLayout();
        // Adding without selecting keeps addTab from choosing the shown tab.
        final TabLayout.Tab tab = tabLayout.newTab().setTag(tag).setText(getString(tabMetaData.getDisplayableName()));
        tabLayout.addTab(tab, false);
        _tabs.put(tag, tab);

        _tabMetaData.put(tag, tabMetaData);
    }

    @Override
    public void onFillUI(final DataHolderT dataHolder, final UIDataHolderT uiDataHolder) {
        super.onFillUI(dataHolder, uiDataHolder);
        final TabTagEnumT tag = uiDataHolder.getTab();

        final TabLayout tabLayout = _actionBar.getTabLayout();
        // The listener is detached so the programmatic selection does not trigger the listener's
        // fragment switch and data holder fill.
        tabLayout.removeOnTabSelectedListener(_tabSelectedListener);
        tabLayout.selectTab(_tabs.get(tag));
        tabLayout.addOnTabSelectedListener(_tabSelectedListener);

        // Only switch the fragment on the first fill, not on every refill
        if (isFirstFillUIPersistent()) {
            switchFragment(_tabMetaData.get(tag));
        }
    }

    public abstract Class<TabTagEnumT> getTabTagClass();

    @Override
    public final void fillDataHolderImpl(final UIDataHolderT uiDataHolder) {
        final Fragment currentFragment = getCurrentFragment();
        // Recovers the tag from the current fragment's tag, or passes null when no fragment is
        // present.
        final TabTagEnumT tabTag = (currentFragment == null) ? null : Enum.valueOf(getTabTagClass(), currentFragment.getTag());
        fillUiDataHolderImpl(uiDataHolder, tabTag, currentFragment);
    }

    /**
     * Does nothing when there is no fragment, the fragment has no data holder, or its clone is
     * null.
     */
    public void fillUiDataHolderImpl(final UIDataHolderT uiDataHolder, final TabTagEnumT tabTag, final Fragment currentFragment) {
        if (currentFragment == null) {
            return;
        }
        if (currentFragment instanceof MibetroUiWithDataHolder) {
            MibetroUiWithDataHolder ui = (MibetroUiWithDataHolder) currentFragment;
            ui.fillDataHolder();
            final BaseDataHolder fragmentUiDataHolder = ui.getUiDataHolderClone();
            if (fragmentUiDataHolder != null) {
                // noinspection unchecked
                _tabMetaData.get(tabTag).getTabHelper().fillActivityUiDataHolder(uiDataHolder, fragmentUiDataHolder);
            }
        }
    }

    private Fragment getCurrentFragment() {
        final List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // The last fragment the manager lists is taken as the shown one.
        return (fragments.size() > 0) ? fragments.get(fragments.size() - 1) : null;
    }

    @Override
    public boolean onBackPressedImpl() {
        fillDataHolder(); // Fill data holder on back pressed
        return super.onBackPressedImpl();
    }
}
