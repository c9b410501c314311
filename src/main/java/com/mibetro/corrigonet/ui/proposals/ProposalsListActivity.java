/*
 * Opens a screen that hosts a single fragment, the proposals list. show builds the intent through
 * the UI context.
 */
package com.mibetro.corrigonet.ui.proposals;

import androidx.fragment.app.Fragment;

import com.mibetro.common.ui.activities.SingleFragmentHostActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.corrigonet.ui.mywork.navigation.fragments.ProposalsFragment;

public class ProposalsListActivity extends SingleFragmentHostActivity {

    public static void show(MibetroUiContext context) {
        context.startActivity(context.createIntent(ProposalsListActivity.class));
    }

    @Override
    public Fragment createFragment() {
        return ProposalsFragment.createFragment();
    }
}
