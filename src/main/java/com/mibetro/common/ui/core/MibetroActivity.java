package com.mibetro.common.ui.core;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelStore;

import com.mibetro.common.ui.asynctask.AsyncTaskHandler;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.delegatedactions.CompoundNavigation;
import com.mibetro.common.ui.dialogs.AbstractPersistentDialog;
import com.mibetro.common.ui.permissions.Permission;
import com.mibetro.common.ui.permissions.PermissionRequest;
import com.mibetro.common.ui.permissions.PermissionRequestMode;
import com.mibetro.common.ui.permissions.PermissionState;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.gps.SyncGpsLocationHelper;

/**
 * Activity interface with Mibetro-specific methods that are of use outside the activities themselves.
 */
public interface MibetroActivity extends MibetroUiContext {

    /**
     * Plain title only; setCompositeTitle carries a subtitle, truncation and color.
     */
    void setTitle(CharSequence title);

    /** Get the mibetro context associated with the activity */
    @Override
    MibetroContext getMibetroContext();

    /** Get the Android context associated with the activity */
    Context getBaseContext();

    /** Indicate that the activity is now ready for alerts to be displayed */
    void markReadyForAlerts();

    /** Get the activity's parent. Note: this method is called "...Mibetro..." to distinguish it from the
      * {@link android.app.Activity#getParent} method. */
    MibetroActivity getMibetroParent();

    /** Get the helper object for dealing with GPS location updates */
    @Override
    SyncGpsLocationHelper getGpsLocationHelper();

    /** Execute an async task in the background (ie. without showing a progress UI) */
    <Result, ActivityT extends MibetroActivity> void executeBackgroundTask(MibetroAsyncTask<ActivityT, Result> task);

    /** Execute an async task in foreground (will show progress and other UI stuff) */
    @Override
    <Result, TaskHandlerT extends AsyncTaskHandler> void executeTask(MibetroAsyncTask<TaskHandlerT, Result> task);

    /** Does this activity's background task results should be applied ? */
    @Override
    boolean isReadyForTaskResult();

    /** Called after a task result has been handled */
    @Override
    void onAfterHandledTaskResult(MibetroAsyncTask<?, ?> task);

    /** Should the result of the given task be handled by this activity ? */
    @Override
    boolean shouldHandleTaskResult(MibetroAsyncTask<?, ?> task);

    /** Show the progress indicator */
    @Override
    void showOrUpdateProgress(String progressMessage);

    /** Hide the progress indicator */
    @Override
    void hideProgress();

    /** load the data and update the UI - this method can be called for each type of activity, although
      * data loading operations might have no effect. */
    @Override
    void loadDataAndUpdateUI();

    /** Show a persistent dialog */
    @Override
    void showDialog(AbstractPersistentDialog dialog);

    /** Apply a {@link CompoundNavigation} */
    @Override
    void applyCompoundNavigation(final CompoundNavigation nav);

    /** Finish the activity with a `RESULT_OK` result */
    @Override
    void finishWithOk();

    /** Finish the activity with a `RESULT_OK` result and return results in the intent */
    @Override
    void finishWithOk(final Intent resultIntent);

    /**
     * Repeated from MibetroUiContext so the activity's lifecycle is reachable through this type.
     */
    @Override
    Lifecycle getLifecycle();

    @Override
    ViewModelStore getViewModelStore();

    /** Request a runtime permission */
    @Override
    void requestPermission(PermissionRequest request);

    /**
     * Full form: the caller supplies the permission state and request mode, plus actions for the
     * granted and not-granted outcomes.
     */
    @Override
    void checkRequestPermissionForAction(PermissionState permissionState,
                                         Permission permission,
                                         ParcelableActivityAction onGrantedAction,
                                         ParcelableActivityAction onNotGrantedAction,
                                         PermissionRequestMode requestMode);

    /**
     * Same as the full form, but without a caller-supplied permission state.
     */
    @Override
    void checkRequestPermissionForAction(Permission permission,
                                         ParcelableActivityAction onGrantedAction,
                                         ParcelableActivityAction onNotGrantedAction,
                                         PermissionRequestMode requestMode);

    /**
     * Shortest form: only the granted action is supplied, with no action for denial.
     */
    @Override
    void checkRequestPermissionForAction(Permission permission,
                                         ParcelableActivityAction onGrantedAction);

    /** Removes the request for a permission that was requested for the activity */
    @Override
    void removePermissionRequest(int requestCode);

    /** Is this the pre-login activity? */
    boolean isPreLoginActivity();

    /** Set the composite title */
    void setCompositeTitle(CompositeTitle title);
}
