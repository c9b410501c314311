/*
 * Opens the dashboard widget editing screen: show builds an intent for this activity from the UI
 * context and starts it. createFragment supplies a new EditDashboardWidgetsFragment when asked.
 */
package com.mibetro.corrigonet.ui.mywork;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.mibetro.common.ui.core.MibetroUiContext;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint
public class EditDashboardWidgetsActivity extends Hilt_EditDashboardWidgetsActivity {
    public static void show(MibetroUiContext ctx) {
        final Intent intent = ctx.createIntent(EditDashboardWidgetsActivity.class);
        ctx.startActivity(intent);
    }

    @Override
    public Fragment createFragment() {
        return new EditDashboardWidgetsFragment();
    }
}
