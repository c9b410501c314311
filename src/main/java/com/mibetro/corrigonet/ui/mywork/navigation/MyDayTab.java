/*
 * My Day tab, titled with the map view title, that opens MyDayFragment and is offered only where
 * Google Play services report success.
 */
package com.mibetro.corrigonet.ui.mywork.navigation;

import androidx.fragment.app.Fragment;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.corrigonet.ui.mywork.navigation.fragments.MyDayFragment;
import com.mibetro.enterprise.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class MyDayTab extends BottomTab {
    private static final String TAG = "MyDay";

    public MyDayTab() {
        super(BottomTabId.MY_DAY);
    }

    /**
     * Parcel constructor; nothing beyond the base tab id is stored.
     */
    public MyDayTab(ParcelReader in) {
        super(in);
    }

    @Override
    public LS getTitle() {
        return LS.fromResId(R.string.map_main_view_title);
    }

    @Override
    public Fragment createFragment() {
        return MyDayFragment.createFragment(getTitle());
    }

    /**
     * Any result other than ConnectionResult.SUCCESS, such as services missing, disabled or
     * needing an update, hides the tab. The check runs against the context's Android context on
     * each call.
     */
    @Override
    public boolean isAvailable(BaseContext ctx) {
        // Available only when Google Play services are available.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(ctx.getAndroidContext()) == ConnectionResult.SUCCESS;
    }

    @Override
    public int getDrawableResId() {
        return R.drawable.svg_ic_navbar_myday;
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
