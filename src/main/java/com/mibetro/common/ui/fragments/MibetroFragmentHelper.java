/*
 * Shared fragment machinery that a BaseFragment delegates to: background tasks, persistent
 * dialogs, permission requests, action mode and a context actions menu. The three sub-helpers are
 * built from the fragment in the constructor. The host activity arrives later through setActivity,
 * and login navigation and activity results need it. Lifecycle calls must be forwarded: onResume
 * and onPause turn task results and dialog handling on and off, and onSaveData and onRestoreData
 * pass the bundle to each sub-helper in the same order. Menu actions are kept in an ordered map
 * from descriptor to action; showActionsFragment displays them, and the result listener passes a
 * chosen descriptor back to the fragment.
 */
package com.mibetro.common.ui.fragments;

import android.content.Intent;
import android.os.Bundle;

import com.mibetro.common.serialization.BundleHelper;
import com.mibetro.common.serialization.BundleReader;
import com.mibetro.common.serialization.BundleWriter;
import com.mibetro.common.ui.asynctask.AsyncTaskFragmentHelper;
import com.mibetro.common.ui.asynctask.AsyncTaskHandler;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.ParcelableActivityAction;
import com.mibetro.common.ui.core.menuactions.ActionUiContextActionsItem;
import com.mibetro.common.ui.core.menuactions.ActionUiContextActionsItemDescriptor;
import com.mibetro.common.ui.core.menuactions.UiContextActionsFragment;
import com.mibetro.common.ui.core.menuactions.UiContextActionsItem;
import com.mibetro.common.ui.core.menuactions.UiContextActionsItemDescriptor;
import com.mibetro.common.ui.dialogs.AbstractPersistentDialog;
import com.mibetro.common.ui.dialogs.PersistentDialogHelper;
import com.mibetro.common.ui.permissions.Permission;
import com.mibetro.common.ui.permissions.PermissionRequest;
import com.mibetro.common.ui.permissions.PermissionRequestMode;
import com.mibetro.common.ui.permissions.PermissionRequestsHelper;
import com.mibetro.common.ui.permissions.PermissionState;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.locale.OverrideLocaleHelper;
import com.mibetro.enterprise.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import timber.log.Timber;

// Implementation of various functionality that may be used by Mibetro UI fragments internally
public class MibetroFragmentHelper<FragmentT extends BaseFragment> {

    // Fields initialized in constructor:
    private final FragmentT _fragment;
    /**
     * Decides whether finished task results are delivered; onResume switches this on and onPause
     * switches it off.
     */
    private final AsyncTaskFragmentHelper<FragmentT> _asyncTaskHelper;
    /**
     * Kept informed of resume and pause so it knows when dialogs can be handled.
     */
    private final PersistentDialogHelper<FragmentT> _dialogHelper;
    /**
     * Built as the fragment's simple class name followed by " Helper", e.g. "ListFragment Helper".
     */
    private final String TAG;
    private final PermissionRequestsHelper<FragmentT> _permissionsHelper;

    // Mutable fields:
    private BaseActivity _activity = null;
    /**
     * Volatile, so a read from another thread sees the latest lifecycle value. It is true only
     * between onResume and the next onPause.
     */
    private volatile boolean _isFragmentResumed;
    /**
     * Insertion-ordered, so the actions fragment lists items in the order they were given. A null
     * value marks an item that has no action.
     */
    private LinkedHashMap<UiContextActionsItemDescriptor, ActivityAction<FragmentT>> _menuActions =
            new LinkedHashMap<>();

    // Methods:
    public MibetroFragmentHelper(FragmentT fragment) {
        _fragment = fragment;
        _asyncTaskHelper = new AsyncTaskFragmentHelper<>(fragment);
        _dialogHelper = new PersistentDialogHelper<>(fragment);
        _permissionsHelper = new PermissionRequestsHelper<>(fragment);
        TAG = fragment.getClass().getSimpleName() + " Helper";
    }

    public void setActivity(final BaseActivity activity) {
        // Must be called before any path that reaches navigateToLoginImpl or onActivityResult,
        // because both use _activity.
        _activity = activity;
    }

    public MibetroContext getContext() {
        // Needs the fragment to be attached to an activity, whose Application must be a
        // MibetroContext.
        return (MibetroContext) _fragment.getActivity().getApplication();
    }

    // Returns true if we must stop execution on UI because a) active sessions is close and b) this is not a login activity.
    public boolean checkMustStopUIAndLogout() {
        // If here by accident (e.g. by bad activity state restore from re-launched from Recent Apps)
        if (!getContext().isLoggedIn() && !_fragment.isPreLoginFragment()) {
            // Logout happens before navigation, and true is returned even when a nested activity
            // returns without navigating or finishing.
            getContext().logout();
            navigateToLoginImpl("because of bad state restore or forced logout");
            return true;
        }
        return false;
    }

