/*
 * Bottom-navigation tab for alerts. It opens AlertsFragment and shows a badge equal to the number
 * of server alerts counted during loadData. The count is the only state beyond the base tab id,
 * and it is carried through parcels after the id.
 */
package com.mibetro.corrigonet.ui.mywork.navigation;

import androidx.fragment.app.Fragment;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.corrigonet.ui.mywork.navigation.fragments.AlertsFragment;
import com.mibetro.enterprise.R;

public class AlertsTab extends BottomTab {
    private static final String TAG = "Alerts";

    /**
     * Badge value. It stays 0 on a freshly built tab until loadData runs, and is restored from the
     * parcel otherwise.
     */
    private int _alertsCount;

    public AlertsTab() {
        super(BottomTabId.ALERTS);
    }

    /**
     * Reads in the same order writeToParcel writes: the base tab id first, then the count.
     */
    public AlertsTab(ParcelReader in) {
        super(in);
        _alertsCount = in.readInt();
    }

    @Override
    public void writeToParcel(ParcelWriter out) {
        super.writeToParcel(out);
        out.writeInt(_alertsCount);
    }

    @Override
    public LS getTitle() {
        return LS.fromResId(R.string.alerts);
    }

    @Override
    public Fragment createFragment() {
        return AlertsFragment.createFragment(getTitle());
    }

    @Override
    public int getBadgeCount() {
        return _alertsCount;
    }

    @Override
    public void loadData(DataSourceLoadingContext ctx) {
        super.loadData(ctx);
        _alertsCount = ctx.getAlertManager().getAllServerAlerts().size();
    }

    @Override
    public int getDrawableResId() {
        return R.drawable.svg_ic_navbar_alerts;
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
