/*
 * Logs the user out in the background if a login is active. On the result path it navigates the
 * target activity to the root of its stack and passes along whether a logout happened.
 */
package com.mibetro.common.ui.asynctask;

import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.corrigonet.MibetroContext;

public class TaskWithForcedLogout extends MibetroAsyncTask<MibetroUiContext, Void> {


    /**
     * Set only on the background path and read afterwards in handleResult; it stays false if no
     * one was logged in.
     */
    private boolean _wasLoggenIn;

    public TaskWithForcedLogout(int taskKind) {
        super(taskKind);
    }

    public TaskWithForcedLogout(AsyncTaskKind taskKind) {
        super(taskKind);
    }

    @Override
    public Void makeBackgroundJob() throws Exception {
        final MibetroContext context = getContext();

        if (context.isLoggedIn()) {
            _wasLoggenIn = true;
            context.logout();
        }

        return null;
    }

    @Override
    public void handleResult(Void result, MibetroUiContext targetActivity) {
        MibetroContext context = targetActivity.getMibetroContext();
        // The flag passed here is the login state recorded before logout, not the current one.
        context.getLifeCycleActivitiesHelper().navigateToStackRoot(targetActivity, _wasLoggenIn, false);
    }
}
