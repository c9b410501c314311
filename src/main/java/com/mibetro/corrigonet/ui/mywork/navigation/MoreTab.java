/*
 * Overflow "More" tab that opens MoreFragment; it is never listed among the available or default
 * tabs.
 */
package com.mibetro.corrigonet.ui.mywork.navigation;

import androidx.fragment.app.Fragment;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.corrigonet.ui.mywork.navigation.fragments.MoreFragment;
import com.mibetro.enterprise.R;

public class MoreTab extends BottomTab {
    private static final String TAG = "More";

    public MoreTab() {
        super(BottomTabId.MORE);
    }

    public MoreTab(ParcelReader in) {
        super(in);
    }

    @Override
    public LS getTitle() {
        return LS.fromResId(R.string.more);
    }

    @Override
    public Fragment createFragment() {
        return MoreFragment.createFragment(getTitle());
    }

    @Override
    public int getDrawableResId() {
        return R.drawable.svg_ic_navbar_more;
    }

    /**
     * Always false, and BottomTabs also filters MORE out by id. So neither getAvailableTabs nor
     * getDefaultTabs returns it, and from BottomTabs it is reached only through getTab or
     * getTabById.
     */
    @Override
    public boolean isAvailable(BaseContext ctx) {
        return false;
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
