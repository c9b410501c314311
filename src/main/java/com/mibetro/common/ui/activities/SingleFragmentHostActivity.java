/*
 * Hosts one BaseFragment at a time and lets it drive the activity's back-button style, back
 * warning, FAB visibility and action bar. createUI registers listeners that track the current
 * fragment in _fragment. It adds the initial fragment from createFragment only when the manager
 * holds none, and then sets the layout. Each delegating getter falls back to the superclass until
 * a BaseFragment has been attached.
 */
package com.mibetro.common.ui.activities;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.actionbar.BackButtonStyle;
import com.mibetro.common.ui.core.ActivityWithEmptyDataSource;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.IDataHolder;
import com.mibetro.common.ui.fragments.BaseFragment;
import com.mibetro.enterprise.R;

import java.util.List;
import java.util.stream.Collectors;

public abstract class SingleFragmentHostActivity extends ActivityWithEmptyDataSource {
    private BaseFragment _fragment;

    @Override
    public BackButtonStyle getBackButtonStyle() {
        return _fragment != null ? _fragment.getBackButtonStyle() : super.getBackButtonStyle();
    }

    @Override
    public void createUI() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Registered before the first transaction, so attaching the initial fragment already
        // updates the title and action bar settings. Fragments that are not BaseFragment are
        // ignored.
        fragmentManager.addFragmentOnAttachListener((fm, fragment) -> {
            if (!(fragment instanceof BaseFragment)) {
                return;
            }
            _fragment = (BaseFragment) fragment;
            updateActionBar();
        });
        fragmentManager.addOnBackStackChangedListener(() -> {
            // After any back-stack change, the last BaseFragment in the manager's list becomes
            // current; with fragments A and B present in that order, B is chosen.
            List<BaseFragment> fragments = fragmentManager.getFragments().stream()
                    .filter(fragment -> fragment instanceof BaseFragment)
                    .map(fragment -> (BaseFragment) fragment)
                    .collect(Collectors.toList());
            if (fragments.isEmpty()) {
                throw new IllegalStateException("At least one fragment is expected to be added to the manager");
            }
            _fragment = fragments.get(fragments.size() - 1);
            updateActionBar();
        });
        // A non-empty manager means fragments were restored after recreation, so no second copy is
        // added.
        if (fragmentManager.getFragments().isEmpty()) {
            fragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, createFragment(), "fragment")
                    .commit();
        }
        // The commit executes asynchronously, so setting the layout afterwards still provides
        // fragment_container before the transaction runs.
        setContentView(R.layout.activity_single_fragment_host);
    }

    private void updateActionBar() {
        updateTitle();
        getActionBarWrapper().syncSettigns();
    }

    @Override
    public boolean shouldWarnBeforeBack() {
        return _fragment != null ? _fragment.shouldWarnBeforeBack() : super.shouldWarnBeforeBack();
    }

    @Override
    public LS getGoBackWarningMessage() {
        return _fragment != null ? _fragment.getGoBackWarningMessage() : super.getGoBackWarningMessage();
    }

    @Override
    public TitleProvider<? super IDataHolder> getTitleProvider() {
        return null;
    }

    @Override
    public boolean isFragmentHostActivity() {
        return true;
    }

    public abstract Fragment createFragment();

    @Override
    public boolean isDisplayFab() {
        return _fragment == null ? super.isDisplayFab() : _fragment.isDisplayFab();
    }
}