    private void navigateToLoginImpl(String problemDescription) {
        // Only an activity without a Mibetro parent navigates or finishes. Nested ones return
        // without doing anything.
        if (!isTopLevelActivity()) {
            return; // never finish non top activities
        }
        // A root stack activity is routed to login through the lifecycle helper; any other
        // top-level activity is simply finished.
        if (_activity.isRootStackActivity()) {
            Timber.d("Navigating to login %s", problemDescription);
            getContext().getLifeCycleActivitiesHelper().navigateToLogin(_activity);
        } else {
            Timber.d("Finishing activity '" + _activity + "' " + problemDescription + ".");
            _activity.finish();
        }
    }

    private boolean isTopLevelActivity() {
        // Top level means the activity has no Mibetro parent; _activity must already be set.
        return _activity.getMibetroParent() == null;
    }

    public void onCreate(final Bundle savedInstanceState) {
        Timber.d("%s onCreate", _fragment);
        _asyncTaskHelper.onCreate();
        _dialogHelper.onCreate();
    }

    public void onResume() {
        Timber.d("%s onResume", _fragment);
        // Task results may be delivered again once the fragment is resumed.
        _asyncTaskHelper.setReadyForTaskResult(true);
        _dialogHelper.setActivityResumed(true);
        _dialogHelper.onResume();
        // Set last, after tasks and dialogs have been marked resumed.
        _isFragmentResumed = true;
    }

    public void onPause() {
        Timber.d("%s onPause", _fragment);
        // Cleared before the resumed check, so task results stop even when onPause comes without
        // an earlier onResume.
        _asyncTaskHelper.setReadyForTaskResult(false);
        // Without a matching onResume the dialog helper is not paused, which keeps its pause calls
        // paired with resume calls.
        if (!_isFragmentResumed) {
            Timber.d("Skip onPause because fragment was never resumed.");
            return;
        }
        _isFragmentResumed = false;
        _dialogHelper.setActivityResumed(false);
        _dialogHelper.onPause();
    }

    public boolean isFragmentResumed() {
        return _isFragmentResumed;
    }

    public <Result, TaskHandlerT extends AsyncTaskHandler> void executeTask(
            final MibetroAsyncTask<TaskHandlerT, Result> task) {
        _asyncTaskHelper.executeTask(task);
    }

    public <Result, FragmentT extends BaseFragment> void executeBackgroundTask(MibetroAsyncTask<FragmentT, Result> task) {
        _asyncTaskHelper.executeBackgroundTask(task);
    }

    public boolean isReadyForTaskResult() {
        return _asyncTaskHelper.isReadyForTaskResult();
    }

    public void handleTaskException(Exception eTaskResult) {
        _asyncTaskHelper.handleTaskException(eTaskResult);
    }

    public boolean shouldHandleTaskResult(final MibetroAsyncTask<?, ?> task) {
        return _asyncTaskHelper.shouldHandleTaskResult(task);
    }

    public void onAfterHandledTaskResult(MibetroAsyncTask<?, ?> task) {
        _asyncTaskHelper.onAfterHandledTaskResult(task);
    }

    public void showDialog(final AbstractPersistentDialog dialog) {
        _dialogHelper.showDialog(dialog);
    }

    public boolean onActivityResult(int requestCode, int resultCode, final Intent data) {
        // The locale override is applied before the result is logged or handled.
        OverrideLocaleHelper.overrideLocale(_activity);
        String logMsg = "onActivityResult: RequestCode = " + requestCode + " ResultCode = " + resultCode;
        try {
            // Reading the extras can throw if the result data cannot be deserialized. The logged
            // size, e.g. " data.size = 2", is the number of extras.
            Timber.i("%s%s", logMsg, (data == null || data.getExtras() == null) ? " data = null" : (" data.size = " + data.getExtras().size()));
        } catch (Exception ex) { // Exception means can't read intent data, things are wrong
            Timber.w(logMsg + " Can't deserialize result intent data: " + ex);
            // An unreadable result is reported as handled (true) and is never passed to the
            // permissions helper.
            return true;
        }
        // Otherwise, the return value is whatever the permissions helper's activity-result
        // handling returns for this request code.
        return _permissionsHelper.handleActivityResult(_fragment, requestCode);
    }

