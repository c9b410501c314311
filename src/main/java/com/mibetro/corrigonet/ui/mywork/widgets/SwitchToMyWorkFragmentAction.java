/*
 * A parcelable delegated UI action that holds my-work settings and a category. Its showUI switches
 * the dashboard activity to the my-work-orders bottom tab and shows a new MyWorkFragment built
 * from both values. The superclass data, settings and category are written and read in this order,
 * so the two parcel methods must stay in step.
 */
package com.mibetro.corrigonet.ui.mywork.widgets;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.delegatedactions.SimpleDelegatedUIAction;
import com.mibetro.corrigonet.ui.mywork.DashboardActivity;
import com.mibetro.corrigonet.ui.mywork.MyWorkFragment;
import com.mibetro.corrigonet.ui.mywork.navigation.BottomTab;
import com.mibetro.corrigonet.ui.mywork.navigation.BottomTabId;
import com.mibetro.corrigonet.ui.mywork.navigation.BottomTabs;
import com.mibetro.corrigonet.ui.mywork.widgets.mywork.MyWorkSettings;
import com.mibetro.corrigonet.wo.mywork.MyWorkWidgetCategoryData;

public class SwitchToMyWorkFragmentAction extends SimpleDelegatedUIAction<MibetroUiContext> {

    private final MyWorkSettings _myWorkSettings;
    /**
     * Neither field is checked for null; both go unchanged to MyWorkFragment.createFragment.
     */
    private final MyWorkWidgetCategoryData _categoryData;

    public SwitchToMyWorkFragmentAction(final MyWorkSettings myWorkSettings, final MyWorkWidgetCategoryData categoryData) {
        this._myWorkSettings = myWorkSettings;
        _categoryData = categoryData;
    }


    /**
     * Reads must follow the order used in writeToParcel: superclass state, then settings, then
     * category.
     */
    public SwitchToMyWorkFragmentAction(final ParcelReader src) {
        super(src);
        _myWorkSettings = src.readMibetroParcelable();
        _categoryData = src.readMibetroParcelable();
    }

    @Override
    public void writeToParcel(ParcelWriter dest) {
        super.writeToParcel(dest);
        dest.writeMibetroParcelable(_myWorkSettings);
        dest.writeMibetroParcelable(_categoryData);
    }

    @Override
    public void showUI(MibetroUiContext uiContext) {
        // The activity is cast without a check and must be a DashboardActivity, or a
        // ClassCastException is thrown.
        DashboardActivity activity = (DashboardActivity) uiContext.getMibetroActivity();
        BottomTab tab = BottomTabs.getTab(BottomTabId.MY_WORK_ORDERS);

        // The new fragment takes its title from the MY_WORK_ORDERS tab definition.
        activity.switchFragment(tab, MyWorkFragment.createFragment(tab.getTitle(), _myWorkSettings, _categoryData));
    }
}
