package com.mibetro.common.ui.activities.tabs;

import androidx.fragment.app.Fragment;

import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.core.MibetroActivity;

/**
 * Creates the fragment of a tab and fills the activity UI data holder from the fragment's UI data holder.
 */
public interface TabHelper<ActivityT extends MibetroActivity, TabFragmentT extends Fragment, FragmentUiDataHolderT extends BaseDataHolder, ActivityUiDataHolderT extends BaseTabsDataHolder> {
    /**
     * The host calls this on every tab switch, so each switch gets a new fragment instance.
     */
    TabFragmentT createTabFragment(final ActivityT activity);
    /**
     * The host calls this only when the fragment returned a non-null UI data holder clone.
     */
    void fillActivityUiDataHolder(final ActivityUiDataHolderT activityUiDataHolderT, final FragmentUiDataHolderT fragmentUiDataHolderT);
}
