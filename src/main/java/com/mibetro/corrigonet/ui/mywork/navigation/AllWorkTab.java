/*
 * Tab listing all work orders. It opens AllWorkFragment with its title and two null arguments, and
 * is offered only to sessions with manager permission.
 */
package com.mibetro.corrigonet.ui.mywork.navigation;

import androidx.fragment.app.Fragment;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.corrigonet.ui.allwork.AllWorkFragment;
import com.mibetro.enterprise.R;

public class AllWorkTab extends BottomTab {
    private static final String TAG = "AllWork";

    public AllWorkTab() {
        super(BottomTabId.ALL_WORK_ORDERS);
    }

    /**
     * Parcel constructor; the base reads the tab id, and there is no extra state to read.
     */
    public AllWorkTab(ParcelReader in) {
        super(in);
    }

    @Override
    public LS getTitle() {
        return LS.fromResId(R.string.all_wo);
    }

    @Override
    public Fragment createFragment() {
        return AllWorkFragment.createFragment(getTitle(), null, null);
    }

    /**
     * BottomTabs.getAvailableTabs drops this tab when the session lacks manager permission, while
     * getDefaultTabs still includes it.
     */
    @Override
    public boolean isAvailable(BaseContext ctx) {
        return ctx.getSession().hasManagerPermission();
    }

    @Override
    public int getDrawableResId() {
        return R.drawable.svg_ic_navbar_all_work;
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
