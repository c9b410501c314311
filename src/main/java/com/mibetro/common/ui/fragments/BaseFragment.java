/*
 * An abstract base Fragment that fulfils the UI-context and navigation-provider contracts by
 * forwarding most calls either to a per-fragment MibetroFragmentHelper or to the hosting
 * BaseActivity. The framework callbacks onCreate, onActivityCreated, onPause, onSaveInstanceState
 * and the two options-menu methods are final, and each wraps overridable before or after hooks, so
 * subclasses extend those hooks instead. The host must implement NavigationManagerProvider, which
 * onAttach checks, and must be a BaseActivity, because getMibetroActivity casts to it. Saved state
 * stores an index taken from a static counter plus a nested data bundle filled through
 * saveDataState. Activity results go first to the helper, then to the navigation manager, and only
 * then to the subclass hook; permission results go to the helper before the framework.
 */
package com.mibetro.common.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.BundleReader;
import com.mibetro.common.serialization.BundleWriter;
import com.mibetro.common.serialization.MibetroBundle;
import com.mibetro.common.ui.actionbar.ActionBarWrapper;
import com.mibetro.common.ui.actionbar.BackButtonStyle;
import com.mibetro.common.ui.asynctask.AsyncTaskHandler;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.LoadMode;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.NavigationManager;
import com.mibetro.common.ui.core.NavigationManagerProvider;
import com.mibetro.common.ui.core.ParcelableActivityAction;
import com.mibetro.common.ui.core.menuactions.ActionUiContextActionsItemDescriptor;
import com.mibetro.common.ui.core.menuactions.UiContextActionsItem;
import com.mibetro.common.ui.delegatedactions.CompoundNavigation;
import com.mibetro.common.ui.dialogs.AbstractPersistentDialog;
import com.mibetro.common.ui.dialogs.PersistentAlertDialog;
import com.mibetro.common.ui.helpers.RefreshViewHelper;
import com.mibetro.common.ui.permissions.Permission;
import com.mibetro.common.ui.permissions.PermissionRequest;
import com.mibetro.common.ui.permissions.PermissionRequestMode;
import com.mibetro.common.ui.permissions.PermissionState;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.gps.SyncGpsLocationHelper;
import com.mibetro.enterprise.R;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import java.io.Serializable;
import java.util.List;

import timber.log.Timber;

