/*
 * Dashboard tab that opens DashboardFragment under the dashboard title. It keeps every base
 * default, so it has no badge, is always available and loads nothing.
 */
package com.mibetro.corrigonet.ui.mywork.navigation;

import androidx.fragment.app.Fragment;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.corrigonet.ui.mywork.navigation.fragments.DashboardFragment;
import com.mibetro.enterprise.R;

public class DashboardTab extends BottomTab {
    private static final String TAG = "Dashboard";

    public DashboardTab() {
        super(BottomTabId.DASHBOARD);
    }

    /**
     * Parcel constructor; only the base tab id is stored, so nothing else is read.
     */
    public DashboardTab(ParcelReader in) {
        super(in);
    }

    @Override
    public LS getTitle() {
        return LS.fromResId(R.string.dashboard);
    }

    @Override
    public Fragment createFragment() {
        return DashboardFragment.createFragment(getTitle());
    }

    @Override
    public int getDrawableResId() {
        return R.drawable.svg_ic_navbar_dashboard;
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
