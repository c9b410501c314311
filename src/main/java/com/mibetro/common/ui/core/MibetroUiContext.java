package com.mibetro.common.ui.core;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelStore;

import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.actionbar.ActionBarWrapper;
import com.mibetro.common.ui.actionbar.BackButtonStyle;
import com.mibetro.common.ui.asynctask.AsyncTaskHandler;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.delegatedactions.CompoundNavigation;
import com.mibetro.common.ui.dialogs.PersistentDialogResultHandler;
import com.mibetro.common.ui.helpers.RefreshViewHelper;
import com.mibetro.common.ui.lifecycle.LifeCycleActivityLauncher;
import com.mibetro.common.ui.permissions.Permission;
import com.mibetro.common.ui.permissions.PermissionRequest;
import com.mibetro.common.ui.permissions.PermissionRequestMode;
import com.mibetro.common.ui.permissions.PermissionState;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.gps.SyncGpsLocationHelper;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

/**
 * Contract shared by Mibetro UI hosts: data loading, task execution, alerts, action mode, the
 * floating button, permissions and navigation.
 */
public interface MibetroUiContext extends AsyncTaskHandler, LifeCycleActivityLauncher, PersistentDialogResultHandler {

    /**
     * Queried to decide whether a data load in progress should stop.
     */
    boolean shouldInterruptDataLoading();

    /**
     * Load the data and update the UI - this method can be called for each type of activity, although
     * data loading operations might have no effect.
     */
    void loadDataAndUpdateUI();

    /**
     * Variant taking a LoadMode: a regular load, a forced full reload, or a background load.
     */
    void loadDataAndUpdateUI(LoadMode loadMode);

    /**
     * Apply a {@link CompoundNavigation}
     */
    void applyCompoundNavigation(final CompoundNavigation nav);

    /**
     * Execute an async task
     */
    <Result, TaskHandlerT extends AsyncTaskHandler> void executeTask(MibetroAsyncTask<TaskHandlerT, Result> task);

    /**
     * Finish the activity with a `RESULT_OK` result
     */
    void finishWithOk();

    /**
     * Finish the activity with a `RESULT_OK` result and return results in the intent
     */
    void finishWithOk(final Intent resultIntent);

    /**
     * Starts an activity with no request code, so no result comes back to this UI.
     */
    void startActivityWithoutRequestCode(Intent intentParam);


    /**
     * Get the mibetro context associated with the activity
     */
    @Override
    MibetroContext getMibetroContext();

    /**
     * Show a warning alert associated with the specified resource id
     */
    void warning(int resId);

    /**
     * Show a warning alert for the specified localized string
     */
    void warning(final LS warning);

    /**
     * Show an error alert associated with the specified resource id
     */
    void error(int resId);

    /**
     * Show an error alert for the specified localized string
     */
    void error(final LS error);

    /**
     * Add a UI element to the list of components that will hide the keyboard when clicked
     */
    void addHideKeyboardView(View view);

    /**
     * Show an alert associated with the specified resource id
     */
    void alert(int resId);

    /**
     * Show an alert for the specified title
     */
    void alert(final LS title);

    /**
     * Show an alert for the specified title and message
     */
    void alert(final LS title, final LS msg);

    /**
     * Hide the keyboard [if visible]
     */
    void hideKeyboard();

    /**
     * returns the time stamp of the last data view refresh.
     */
    long getLastRefreshTime();

    /**
     * Never null: the Android context this UI wraps.
     */
    @NonNull
    @Override
    Context getWrappedContext();

    @Override
    Lifecycle getLifecycle();

    @Override
    ViewModelStore getViewModelStore();

    /**
     * Activity is in "action mode" - allow overrides for specific activity types.
     */
    boolean isInActionMode();

    /**
     * @return true if we're in an active state where alerts can be displayed
     */
    boolean isSafeForNotifications();

    /**
     * Indicates if this activity needs to be loaded
     */
    boolean isNeedsLoading();

    /**
     * Indicates if this activity, when started, is the root entry into its stack
     * ie. if it was not launched from another activity
     */
    boolean isRootStackActivity();

    /**
     * Pairs with fillFab, which sets up the extended floating action button.
     */
    boolean isDisplayFab();

    void fillFab(final ExtendedFloatingActionButton fab);


    /**
     * Update the state of recyclerview to reflect in-action mode.
     */
    void updateActionModeState(boolean actionMode);

    /**
     * @return The action mode title.
     */
    LS getActionModeTitle();

    /**
     * Called when the action mode is started.
     */
    void onStartActionMode();

    /**
     * Called to prepare the action mode menu.
     */
    void onPrepareActionModeMenu();

    /**
     * Called when leaving the action mode.
     */
    void onCancelActionMode();

    /**
     * Ends action mode on request; onCancelActionMode is the callback run when leaving it.
     */
    void cancelActionMode();

    /**
     * Create the action mode menu.
     */
    boolean onCreateActionModeMenu(MenuBuilder supportMenu);

    /**
     * Whether the UI is currently in the resumed state.
     */
    boolean isUiResumed();

    /**
     * Schedule a delayed task.
     */
    void scheduleDelayedTaskFromOnOkResult(MibetroAsyncTask task);

    /**
     * Check if runtime permission granted
     *
     * @param permission      Permission type to check
     * @param onGrantedAction Action triggered if permission is already granted
     */
    void checkRequestPermissionForAction(@NonNull Permission permission,
                                         @NonNull ParcelableActivityAction onGrantedAction);

    /**
     * Full form of the permission check; every argument is non-null.
     */
    void checkRequestPermissionForAction(@NonNull PermissionState permissionState,
                                         @NonNull Permission permission,
                                         @NonNull ParcelableActivityAction onGrantedAction,
                                         @NonNull ParcelableActivityAction onNotGrantedAction,
                                         @NonNull PermissionRequestMode requestMode);

    /**
     * Same as the full form, but without a caller-supplied permission state; every argument is
     * non-null.
     */
    void checkRequestPermissionForAction(@NonNull Permission permission,
                                         @NonNull ParcelableActivityAction onGrantedAction,
                                         @NonNull ParcelableActivityAction onNotGrantedAction,
                                         @NonNull PermissionRequestMode requestMode);

    /**
     * Removes the request for a permission that was requested for the activity
     */
    void removePermissionRequest(int requestCode);

    /**
     * Request a runtime permission
     */
    void requestPermission(PermissionRequest request);

    /**
     * @see android.app.Activity#requestPermissions(String[], int)
     * */
    void requestPermissions(String[] permissions, int requestCode);

    /**
     * Helper that drives the refresh view of this UI.
     */
    RefreshViewHelper getRefreshViewHelper();


    /**
     * True means the user is warned before back navigation leaves this UI.
     */
    boolean shouldWarnBeforeBack();

    ActionBarWrapper getActionBarWrapper();

    BackButtonStyle getBackButtonStyle();

    /**
     * Takes a localized string, unlike the int-based warning and error overloads.
     */
    void showValidationError(LS message);

    void showValidationWarning(LS message);

    SyncGpsLocationHelper getGpsLocationHelper();

    void startActivity(Intent resolvedIntent);

    /**
     * The request code identifies the result when it comes back to this UI.
     */
    void startActivityForResult(Intent destIntent, int reqCode);

    Intent createIntent(Class<?> cls);

    /**
     * The concrete BaseActivity behind this context.
     */
    BaseActivity getMibetroActivity();

    /**
     * Remove a UI element from the list of components that will hide the keyboard when clicked
     */
    void removeHideKeyboardView(View view);
}
