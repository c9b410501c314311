/*
 * Factory for the portfolio tab's list fragment.
 */
package com.mibetro.corrigonet.ui.filters.scope;

import android.os.Bundle;

import androidx.annotation.Nullable;

public class PortfolioListFragment extends BaseScopeSelectionListFragment{

    public static WorkZoneListFragment createFragment(ScopeType scopeType, @Nullable Scope value) {
        WorkZoneListFragment workZoneListFragment = new WorkZoneListFragment();

        Bundle args = new Bundle();
        // Writes the scope type and the optional current selection into the argument Bundle.
        fillArguments(args, scopeType, value);
        workZoneListFragment.setArguments(args);

        return workZoneListFragment;
    }
}
