/*
 * Callback that receives the tab which has just become selected.
 */
package com.mibetro.common.ui.actionbar;

import com.google.android.material.tabs.TabLayout;

public interface OnTabSelectedListener {
    void onTabSelected(TabLayout.Tab selectedTab);
}
