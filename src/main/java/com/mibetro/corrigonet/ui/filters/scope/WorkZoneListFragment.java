/*
 * Builds the work-zone list fragment and puts the scope type and the optional current selection
 * into its argument Bundle through fillArguments.
 */
package com.mibetro.corrigonet.ui.filters.scope;

import android.os.Bundle;

import androidx.annotation.Nullable;

public class WorkZoneListFragment extends BaseScopeSelectionListFragment {

    public static WorkZoneListFragment createFragment(ScopeType scopeType, @Nullable Scope value) {
        WorkZoneListFragment workZoneListFragment = new WorkZoneListFragment();

        Bundle args = new Bundle();
        fillArguments(args, scopeType, value);
        workZoneListFragment.setArguments(args);

        return workZoneListFragment;
    }
}
