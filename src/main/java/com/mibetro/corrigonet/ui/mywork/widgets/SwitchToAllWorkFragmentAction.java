/*
 * A parcelable delegated UI action that carries all-work settings and a category. When shown, it
 * switches the dashboard activity to the all-work-orders bottom tab, with a new AllWorkFragment
 * built from those values. Both fields are written after the superclass data and read back in the
 * same order, so writeToParcel and the parcel constructor must change together.
 */
package com.mibetro.corrigonet.ui.mywork.widgets;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.delegatedactions.SimpleDelegatedUIAction;
import com.mibetro.corrigonet.ui.allwork.AllWorkFragment;
import com.mibetro.corrigonet.ui.mywork.DashboardActivity;
import com.mibetro.corrigonet.ui.mywork.navigation.BottomTab;
import com.mibetro.corrigonet.ui.mywork.navigation.BottomTabId;
import com.mibetro.corrigonet.ui.mywork.navigation.BottomTabs;
import com.mibetro.corrigonet.ui.mywork.widgets.allwork.AllWorkCategoryData;
import com.mibetro.corrigonet.ui.mywork.widgets.allwork.AllWorkSettings;

public class SwitchToAllWorkFragmentAction extends SimpleDelegatedUIAction<MibetroUiContext> {

    /**
     * No null check is made on either value here; both are passed unchanged to the new fragment.
     */
    private final AllWorkSettings _allWorkSettings;
    private final AllWorkCategoryData _categoryData;

    public SwitchToAllWorkFragmentAction(final AllWorkSettings allWorkSettings, final AllWorkCategoryData categoryData) {
        _allWorkSettings = allWorkSettings;
        _categoryData = categoryData;
    }

    /**
     * The read order must match writeToParcel: superclass data, then settings, then category.
     */
    public SwitchToAllWorkFragmentAction(final ParcelReader src) {
        super(src);
        _allWorkSettings = src.readMibetroParcelable();
        _categoryData = src.readMibetroParcelable();
    }

    @Override
    public void writeToParcel(ParcelWriter dest) {
        super.writeToParcel(dest);
        dest.writeMibetroParcelable(_allWorkSettings);
        dest.writeMibetroParcelable(_categoryData);
    }

    @Override
    public void showUI(MibetroUiContext uiContext) {
        // The cast is unchecked, so the UI context's activity must be a DashboardActivity;
        // otherwise a ClassCastException is thrown.
        DashboardActivity activity = (DashboardActivity) uiContext.getMibetroActivity();
        BottomTab tab = BottomTabs.getTab(BottomTabId.ALL_WORK_ORDERS);

        // The tab's title becomes the fragment's title, so the heading follows the tab definition
        // for ALL_WORK_ORDERS.
        activity.switchFragment(tab, AllWorkFragment.createFragment(tab.getTitle(), _allWorkSettings, _categoryData));
    }
}
