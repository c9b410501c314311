/*
 * Work-order search tab that opens FindFragment and is offered when the session holds either of
 * two find permissions.
 */
package com.mibetro.corrigonet.ui.mywork.navigation;

import androidx.fragment.app.Fragment;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.ui.mywork.navigation.fragments.FindFragment;
import com.mibetro.enterprise.R;

public class FindTab extends BottomTab {
    private static final String TAG = "Find";

    public FindTab() {
        super(BottomTabId.FIND);
    }

    /**
     * Parcel constructor that reads only the base tab id.
     */
    public FindTab(ParcelReader in) {
        super(in);
    }

    @Override
    public LS getTitle() {
        return LS.fromResId(R.string.find_wos);
    }

    @Override
    public Fragment createFragment() {
        return FindFragment.createFragment(getTitle());
    }

    /**
     * Either permission alone is enough. Example: no work-order find permission but the
     * asset/customer permission present gives true. Both false hides the tab from
     * getAvailableTabs.
     */
    @Override
    public boolean isAvailable(BaseContext ctx) {
        final Session session = ctx.getSession();
        // Search is enabled by either of two separate permissions.
        return ctx.getSession().hasFindWoPermission() || session.hasFindAssetCustomerPermission();
    }

    @Override
    public int getDrawableResId() {
        return R.drawable.svg_ic_navbar_findwo;
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