    public void onRestoreData(final BundleReader bundleReader) {
        // Uses the same helper order as onSaveData: dialogs, then tasks, then permissions.
        _dialogHelper.onRestoreData(bundleReader);
        _asyncTaskHelper.onRestoreData(bundleReader);
        _permissionsHelper.onRestoreData(bundleReader);
    }

    public void onSaveData(final BundleWriter bundleWriter) {
        _dialogHelper.onSaveData(bundleWriter);
        _asyncTaskHelper.onSaveData(bundleWriter);
        _permissionsHelper.onSaveData(bundleWriter);
    }

    public void checkRequestPermissionForAction(Permission permission,
                                                ParcelableActivityAction<? super FragmentT> action,
                                                ParcelableActivityAction<? super FragmentT> rationaleAction,
                                                PermissionRequestMode permissionRequestMode) {
        _permissionsHelper.checkRequestPermissionForAction(permission, action, rationaleAction, permissionRequestMode);
    }

    public void checkRequestPermissionForAction(PermissionState prePermissionState, Permission permission,
                                                ParcelableActivityAction<? super FragmentT> action,
                                                ParcelableActivityAction<? super FragmentT> rationaleAction,
                                                PermissionRequestMode permissionRequestMode) {
        _permissionsHelper.checkRequestPermissionForAction(prePermissionState, permission, action, rationaleAction, permissionRequestMode);
    }

    public void requestPermission(final PermissionRequest<FragmentT> permissionRequest) {
        _permissionsHelper.requestPermission(permissionRequest);
    }

    public boolean handleRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        return _permissionsHelper.handleRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void removePermissionRequest(final int requestCode) {
        _permissionsHelper.removePermissionRequest(requestCode);
    }

    public boolean handleActivityResult(final FragmentT fragment, final int requestCode) {
        return _permissionsHelper.handleActivityResult(fragment, requestCode);
    }

    public void updateActionModeState(final boolean actionModeAvailable) {
        // The action mode calls go through the hosting activity, so the fragment must be attached.
        _fragment.getMibetroActivity().getActionModeHelper().updateActionModeState(_fragment, actionModeAvailable);
    }

    public void cancelActionMode() {
        _fragment.getMibetroActivity().getActionModeHelper().cancelActionMode();
    }

    public boolean isInActionMode() {
        return _fragment.getMibetroActivity().getActionModeHelper().isInActionMode();
    }

    public void showActionsFragment() {
        // Replaces the main fragment container with a list of the current descriptors in map
        // order. The transaction is added to the back stack, so Back undoes the replacement.
        _fragment.getMibetroActivity().getSupportFragmentManager()
         .beginTransaction()
         .replace(
           R.id.fragment_container,
           UiContextActionsFragment.Companion.create(
             new ArrayList<>(_menuActions.keySet()),
             _fragment.getActionsFragmentResultKey()
           ),
           _fragment.getActionsFragmentTag()).addToBackStack(null).commit();
    }

    public void setActionsResultListener() {
        // Registered on the parent fragment manager with the fragment as lifecycle owner. It uses
        // the same result key that showActionsFragment passes to the actions fragment, so a picked
        // item arrives here.
        _fragment.getParentFragmentManager().setFragmentResultListener(_fragment.getActionsFragmentResultKey(), _fragment,
          (requestKey, bundle) -> {
              // The bundle is read under "actionDescriptor", and the value must be an action
              // descriptor for the cast to succeed.
              ActionUiContextActionsItemDescriptor mItem = (ActionUiContextActionsItemDescriptor) BundleHelper.requireMibetroParcelable(bundle, "actionDescriptor");
              _fragment.executeMenuAction(mItem);
          });
    }

    public void setMenuActionItems(List<UiContextActionsItem> menuActionItems) {
        // Replaces the whole map. Items that are not ActionUiContextActionsItem map to null. A
        // repeated descriptor keeps its first position but takes the later action. The
        // HashMap::putAll combiner is used only by parallel streams, and this stream is
        // sequential.
        _menuActions = menuActionItems.stream().collect(
          LinkedHashMap::new,
          (m, i) -> m.put(i.getDescriptor(), i instanceof ActionUiContextActionsItem ? ((ActionUiContextActionsItem) i).getAction() : null),
          HashMap::putAll
        );
    }

    public void executeMenuAction(ActionUiContextActionsItemDescriptor mItem) {
        // Lookup is by descriptor equality; an unknown descriptor, or one mapped to null, does
        // nothing.
        ActivityAction<FragmentT> action = _menuActions.get(mItem);
        if (action != null) {
            action.onAction(_fragment);
        }
    }

    public boolean hasMenuActionItems() {
        // Items without actions count too, so true does not mean that any item can run an action.
        return !_menuActions.isEmpty();
    }

}
