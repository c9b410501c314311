/*
 * Materials tab that opens MaterialsFragment and is offered only when the session can access
 * materials transactions.
 */
package com.mibetro.corrigonet.ui.mywork.navigation;

import androidx.fragment.app.Fragment;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.corrigonet.ui.mywork.navigation.fragments.MaterialsFragment;
import com.mibetro.enterprise.R;

public class MaterialsTab extends BottomTab {
    private static final String TAG = "Materials";

    public MaterialsTab() {
        super(BottomTabId.MATERIALS);
    }

    /**
     * Parcel constructor; the base restores the tab id, and there is no other state.
     */
    public MaterialsTab(ParcelReader in) {
        super(in);
    }

    @Override
    public LS getTitle() {
        return LS.fromResId(R.string.materials);
    }

    @Override
    public Fragment createFragment() {
        return MaterialsFragment.createFragment(getTitle());
    }

    /**
     * When this returns false, BottomTabs.getAvailableTabs leaves the tab out, though
     * getDefaultTabs still lists it in seventh place.
     */
    @Override
    public boolean isAvailable(BaseContext ctx) {
        return ctx.getSession().canAccessMaterialsTransactions();
    }

    @Override
    public int getDrawableResId() {
        return R.drawable.svg_ic_navbar_materials;
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
