/*
 * Returns the UI to one of two root screens, a login screen and a home screen, whose classes are
 * fixed at construction. Each public navigate method passes through a chain of private overloads
 * that fill in defaults (no task clearing, no forward action, no post-login action). The last
 * overload builds the intent, finishes the calling screen and asks the launcher to start the new
 * root. The is-checks compare exact runtime classes.
 */
package com.mibetro.common.ui.lifecycle;

import android.app.Activity;
import android.content.Intent;

import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.delegatedactions.ParcelableDelegatedUIAction;

import timber.log.Timber;

public class LifeCycleActivitiesHelper {
    private static final String TAG = "LifeCycleActivitiesClasses";
    private final Class<? extends BaseActivity> _loginActivityClass;
    private final Class<? extends BaseActivity> _homeActivityClass;

    public LifeCycleActivitiesHelper(Class<? extends BaseActivity> loginActivityClass,
                                     Class<? extends BaseActivity> homeActivityClass) {
        _loginActivityClass = loginActivityClass;
        _homeActivityClass = homeActivityClass;
    }

    public boolean isLoginActivity(Activity activity) {
        // Exact class equality, so a subclass of the configured login class returns false;
        // isHomeActivity works the same way.
        return activity.getClass() == _loginActivityClass;
    }

    public boolean isHomeActivity(Activity activity) {
        return activity.getClass() == _homeActivityClass;
    }


    public void navigateToLogin(MibetroUiContext uiContext) {
        navigateToActivity(uiContext, _loginActivityClass);
    }

    public void navigateToLogin(MibetroUiContext uiContext, ParcelableDelegatedUIAction<MibetroUiContext> forwardNavigation) {
        navigateToActivity(uiContext, _loginActivityClass, false, forwardNavigation);
    }

    /**
     * The action goes under its own extra key, "postLoginNavigation", not "forwardNavigation", and
     * the task is never cleared on this path.
     */
    public void navigateToLoginWithPostLoginNav(MibetroUiContext uiContext, ParcelableDelegatedUIAction<MibetroUiContext> postLoginNavigation) {
        navigateToActivity(uiContext, _loginActivityClass, false, null, postLoginNavigation);
    }


    public void navigateToHome(MibetroUiContext uiContext) {
        navigateToActivity(uiContext, _homeActivityClass);
    }


    /**
     * clearTask chooses between pulling home forward in the current task with clear-top and
     * replacing the whole task.
     */
    public void navigateToHome(MibetroUiContext uiContext, ParcelableDelegatedUIAction<MibetroUiContext> forwardNavigation, boolean clearTask) {
        navigateToActivity(uiContext, _homeActivityClass, clearTask, forwardNavigation);
    }

    /**
     * Takes any LifeCycleActivityLauncher, not only a MibetroUiContext. true selects the home
     * class and false the login class, and neither branch attaches a forward or post-login action.
     */
    public void navigateToStackRoot(LifeCycleActivityLauncher uiContext, boolean toHome, boolean clearTask) {
        if (toHome)
            navigateToActivity(uiContext, _homeActivityClass, clearTask);
        else
            navigateToActivity(uiContext, _loginActivityClass, clearTask);
    }

    private void navigateToActivity(LifeCycleActivityLauncher uiContext, Class<? extends BaseActivity> newActivityClass) {
        navigateToActivity(uiContext, newActivityClass, false);
    }

    private void navigateToActivity(LifeCycleActivityLauncher uiContext, Class<? extends BaseActivity> newActivityClass, boolean clearTask) {
        navigateToActivity(uiContext, newActivityClass, clearTask, null);
    }

    private void navigateToActivity(LifeCycleActivityLauncher uiContext,
                                    Class<? extends BaseActivity> newActivityClass,
                                    boolean clearTask,
                                    ParcelableDelegatedUIAction<MibetroUiContext> forwardNavigation) {
        navigateToActivity(uiContext, newActivityClass, clearTask, forwardNavigation, null);
    }

    private void navigateToActivity(LifeCycleActivityLauncher uiContext,
                                    Class<? extends BaseActivity> newActivityClass,
                                    boolean clearTask,
                                    ParcelableDelegatedUIAction<MibetroUiContext> forwardNavigation,
                                    ParcelableDelegatedUIAction<MibetroUiContext> postLoginNavigation) {
        Timber.d("navigateToActivity " + newActivityClass.getName() + " from " + uiContext);
        Intent intent = new Intent(uiContext.getWrappedActivity(), newActivityClass);

        // Always set: if an instance of the target is already in the back stack, the activities
        // above it are removed instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // clearTask adds FLAG_ACTIVITY_NEW_TASK together with FLAG_ACTIVITY_CLEAR_TASK.
        if (clearTask) {
            // On Android, FLAG_ACTIVITY_CLEAR_TASK only takes effect together with
            // FLAG_ACTIVITY_NEW_TASK. The combination makes the new activity the only one left in
            // its task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        // Extras are added only for non-null actions, so the receiving screen sees a missing key
        // rather than a null value.
        if (forwardNavigation != null)
            IntentHelper.putExtra(intent, "forwardNavigation", forwardNavigation);
        if (postLoginNavigation != null)
            IntentHelper.putExtra(intent, "postLoginNavigation", postLoginNavigation);

        // The caller is finished first and the root is started afterwards through the launcher's
        // own hook, not a direct startActivity call.
        uiContext.finish();
        uiContext.startAppRootActivity(intent);
    }
}