public abstract class BaseFragment extends Fragment implements
        MibetroUiContext, NavigationManagerProvider {

    /**
     * Each instance reads its runtime class, so every subclass logs under its own simple name
     * rather than "BaseFragment".
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * Set only in onAttach, so getNavigationManager throws NullPointerException if it is called
     * before the fragment is attached.
     */
    private NavigationManagerProvider _navigationManagerProvider;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not provide navigation is rejected at attach time with
        // IllegalArgumentException, not at the first navigation call.
        if (context instanceof NavigationManagerProvider) {
            _navigationManagerProvider = ((NavigationManagerProvider) context);
        }
        else {
            throw new IllegalArgumentException("context must implement NavigationManagerProvider");
        }
    }

    @Override
    public NavigationManager getNavigationManager() {
        return _navigationManagerProvider.getNavigationManager();
    }

    /**
     * The helper receives this fragment when the field is initialised, but it gets its activity
     * only later, in onActivityCreated.
     */
    private final MibetroFragmentHelper<BaseFragment> _fragmentHelper = new MibetroFragmentHelper<BaseFragment>(this);

    public Context getWrappedContext() {
        return requireContext();
    }

    @Override
    public boolean isInActionMode() {
        return _fragmentHelper.isInActionMode();
    }

    @Override
    public final MibetroContext getMibetroContext() {
        return _fragmentHelper.getContext();
    }

    @Override
	public final BaseActivity getMibetroActivity() {
		// The cast throws ClassCastException for a host that is not a BaseActivity. getActivity
		// returns null while detached, so every method below that forwards to the activity needs
		// an attached fragment.
		return (BaseActivity) getActivity();
	}

    @Override
    public Activity getWrappedActivity() {
        return getMibetroActivity();
    }

    @Override
    public ActionBarWrapper getActionBarWrapper() {
        return getMibetroActivity().getActionBarWrapper();
    }

    @Override
    public RefreshViewHelper getRefreshViewHelper() {
        return getMibetroActivity().getRefreshViewHelper();
    }

    @Override
    public boolean shouldInterruptDataLoading() {
        NavigationManager manager = getNavigationManager();
        // A missing navigation manager is read as "do not interrupt" rather than as an error.
        return (manager != null) && manager.getShouldInterruptDataLoading();
    }

    @Override
    public Intent createIntent(Class<?> activityClass) {
        return new Intent(requireContext(), activityClass);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The subclass hook runs before the framework's own onCreate, which lets subclasses act
        // before the base state is set up.
        onBeforeCreateImpl(savedInstanceState);
        super.onCreate(savedInstanceState);
        onAfterCreateImpl(savedInstanceState);
    }
    public void onBeforeCreateImpl(Bundle savedInstanceState) {
    }

    public void onAfterCreateImpl(Bundle savedInstanceState) {
        // Subclasses that override this must call super, or the helper never gets its onCreate and
        // the options-menu callbacks are never enabled.
        _fragmentHelper.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {

        // The helper is given the activity before anything else, including the logout check just
        // below.
        _fragmentHelper.setActivity(getMibetroActivity());

        // When the helper says the UI must stop, super is still called, as the framework requires,
        // but both hooks are skipped, so subclass setup for this activity never runs.
        if (_fragmentHelper.checkMustStopUIAndLogout()) {
            super.onActivityCreated(savedInstanceState);
            return;
        }
        onBeforeActivityCreated(savedInstanceState);
        super.onActivityCreated(savedInstanceState);
        onAfterActivityCreated(savedInstanceState);
    }
    public void onBeforeActivityCreated(Bundle savedInstanceState) {
    }

    public void onAfterActivityCreated(Bundle savedInstanceState) {
        // Registers the fragment with the activity's refresh helper, so overrides must call super
        // to keep refresh support.
        getRefreshViewHelper().onFragmentAttached(this);
    }

    @Override
    public void loadDataAndUpdateUI() {
    }

    @Override
    public void loadDataAndUpdateUI(@NonNull LoadMode loadMode) {
    }

    public void rebuildUI() {
    }

    public boolean isDisplayFab() {
        // The FAB is shown exactly when the helper holds menu action items.
        return _fragmentHelper.hasMenuActionItems();
    }

    /**
     * Visibility and padding are updated on every call, but a click listener is attached only when
     * there are action items, so a listener set by an earlier call stays in place.
     */
    public void fillFab(ExtendedFloatingActionButton fab) {
        fab.setVisibility(isDisplayFab() ? View.VISIBLE : View.GONE);
        setPaddingForFab();

        if (_fragmentHelper.hasMenuActionItems()) {
            // The result listener is registered before any click can open the actions fragment, so
            // a result from it is not missed.
            _fragmentHelper.setActionsResultListener();

            fab.setText(getStringFromResId(R.string.menu_actions_more));
            fab.setOnClickListener(new SafeClickListener() {
                @Override
                public void handle() {
                    _fragmentHelper.showActionsFragment();
                }
            });
        }
    }

    private void setPaddingForFab() {
        // requireView throws if the view is not yet created, so fillFab must run after
        // onCreateView. The recycler id is tried first and the scroll view second; if neither
        // exists, no padding changes.
        ViewGroup vg = requireView().findViewById(R.id.base_recycler);
        if (vg == null) {
            vg = requireView().findViewById(R.id.scroll_view);
        }
        if (vg != null) {
            // The bottom padding is the FAB dimension while the FAB is shown and 0 otherwise, so
            // the last rows can scroll clear of the button. Turning clipToPadding off while the
            // FAB is shown lets content draw into that padding.
            vg.setPadding(vg.getPaddingLeft(), vg.getPaddingTop(), vg.getPaddingRight(),
                isDisplayFab() ? requireContext().getResources().getDimensionPixelSize(R.dimen.bottom_padding_for_fab) : 0);
            vg.setClipToPadding(!isDisplayFab());
        }
    }

    @Override
	public void onResume() {
		super.onResume();
        _fragmentHelper.onResume();
	}

    @Override
  	public final void onPause() {
  		// The framework pause runs first, then the helper's pause, and only then the subclass
  		// hook, since this method is final.
  		super.onPause();
        _fragmentHelper.onPause();
        onPauseUnsafe();
  	}
    public void onPauseUnsafe() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.i("Destroying %s", this);
    }

    private static final String STATE_DATA_KEY = "STATE_DATA_KEY";
    private static final String STATE_UI_KEY = "STATE_UI_KEY";
    private static final String STATE_KEY_STATE_INDEX = "STATE_KEY_STATE_INDEX";

    /**
     * The counter is static, so all BaseFragment instances share it. It is seeded at class load
     * with the current time modulo 100000 (0 to 99999). With a seed of 41250, the next save writes
     * index 41251.
     */
    private static int _savedStateCounter = (int)(System.currentTimeMillis() % 100000);
    /**
     * -1 means nothing has been restored yet. Saved indexes are pre-incremented from a seed of 0
     * or more, so the first restore never matches this value unless the int wraps.
     */
    private int _currentRestoredStateIndex = -1;

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Each save takes a fresh index, so two saves never write the same value while the counter
        // stays below Integer.MAX_VALUE.
        outState.putInt(STATE_KEY_STATE_INDEX, ++_savedStateCounter);

        Bundle dataBundle = new Bundle();
        // Subclass writes land in dataBundle, which is then nested under STATE_DATA_KEY instead of
        // mixing with the framework's own keys.
        saveDataState(new MibetroBundle(dataBundle));
        outState.putBundle(STATE_DATA_KEY, dataBundle);
    }

    /**
     * Returns true when the caller should go on to restore data, and false when this instance has
     * already applied the saved state with this index. savedInstanceState must be non-null, and a
     * missing index reads as 0 through Bundle.getInt.
     */
    public final boolean restoreSavedStateIndex(final Bundle savedInstanceState) {
        // restore saved instance state index
        final int newStateIndex = savedInstanceState.getInt(STATE_KEY_STATE_INDEX);
        Timber.i("BaseActivity.restoreSavedStateIndex: [ _currentRestoredStateIndex: %1$d, stateIndex: %2$d ]", _currentRestoredStateIndex, newStateIndex);
        // if new state is not same as current, then it is NOT retained case
        if (_currentRestoredStateIndex == newStateIndex) {
            Timber.i("Skip restoring data state for state index "+ newStateIndex +" global counter "+ _savedStateCounter);
            return false;
        }
        // Remembering the index makes a second call with the same bundle return false. For
        // example, after restoring 41251, a second call with 41251 is skipped.
        _currentRestoredStateIndex = newStateIndex;
        return true;
    }

    public final void callRestoreDataState(Bundle savedInstanceState) {
        // The nested bundle is passed on exactly as stored, so this must receive a bundle written
        // by onSaveInstanceState above.
        Bundle dataBundle = savedInstanceState.getBundle(STATE_DATA_KEY);
        restoreDataState(new MibetroBundle(dataBundle));
    }

    public void saveDataState(BundleWriter writer) {
        // Overrides must call super, or the helper's own state is not saved. The same applies to
        // restoreDataState below.
        _fragmentHelper.onSaveData(writer);
    }

    public void restoreDataState(BundleReader reader) {
        _fragmentHelper.onRestoreData(reader);
    }

    public boolean isUiResumed() {
        return _fragmentHelper.isFragmentResumed();
    }

    public void hideKeyboard() {
        getMibetroActivity().hideKeyboard();
    }

    @Override
    public <Result, TaskHandlerT extends AsyncTaskHandler> void executeTask(
            MibetroAsyncTask<TaskHandlerT, Result> task) {
        // The keyboard is hidden before every foreground task; executeBackgroundTask does not hide
        // it.
        hideKeyboard();
        _fragmentHelper.executeTask(task);
    }

    public <Result, FragmentT extends BaseFragment> void executeBackgroundTask(MibetroAsyncTask<FragmentT, Result> task) {
        _fragmentHelper.executeBackgroundTask(task);
    }

    @Override
    public void scheduleDelayedTaskFromOnOkResult(MibetroAsyncTask task) {
        // Despite the name, nothing is delayed: the task runs at once through executeTask, which
        // also hides the keyboard.
        Timber.d("Executing scheduled async task immediately: %s", task);
        executeTask(task);
    }

    @Override
    public void handleTaskException(Exception ex) {
        _fragmentHelper.handleTaskException(ex);
    }

    @Override
    public void showOrUpdateProgress(String message) {
        getMibetroActivity().showOrUpdateProgress(message);
    }

    @Override
    public void hideProgress() {
        getMibetroActivity().hideProgress();
    }

    public void onOkResultInterruptedLoading() {
    }

    public LS getGoBackWarningMessage() {
        // The default discard-changes text; it is used only where shouldWarnBeforeBack is turned
        // on.
        return LS.fromResId(R.string.are_you_sure_discard_changes);
    }

    @Override
    public String getString(LS localizable) {
        return getMibetroContext().getString(localizable);
    }

    @Override
    public String getStringFromResId(int resId) {
        // Resource ids are wrapped in LS and resolved through MibetroContext instead of
        // Fragment.getString, so every overload shares one localisation path.
        return this.getString(LS.fromResId(resId));
    }

    @Override
    public String getStringFromResId(int resId, Serializable... formatArgs) {
        return this.getString(LS.fromResId(resId, formatArgs));
    }

    @Override
    public boolean isReadyForTaskResult() {
        return _fragmentHelper.isReadyForTaskResult();
    }

    @Override
	public boolean shouldHandleTaskResult(MibetroAsyncTask<?, ?> task) {
        return _fragmentHelper.shouldHandleTaskResult(task);
	}
    @Override
    public void onAfterHandledTaskResult(MibetroAsyncTask<?, ?> task) {
        _fragmentHelper.onAfterHandledTaskResult(task);
	}

    /**
     * Called when activity that this fragment has started through startActivityForResult completed
     */
    @CallSuper
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first, as CallSuper requires. The helper may consume the result, then the
        // navigation manager may consume it given this fragment, and only a result neither takes
        // reaches onActivityResultImpl.
        super.onActivityResult(requestCode, resultCode, data);
        if (_fragmentHelper.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        final NavigationManager manager = getNavigationManager();
        if (manager != null && manager.onActivityResult(this, resultCode, data)) {
            return;
        }

        onActivityResultImpl(requestCode, resultCode, data);
    }
    public void onActivityResultImpl(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public boolean isRootStackActivity() {
        return getMibetroActivity().isRootStackActivity();
    }

    @Override
    public void showDialog(AbstractPersistentDialog dialog) {
        _fragmentHelper.showDialog(dialog);
    }

    @Override
    public final void alert(LS title, LS message) {
        // Every alert, warning and error overload ends here. The title may be null, as alert(LS)
        // passes it.
        showDialog(PersistentAlertDialog.dismissDialog(title, message));
    }

    @Override
    public final void alert(int messageResId) {
        alert(LS.fromResId(messageResId));
    }

    @Override
    public final void alert(LS message) {
        alert(null, message);
    }

    @Override
    public final void warning(int messageResId) {
        warning(LS.fromResId(messageResId));
    }

    @Override
    public final void warning(LS message) {
        // Warnings and validation warnings share the warning title, and every error variant uses
        // the error title.
        alert(LS.fromResId(R.string.warning_), message);
    }

    @Override
    public final void error(LS message) {
        alert(LS.fromResId(R.string.error_), message);
    }

    @Override
    public final void error(int messageResId) {
        alert(LS.fromResId(R.string.error_), LS.fromResId(messageResId));
    }

    @Override
    public final void showValidationError(LS message) {
        alert(LS.fromResId(R.string.error_), message);
    }

    @Override
    public final void showValidationWarning(LS message) {
        alert(LS.fromResId(R.string.warning_), message);
    }

    @Override
	public void startActivity(Intent intent) {
		// A plain startActivity is routed through startActivityForResult with the fake code, so
		// the result still comes back through onActivityResult and its helper and navigation
		// chain.
		startActivityForResult(intent, BaseActivity.START_ACTIVITY_FAKE_REQUEST_CODE);
	}

	@Override
    public void startActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode, true);
    }

    private void startActivityForResult(Intent intent, int requestCode, boolean isSubstituteEmptyRequestCode) {
        // -1 is the framework value for "no result wanted". When substitution is on, it is
        // replaced by the fake code, so a result still arrives; when the flag is false, -1 passes
        // through unchanged.
        if ((requestCode == -1) && isSubstituteEmptyRequestCode) {
            Timber.i("Substitute empty request code with a fake one");
            requestCode = BaseActivity.START_ACTIVITY_FAKE_REQUEST_CODE;
        }

        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityWithoutRequestCode(Intent intent) {
        // This goes through the activity, so no fragment request code is attached and the
        // substitution above does not apply.
        getMibetroActivity().startActivityWithoutRequestCode(intent);
    }

    @Override
    public void startAppRootActivity(Intent intent) {
        getMibetroActivity().startAppRootActivity(intent);
    }

    @Override
    public void finish() {
        getMibetroActivity().finish();
    }

    @Override
    public void finishWithOk(){
        getMibetroActivity().finishWithOk();
    }

    @Override
    public void finishWithOk(Intent data){
        getMibetroActivity().finishWithOk(data);
    }
    @Override
    public void applyCompoundNavigation(CompoundNavigation compoundNavigation) {
        final NavigationManager manager = getNavigationManager();
        // Unlike shouldInterruptDataLoading, a missing navigation manager is an error here.
        if (manager == null) {
            throw new IllegalStateException("navigation manager not available");
        }
        else {
            manager.applyCompoundNavigation(this, compoundNavigation);
        }
    }

    @Override
    public void checkRequestPermissionForAction(Permission permission,
                                                ParcelableActivityAction primaryAction) {
        // The short form has no alternative action and requests the permission instantly.
        checkRequestPermissionForAction(permission, primaryAction, null, PermissionRequestMode.REQUEST_INSTANTLY);
    }

    @Override
    public void checkRequestPermissionForAction(Permission permission,
                                                ParcelableActivityAction primaryAction,
                                                ParcelableActivityAction alternativeAction,
                                                PermissionRequestMode permissionRequestMode) {
        _fragmentHelper.checkRequestPermissionForAction(permission, primaryAction, alternativeAction, permissionRequestMode);
    }

    @Override
    public void checkRequestPermissionForAction(PermissionState permissionState,
                                                Permission permission,
                                                ParcelableActivityAction primaryAction,
                                                ParcelableActivityAction alternativeAction,
                                                PermissionRequestMode permissionRequestMode) {
        _fragmentHelper.checkRequestPermissionForAction(permissionState, permission, primaryAction, alternativeAction, permissionRequestMode);
    }

    @Override
    public void requestPermission(PermissionRequest request) {
        _fragmentHelper.requestPermission(request);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Request codes the helper recognises stop here; any others fall through to the framework.
        if (_fragmentHelper.handleRequestPermissionsResult(requestCode, permissions, grantResults)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void removePermissionRequest(int reqCode) {
        _fragmentHelper.removePermissionRequest(reqCode);
    }

    @Override
    public SyncGpsLocationHelper getGpsLocationHelper() {
        return getMibetroActivity().getGpsLocationHelper();
    }

    @Override
    public boolean isSafeForNotifications() {
        return getMibetroActivity().isSafeForNotifications();
    }

    private boolean _menuCreated = false;

    @Override
    public final void onCreateOptionsMenu(
            @NonNull final Menu menu,
            @NonNull final MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);

        // The builder-based hook runs only when canCreateMenu allows it, and _menuCreated records
        // this so onPrepareOptionsMenu never runs for a menu that was never built.
        if (canCreateMenu()) {
            onCreateOptionsMenu(new MenuBuilder(this, menu));
            _menuCreated = true;
        }

    }

    public void onCreateOptionsMenu(MenuBuilder builder) {
    }

    public boolean canCreateMenu() {
        return true;
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Both checks are needed: if canCreateMenu turns false after the menu was built,
        // preparation is skipped too.
        if (canCreateMenu() && _menuCreated) {
            onPrepareOptionsMenu();
        }
    }

    public void onPrepareOptionsMenu() {
    }

    public final void setMenuActionItems(List<UiContextActionsItem> actionsItems) {
        _fragmentHelper.setMenuActionItems(actionsItems);
    }

    public void executeMenuAction(ActionUiContextActionsItemDescriptor descriptor) {
        _fragmentHelper.executeMenuAction(descriptor);
    }

    public String getActionsFragmentTag() {
        // The actions fragment tag is derived from this fragment's tag, so for the tag "Orders" it
        // is "OrdersActions" and the result key is "OrdersActionsResult". Fragments without a tag
        // share the same pair.
        return String.format("%sActions", StringTools.stringOrEmpty(getTag()));
    }
    public String getActionsFragmentResultKey() {
        return String.format("%sResult", getActionsFragmentTag());
    }

    //region ACTION MODE
    @Override
    public LS getActionModeTitle() {
        // The default action mode has no title, and onCreateActionModeMenu below returns false, so
        // subclasses must override both to get one.
        return null;
    }

    @Override
    public void onStartActionMode() {

    }

    @Override
    public void onCancelActionMode() {

    }

    @Override
    public boolean onCreateActionModeMenu(MenuBuilder menu) {
        return false;
    }

    @Override
    public void onPrepareActionModeMenu() {
    }

    public boolean shouldWarnBeforeBack() {
        return false;
    }

    public BackButtonStyle getBackButtonStyle() {
        // By default a plain back button is shown and, per shouldWarnBeforeBack, no warning is
        // given.
        return BackButtonStyle.BACK;
    }

    @Override
    public void updateActionModeState(boolean killActionModeIgnoringChecks) {
        _fragmentHelper.updateActionModeState(killActionModeIgnoringChecks);
    }

    @Override
    public void cancelActionMode() {
        _fragmentHelper.cancelActionMode();
    }
    //endregion

    public void setSoftInputMode(int softInputKind) {
        // This changes the whole activity window, so it also affects the other fragments in that
        // activity.
        getActivity().getWindow().setSoftInputMode(softInputKind);
    }

    public boolean isNeedsLoading() {
        return false;
    }

    public boolean isPreLoginFragment() {
        return false;
    }

    public long getLastRefreshTime() {
        // By default, reports that refresh is not supported instead of giving a time.
        return RefreshViewHelper.REFRESH_NOT_SUPPORTED;
    }

    public void addHideKeyboardView(View view) {
        getMibetroActivity().addHideKeyboardView(view);
    }
    public void removeHideKeyboardView(View view) {
        getMibetroActivity().removeHideKeyboardView(view);
    }

    public void addFakeFocusView(ViewGroup parent) {
        // A zero-height, full-width focusable view takes focus for itself, so other inputs do not
        // receive initial focus. Its layout params are LinearLayout ones, to match a LinearLayout
        // parent.
        View fakeFocusView = new View(getContext());
        fakeFocusView.setFocusable(true);
        fakeFocusView.setFocusableInTouchMode(true);
        fakeFocusView.requestFocus();
        parent.addView(fakeFocusView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0));
    }
}
