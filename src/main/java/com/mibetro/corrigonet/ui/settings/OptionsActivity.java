/*
 * Hosts the options fragment and passes along whether it was opened before login. show stores the
 * negated logged-in state as an intent extra. isPreLoginActivity reads that extra, treating its
 * absence as false, and createFragment passes the same flag to the fragment.
 */
package com.mibetro.corrigonet.ui.settings;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.mibetro.common.ui.activities.SingleFragmentHostActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.corrigonet.ui.mywork.navigation.fragments.OptionsFragment;

public class OptionsActivity extends SingleFragmentHostActivity {

    public static void show(MibetroUiContext uiContext) {
        Intent intent = uiContext.createIntent(OptionsActivity.class);
        // The flag is computed when the screen is opened, so logging in later does not change it
        // for this instance.
        intent.putExtra("isPreLoginActivity", !uiContext.getMibetroContext().isLoggedIn());
        uiContext.startActivity(intent);
    }

    @Override
    public boolean isPreLoginActivity() {
        return getIntent().getBooleanExtra("isPreLoginActivity", false);
    }

    @Override
    public Fragment createFragment() {
        return OptionsFragment.createFragment(isPreLoginActivity());
    }

    @Override
    public boolean isSafeForNotifications() {
        return true;
    }

    @Override
    public int getCustomApplicationThemeId() {
        // Returning 0 asks the base activity for no custom theme.
        return 0;
    }
}
