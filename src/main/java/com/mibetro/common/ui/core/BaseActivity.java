/*
 * Abstract base for the app's activities: its final overrides of Android lifecycle, input, menu,
 * result and permission callbacks run shared checks and then call overridable hooks (onResumeImpl,
 * onKeyDownImpl and so on). Most work is handed to a MibetroActivityHelper, with a
 * NavigationManager for result handling. onCreate and onResume first ask the helper whether the UI
 * must stop for logout, and several wrappers skip their hook while the activity is finishing.
 * State saving writes an increasing index plus a nested data bundle, and restoring skips an index
 * this instance already restored. Content views are placed inside a common wrapper layout with the
 * action bar, and every alert variant ends in showDialog with a persistent dialog.
 */
package com.mibetro.common.ui.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.BundleReader;
import com.mibetro.common.serialization.BundleWriter;
import com.mibetro.common.serialization.MibetroBundle;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.CommonRequestCodes;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.actionbar.ActionBarWrapper;
import com.mibetro.common.ui.actionbar.BackButtonStyle;
import com.mibetro.common.ui.activities.actions.ActionModeHelper;
import com.mibetro.common.ui.asynctask.AsyncTaskHandler;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.core.viewmodel.BaseViewModel;
import com.mibetro.common.ui.delegatedactions.CompoundNavigation;
import com.mibetro.common.ui.dialogs.AbstractPersistentDialog;
import com.mibetro.common.ui.dialogs.OkCancelDialog;
import com.mibetro.common.ui.dialogs.PersistentAlertDialog;
import com.mibetro.common.ui.helpers.RefreshViewHelper;
import com.mibetro.common.ui.permissions.Permission;
import com.mibetro.common.ui.permissions.PermissionRequest;
import com.mibetro.common.ui.permissions.PermissionRequestMode;
import com.mibetro.common.ui.permissions.PermissionState;
import com.mibetro.common.utils.tools.UITools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.gps.SyncGpsLocationHelper;
import com.mibetro.enterprise.R;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import java.io.Serializable;

import timber.log.Timber;

/**
 * Базовая активити. Содержит в себе логику сохранения-восстановления
 * состояния активити (специально для ситуации, когда система убивает активити за ненадобностью),
 * вспомогательный класс MibetroActivityHelper
 */
public abstract class BaseActivity extends Hilt_BaseActivity
        implements MibetroActivity, FabOwner, NavigationManagerProvider {
    private static final String STATE_UI_KEY = "STATE_UI_KEY";
    /**
     * Key of the nested bundle that holds everything saveDataState writes, kept apart from the
     * framework's own keys in the outer bundle.
     */
    private static final String STATE_DATA_KEY = "STATE_DATA_KEY";
    /**
     * Key of the save counter value that restoreSavedStateIndex compares, so this instance does
     * not restore the same saved state twice.
     */
    private static final String STATE_KEY_STATE_INDEX = "STATE_KEY_STATE_INDEX";

    public static final String FORWARD_NAVIGATION_INTENT_KEY = "forwardNavigation";
    protected static final String IS_PRE_LOGIN_INTENT_KEY = "isPreLoginActivity";

    /**
     * Taken from the runtime class, so each subclass logs under its own simple name.
     */
    @NonNull
    protected final String TAG = getClass().getSimpleName();

    /**
     * Used in place of EMPTY_REQUEST_CODE when a plain startActivity call is routed through
     * startActivityForResult.
     */
    public static final int START_ACTIVITY_FAKE_REQUEST_CODE = CommonRequestCodes.START_ACTIVITY_FAKE_REQUEST_CODE;
    /**
     * Android treats a request code of -1 as "no result wanted". startActivityWithoutRequestCode
     * and startAppRootActivity pass it to the framework unchanged.
     */
    public static final int EMPTY_REQUEST_CODE = -1;

    // если true, активити готова показывать алерты сразу при возобновлении
    private final boolean _isReadyForAlertsAtOnce;

    /////////// Fields /////////
    private final MibetroActivityHelper<BaseActivity> _activityHelper = new MibetroActivityHelper<>(this);
    /**
     * Brackets each onActivityResult pass with start/endNavigationProcessing and supplies the
     * interrupt-loading flag read by shouldInterruptDataLoading.
     */
    private final NavigationManager _navigationManager = new NavigationManager();
    /**
     * Created in onAfterCreateImpl, then replaced by the previous instance's helper when the
     * activity was retained across a configuration change. It stays null if onCreate stopped early
     * for logout.
     */
    private SyncGpsLocationHelper _gpsLocationHelper;

    ///////// begin: common fields for all activities /////////
    private BaseViewModel baseViewModel;
    /**
     * Index of the last saved state this instance restored. It starts at -1, and a missing key
     * reads as 0, so the first restore is never skipped.
     */
    private int _currentRestoredStateIndex = -1;
    /**
     * Set through setupFabProcessing. While true, fillFab leaves the button alone so the fragment
     * can manage it.
     */
    private boolean _isFragmentUsingFab = false;
    /** Whether the last onCreateOptionsMenu built the menu: the activity library prepares it even when that refused. */
    private boolean _optionsMenuCreated;

    // start from a time-based value so that state indexes differ across application restarts
    private static int _savedStateCounter = (int) (System.currentTimeMillis() % 100000);

    ///////// end: common fields for all activities /////////

    public BaseActivity(boolean isReadyForAlertsAtOnce) {
        // Stored once, but onResumeImpl applies it on every resume. An activity built with false
        // is therefore not ready for alerts again after each resume until markReadyForAlerts is
        // called.
        _isReadyForAlertsAtOnce = isReadyForAlertsAtOnce;
    }

    //======================== Common methods ========================
    public static void visitViewsTree(View view, ViewVisitor visitor) {
        // Pre-order traversal: the visitor sees a parent before any of its children, and recursion
        // depth equals the depth of the view tree.
        visitor.visit(view);

        // Views that are not ViewGroups are leaves and end the recursion.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            // Children are visited in index order, and each child's whole subtree is finished
            // before the next child starts.
            for (int i = 0; i < viewGroup.getChildCount(); ++i)
                visitViewsTree(viewGroup.getChildAt(i), visitor);
        }
    }

    @Override
    public boolean shouldInterruptDataLoading() {
        // Reads the flag kept by the navigation manager, so data loading can be interrupted while
        // navigation results are being applied.
        return getNavigationManager().getShouldInterruptDataLoading();
    }

    @Override
    public boolean isNeedsLoading() {
        return false;
    }

    @Override
    public void loadDataAndUpdateUI() {
        // nothing by default
    }

    @Override
    public void loadDataAndUpdateUI(LoadMode mode) {
        // nothing by default
    }

    public void rebuildUI() {
    }

    @Override
    public boolean isPreLoginActivity() {
        return false;
    }

    @Override
    public boolean isRootStackActivity() {
        return false;
    }

    @Override
    public boolean isSafeForNotifications() {
        // by default, we are not safe for notifications
        return false;
    }

    public boolean isFragmentHostActivity() {
        // by default, this activity does not host fragments
        return false;
    }

    @Override
    public NavigationManager getNavigationManager() {
        return _navigationManager;
    }

    @Override
    public final MibetroActivity getMibetroParent() {
        // getParent is non-null only for an activity embedded in another. The cast throws
        // ClassCastException if that parent is not a MibetroActivity.
        return (MibetroActivity) getParent();
    }

    @Override
    public Intent createIntent(Class<?> cls) {
        return new Intent(this, cls);
    }

    public final boolean isLoggedIn() {
        return _activityHelper.isLoggedIn();
    }

    @Override
    public final MibetroContext getMibetroContext() {
        return _activityHelper.getContext();
    }

    @Override
    public void showDialog(AbstractPersistentDialog dialog) {
        _activityHelper.showDialog(dialog);
    }

    @Override
    public final void alert(LS captionLS, LS body) {
        // Every alert, warning and error variant ends here. The caption may be null, as from
        // alert(LS). For example, error(resId) becomes alert(CAPTION_ERROR, body), which shows a
        // dismiss dialog through the helper.
        showDialog(PersistentAlertDialog.dismissDialog(captionLS, body));

    }

    @Override
    public final void alert(int someBody) {
        // The resource id is wrapped as an LS body and shown without a caption.
        alert(LS.fromResId(someBody));
    }

    @Override
    public final void alert(LS body) {
        alert(null, body);
    }

    @Override
    public final void warning(int resId) {
        warning(LS.fromResId(resId));
    }

    @Override
    public final void warning(LS body) {
        // Gives the same dialog as showValidationWarning. error and showValidationError likewise
        // share the CAPTION_ERROR caption.
        alert(LS.fromResId(R.string.CAPTION_WARNING), body);
    }

    @Override
    public final void error(LS body) {
        alert(LS.fromResId(R.string.CAPTION_ERROR), body);
    }

    @Override
    public final void error(int bodyResId) {
        alert(LS.fromResId(R.string.CAPTION_ERROR), LS.fromResId(bodyResId));
    }

    @Override
    public final void showValidationError(LS body) {
        alert(LS.fromResId(R.string.CAPTION_ERROR), body);
    }

    @Override
    public final void showValidationWarning(LS body) {
        alert(LS.fromResId(R.string.CAPTION_WARNING), body);
    }

    @Override
    public void setupFabProcessing(boolean isSetup) {
        // A fragment calls this with true to take over the floating action button from fillFab.
        _isFragmentUsingFab = isSetup;
    }

    public final <SomeActivity extends MibetroUiContext> void showOkCancelDialog(LS bodyLS,
        ParcelableActivityAction<SomeActivity> okAction) {
        // The OK/Cancel dialog runs okAction only when OK is pressed. It is parcelable, so it can
        // be shown through the persistent dialog mechanism.
        showDialog(new OkCancelDialog(bodyLS, okAction));
    }

    public final <SomeActivity extends MibetroUiContext> void showOkCancelDialog(LS bodyLS, int okNameResId,
        ParcelableActivityAction<SomeActivity> okAction) {
        // Same as the overload above, but also replaces the OK button's label with the given
        // string resource.
        showDialog(new OkCancelDialog(bodyLS, okAction).setOkName(okNameResId));
    }

    //======================== БАЗА: очень общие методы ========================

    /*
    Общая навигация
    */

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Opens the navigation bracket before super, so results delivered during super's dispatch
        // are also seen as navigation processing.
        _navigationManager.startNavigationProcessing();

        super.onActivityResult(requestCode, resultCode, data);

        // The helper gets first claim. If it consumes the result, neither the navigation manager
        // nor the subclass hook sees it, and the bracket is closed before returning.
        if (_activityHelper.onActivityResult(requestCode, resultCode, data)) {
            _navigationManager.endNavigationProcessing();
            return;
        }

        // The navigation manager decides from resultCode and data only, not from requestCode.
        if (_navigationManager.onActivityResult(this, resultCode, data)) {
            _navigationManager.endNavigationProcessing();
            return;
        }
        // The bracket is closed before the subclass hook runs, so onActivityResultImpl sees
        // shouldInterruptDataLoading as the manager reports it outside processing.
        _navigationManager.endNavigationProcessing();

        // Reached only when neither the helper nor the navigation manager consumed the result.
        onActivityResultImpl(requestCode, resultCode, data);
    }

    /**
     * Starts the activity with a fake request code instead of the empty one
     *
     * @param intent the starting intent
     */
    @Override
    public void startActivity(Intent intent) {
        // Every plain start goes through startActivityForResult with the fake code, which shares
        // one launch path with result-based starts.
        startActivityForResult(intent, START_ACTIVITY_FAKE_REQUEST_CODE);
    }

    /**
     * Normal handling of request code with replacing of the empty one
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Public entry point that always allows substitution. For example, -1 becomes
        // START_ACTIVITY_FAKE_REQUEST_CODE, while any other code passes through unchanged.
        startActivityForResult(intent, requestCode, true);
    }

    /**
     * Start activity for result (with an option to substitute the empty one to a fake)
     *
     * @param intent           intent for the next activity
     * @param requestCode      a normal request code (with a possibility of being empty)
     * @param fakeEmptiedCodes true if we substitute code to the fake one instead
     */
    private void startActivityForResult(Intent intent, int requestCode, boolean fakeEmptiedCodes) {
        // The code is replaced only when it is exactly EMPTY_REQUEST_CODE and substitution is
        // enabled. The two "without request code" starters pass false, so -1 reaches the framework
        // as is.
        if (requestCode == EMPTY_REQUEST_CODE && fakeEmptiedCodes) {
            Timber.i("Substitute empty request code with a fake one");
            requestCode = START_ACTIVITY_FAKE_REQUEST_CODE;
        }
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * @param intent the NonStarting intent
     */
    @Override
    public void startActivityWithoutRequestCode(Intent intent) {
        // { expect no controllable intent from this activity }
        startActivityForResult(intent, EMPTY_REQUEST_CODE, false);
    }

    /**
     * Starts the application root activity without a request code
     *
     * @param intent the next intent
     */
    @Override
    public void startAppRootActivity(Intent intent) {
        // { expect no controllable intent from this activity }
        startActivityForResult(intent, EMPTY_REQUEST_CODE, false);
    }

    /**
     * Hook for results the helper and navigation manager did not consume. intent may be null.
     */
    public void onActivityResultImpl(int requestCode, int resultCode, @Nullable Intent intent) {
        // nothing by default
    }

    /*
    Общий прогресс
    */

    public void onShowOrUpdateProgress() {
    }

    @Override
    public final void showOrUpdateProgress(String text) {
        // baseViewModel is assigned in onCreate, so this must not be called before onCreate or
        // after onCreate returned early for logout. The helper observes the view model's progress
        // state and updates the UI from it.
        baseViewModel.showOrUpdateProgress(text);
    }

    @Override
    public void hideProgress() {
        // Same precondition as showOrUpdateProgress: the view model must already exist.
        baseViewModel.hideProgress();
    }

    public void copyStateFromPreviousActivity(BaseActivity previousActivity) {
        // Only the GPS helper is carried over. Subclasses that override this should call super to
        // keep it.
        _gpsLocationHelper = previousActivity._gpsLocationHelper;
    }

    /*
    Общий жизненный цикл активити
    */

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // When the helper says the UI must stop for logout, only super.onCreate runs, which
        // Android requires. The theme, view model and hooks are all skipped, so baseViewModel
        // stays null.
        if (_activityHelper.checkMustStopUIAndLogout()) {
            super.onCreate(savedInstanceState);
            return;
        }

        // Runs before super.onCreate so that a theme set with setTheme applies to the window being
        // created.
        onBeforeCreateImpl(savedInstanceState);

        super.onCreate(savedInstanceState);

        // обновляет флаг безопасности окна в соответствии с настройками ENHANCED_SECURITY
        updateWindowSecureFlag();

        // ViewModelProvider returns the same BaseViewModel across configuration changes of this
        // activity, so progress state survives rotation.
        baseViewModel = new ViewModelProvider(this).get(BaseViewModel.class);

        // The helper observes progress state changes and shows or hides the progress UI.
        _activityHelper.setupProgressObserver(baseViewModel.getProgressState());

        // Subclass hook, called after the secure flag and the view model are set up.
        onAfterCreateImpl(savedInstanceState);
    }

    // вызываем перед super.onCreate(savedInstanceState)
    public void onBeforeCreateImpl(Bundle savedInstanceState) {
        // A value of 0 means "keep the manifest theme". Any other value is applied with setTheme.
        int customThemeId = getCustomApplicationThemeId();
        if (customThemeId != 0) {
            setTheme(customThemeId);
        }
    }

    /**
     * @return id of the custom application theme or 0 if not-customized
     */
    public int getCustomApplicationThemeId() {
        // Returning 0 keeps the manifest theme. Only non-MibetroX contexts get the legacy theme.
        // This runs before super.onCreate, so getMibetroContext must work that early.
        return getMibetroContext().isMibetroX() ? 0 : R.style.LegacyApplicationTheme;
    }

    // вызываем после super.onCreate(savedInstanceState)
    public void onAfterCreateImpl(Bundle savedInstanceState) {
        // A fresh helper is made on every create. If a retained previous instance exists, it is
        // replaced at once by that instance's helper.
        _gpsLocationHelper = new SyncGpsLocationHelper(getMibetroContext());
        _activityHelper.onCreate(savedInstanceState);

        // Returns the object returned by onRetainCustomNonConfigurationInstance in the previous
        // instance, which here is that activity itself. It is null on first launch and after the
        // process was recreated.
        BaseActivity previousActivity = (BaseActivity) getLastCustomNonConfigurationInstance();
        if (previousActivity != null) {
            copyStateFromPreviousActivity(previousActivity);
        } else {
            Timber.d("Previous Activity is null");
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The helper sees the new intent after the framework has handled it.
        _activityHelper.onNewIntent(intent);
    }

    @Override
    public final void onResume() {
        // super.onResume runs first, then the logout check, then the finishing check, and the hook
        // runs only if both pass.
        super.onResume();

        if (_activityHelper.checkMustStopUIAndLogout())
            return;

        if (isFinishing())
            return;

        // обновляет флаг безопасности окна в соответствии с настройками ENHANCED_SECURITY
        updateWindowSecureFlag();

        onResumeImpl();
    }

    public void onResumeImpl() {
        // Readiness for alerts is reset from the constructor flag before the helper's resume steps
        // run.
        _activityHelper.setReadyForAlerts(_isReadyForAlertsAtOnce);
        _activityHelper.onResume();
        _activityHelper.onAfterResume();
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Unlike onResume, there is no finishing or logout check here: the helper and
        // onPauseUnsafe always run after super.onPause.
        _activityHelper.onPause();

        onPauseUnsafe();
    }

    public void onPauseUnsafe() {
    }

    /**
     * Включает защиту окна (FLAG_SECURE), если включена расширенная безопасность, иначе снимает её.
     */
    public void updateWindowSecureFlag() {
        // Reads the local setting on every call. FLAG_SECURE stops the window content from
        // appearing in screenshots and on non-secure displays. This is called from onCreate and
        // onResume.
        if (getMibetroContext().getSecurityRepository().getLocalEnhancedSecurityEnabled()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The post-create hook is skipped for an activity that is already finishing.
        if (isFinishing())
            return;

        onPostCreateImpl(savedInstanceState);
    }

    public void onPostCreateImpl(Bundle savedInstanceState) {
    }

    @Override
    public final void onDestroy() {
        Timber.i("Destroying %s", this);
        // onDestroyUnsafe runs after super.onDestroy and without any finishing check.
        super.onDestroy();

        onDestroyUnsafe();
    }

    public void onDestroyUnsafe() {
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The hook is skipped while finishing. That means the helper is not told about
        // configuration changes in that state.
        if (isFinishing()) {
            return;
        }

        onConfigurationChangedImpl(newConfig);
    }

    public void onConfigurationChangedImpl(@SuppressWarnings("UnusedParameters") Configuration newConfig) {
        // The default implementation notifies the helper. Overriders should call super to keep it
        // informed.
        _activityHelper.onConfigurationChanged();
    }

    /*
    Wrapped event handlers
    */

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // While finishing, false is returned without calling super, so the key gets no default
        // handling either.
        if (isFinishing())
            return false;

        // A true result from the hook consumes the key. Otherwise the framework's default handling
        // runs.
        if (onKeyDownImpl(keyCode, event))
            return true;
        return super.onKeyDown(keyCode, event);
    }

    public boolean onKeyDownImpl(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        // Same pattern as onKeyDown: ignored while finishing, hook first, then super.
        if (isFinishing())
            return false;

        if (onKeyUpImpl(keyCode, event))
            return true;
        return super.onKeyUp(keyCode, event);
    }

    public boolean onKeyUpImpl(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public final void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);

        // super has already run, so only the subclass hook is skipped while finishing.
        if (isFinishing()) {
            return;
        }

        onOptionsMenuClosedImpl(menu);
    }

    public void onOptionsMenuClosedImpl(@SuppressWarnings("unused") Menu menu) {
    }

    @Override
    public final boolean onSearchRequested() {
        if (isFinishing()) {
            return false;
        }

        // The hook can consume the search request. Otherwise the framework's default search runs.
        if (onSearchRequestedImpl()) {
            return true;
        }

        return super.onSearchRequested();
    }

    public boolean onSearchRequestedImpl() {
        return false;
    }

    /**
     * Добавляет фокусируемое вью нулевой высоты и передаёт ему фокус.
     */
    public void addFakeFocusView(ViewGroup linearLayout) {
        // A zero-height, full-width, focusable view that can hold focus in touch mode, so focus
        // can be moved off other views in the group.
        View invisibleDivider2 = new View(this);
        invisibleDivider2.setFocusable(true);
        invisibleDivider2.setFocusableInTouchMode(true);
        invisibleDivider2.requestFocus();
        // The layout params are LinearLayout's, with MATCH_PARENT width and 0 height, so the view
        // takes no vertical space.
        linearLayout.addView(invisibleDivider2,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
    }

    @Override
    public void setContentView(int layoutResID) {
        // The common wrapper is inflated against android.R.id.content without attaching it, so its
        // layout params resolve against that parent. It is then installed as the content view.
        ViewGroup topView = findViewById(android.R.id.content);
        ViewGroup wrapperLayout = (ViewGroup) LayoutInflaterWrapper.getInstance(topView)
                .inflate(R.layout.component_activity_wrapper, topView, false);
        ViewGroup customContentLayout = wrapperLayout.findViewById(R.id.custom_content);

        super.setContentView(wrapperLayout);

        // The action bar wrapper attaches after the wrapper is in the window and before the
        // subclass layout is inflated into custom_content.
        getActionBarWrapper().attachToContentView();

        // setup content interior
        LayoutInflaterWrapper.getInstance(customContentLayout).inflate(layoutResID, customContentLayout);
    }

    /**
     * Set the content view for the activity inside the default Mibetro wrapping
     *
     * @param contentView designated content view
     */
    @Override
    public void setContentView(View contentView) {
        // Same wrapping as the layout-id overload, except the given view is added to
        // custom_content instead of being inflated.
        ViewGroup topView = findViewById(android.R.id.content);
        ViewGroup wrapperLayout = (ViewGroup) LayoutInflaterWrapper.getInstance(topView)
                .inflate(R.layout.component_activity_wrapper, topView, false);
        ViewGroup customContentLayout = wrapperLayout.findViewById(R.id.custom_content);

        super.setContentView(wrapperLayout);
        getActionBarWrapper().attachToContentView();

        // add the content view
        customContentLayout.addView(contentView);
    }

    /*
    Общие вспомогательные методы
    */

    @Override
    public SyncGpsLocationHelper getGpsLocationHelper() {
        // Null before onAfterCreateImpl runs, or when onCreate stopped early for logout.
        return _gpsLocationHelper;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // The helper sees every touch first. When it returns true, the event is not dispatched to
        // the views.
        return _activityHelper.dispatchTouchEvent(motionEvent) || super.dispatchTouchEvent(motionEvent);
    }

    /**
     * Uses no rejected action and asks for the permission right away.
     */
    @Override
    public void checkRequestPermissionForAction(Permission permission, ParcelableActivityAction action) {
        // request permission instantly
        checkRequestPermissionForAction(permission, action, null, PermissionRequestMode.REQUEST_INSTANTLY);
    }

    @Override
    public void checkRequestPermissionForAction(Permission permission, ParcelableActivityAction envokedAction, ParcelableActivityAction rejectedAction, PermissionRequestMode permissionRequestMode) {
        _activityHelper.checkRequestPermissionForAction(permission, envokedAction, rejectedAction, permissionRequestMode);
    }

    @Override
    public void checkRequestPermissionForAction(PermissionState permissionState, Permission permission, ParcelableActivityAction envokedAction, ParcelableActivityAction rejectedAction, PermissionRequestMode permissionRequestMode) {
        _activityHelper.checkRequestPermissionForAction(permissionState, permission, envokedAction, rejectedAction, permissionRequestMode);
    }

    @Override
    public void requestPermission(PermissionRequest permissionRequest) {
        // explicit permission request
        _activityHelper.requestPermission(permissionRequest);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper handles request codes it owns. Any other result goes to the framework's
        // default handling.
        if (!_activityHelper.handleRequestPermissionsResult(requestCode, permissions, grantResults)) {
            // fall back
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void removePermissionRequest(int requestCode) {
        _activityHelper.removePermissionRequest(requestCode);
    }

    /**
     * Returns the sentinel that tells refresh helpers this activity has no refresh time.
     */
    @Override
    public long getLastRefreshTime() {
        // activity does not support refresh
        return RefreshViewHelper.REFRESH_NOT_SUPPORTED;
    }

    //======================== Project stuff ========================

    @Override
    public BackButtonStyle getBackButtonStyle() {
        // Default back style. Subclasses override it to change how the back button is shown.
        return BackButtonStyle.BACK;
    }

    @Override
    public void updateActionModeState(boolean isEnabled) {
        _activityHelper.updateActionModeState(isEnabled);
    }

    @Override
    public void cancelActionMode() {
        _activityHelper.cancelActionMode();
    }

    @Override
    public boolean isInActionMode() {
        return _activityHelper.isInActionMode();
    }

    /**
     * Returns the action mode helper of the activity helper
     *
     * @return {@link ActionModeHelper} instance
     */
    @Nullable
    public ActionModeHelper getActionModeHelper() {
        // May return null, so callers must check before use.
        return _activityHelper.getActionModeHelper();
    }

    @Override
    public void addHideKeyboardView(View hideableView) {
        _activityHelper.addHideKeyboardView(hideableView);
    }

    @Override
    public void removeHideKeyboardView(View hideableView) {
        _activityHelper.removeHideKeyboardView(hideableView);
    }

    /**
     * Returning false makes both onCreateOptionsMenu and onPrepareOptionsMenu return false, so no
     * options menu is shown.
     */
    public boolean canCreateMenu() {
        return true;
    }

    @Override
    public void onStartActionMode() {
        // do nothing by default
    }

    @Override
    public void onPrepareActionModeMenu() {
        // do nothing by default
    }

    // this item is used to define Action Mode Menu items
    @Override
    public boolean onCreateActionModeMenu(MenuBuilder builder) {
        // Returning false adds no action-mode menu items.
        return false;
    }

    @Override
    public void onCancelActionMode() {
        // do nothing by default
    }

    // use default title for the Action Mode by default
    @Nullable
    @Override
    public LS getActionModeTitle() {
        return null;
    }

    @Override
    public final Object onRetainCustomNonConfigurationInstance() {
        // The activity itself is retained across a configuration change. The next instance
        // receives it in onAfterCreateImpl and copies its state from it.
        return this;
    }

    @Override
    @CallSuper
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The counter is static, so it is shared by all instances in the process, and the
        // pre-increment gives each save a new value. For example, a counter of 41230 stores 41231.
        // Because the counter starts from a time-based value, indexes usually differ after a
        // process restart.
        outState.putInt(STATE_KEY_STATE_INDEX, ++_savedStateCounter);

        Bundle extraBundle = new Bundle();
        // Subclass and helper data go through a MibetroBundle wrapper into a separate bundle,
        // stored under STATE_DATA_KEY.
        saveDataState(new MibetroBundle(extraBundle));
        outState.putBundle(STATE_DATA_KEY, extraBundle);
    }

    @Override
    @CallSuper
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Data restore is skipped when this instance has already restored the same index.
        if (!restoreSavedStateIndex(savedInstanceState))
            return;

        callRestoreDataState(savedInstanceState);
    }

    public final boolean restoreSavedStateIndex(Bundle savedInstanceState) {
        // getInt yields 0 when the key is absent.
        int newStateIndex = savedInstanceState.getInt(STATE_KEY_STATE_INDEX);
        Timber.i("BaseActivity.restoreSavedStateIndex: [ _currentRestoredStateIndex: %1$d, stateIndex: %2$d ]", _currentRestoredStateIndex, newStateIndex);
        // Example: the first restore of index 41231 sets the field to 41231 and returns true. A
        // second call with that index returns false, while 41232 from a later save proceeds.
        if (_currentRestoredStateIndex == newStateIndex) {
            Timber.i("Skip restoring data state for state index " + newStateIndex + " global counter " + _savedStateCounter);
            return false;
        }

        _currentRestoredStateIndex = newStateIndex;
        return true;
    }

    public final void callRestoreDataState(Bundle savedInstanceState) {
        Bundle extraBundle = savedInstanceState.getBundle(STATE_DATA_KEY);

        restoreDataState(new MibetroBundle(extraBundle));
    }

    /**
     * Сохранение состояния данных активити.
     */
    public void saveDataState(BundleWriter bundleWriter) {
        // Overriders must call super so the helper's data is saved. restoreDataState reads it back
        // in the same way.
        _activityHelper.onSaveData(bundleWriter);
    }

    /**
     * @param bundleReader восстановитель из bundle-данных
     * @see #saveDataState для подробностей
     */
    public void restoreDataState(BundleReader bundleReader) {
        // Counterpart of saveDataState. It is called only when restoreSavedStateIndex accepted the
        // index.
        _activityHelper.onRestoreData(bundleReader);
    }

    @Override
    public final void finishWithOk() {
        _activityHelper.finishWithOK();
    }

    /**
     * Finish current activity with OK result and intent data
     *
     * @param intent intent data to return to the UI waiting context
     */
    @Override
    public final void finishWithOk(Intent intent) {
        _activityHelper.finishWithOK(intent);
    }

    @Override
    public void applyCompoundNavigation(CompoundNavigation compoundNavigation) {
        // The navigation manager applies the compound navigation with this activity as its
        // context.
        _navigationManager.applyCompoundNavigation(this, compoundNavigation);
    }

    @Override
    public void markReadyForAlerts() {
        Timber.d("Mark activity as ready for alerts");
        // Stays set only until the next onResumeImpl resets it from the constructor flag.
        _activityHelper.setReadyForAlerts(true);
    }

    /*
    Действия по нажатию кнопки 'Назад', когда это нужно.
    */
    @Override
    public boolean shouldWarnBeforeBack() {
        // When an override returns true, pressing Back shows the data-loss warning instead of
        // leaving the activity.
        return false;
    }

    public void onOkResultInterruptedLoading() {
        // nothing by default
    }

    public LS getGoBackWarningMessage() {
        return LS.fromResId(R.string.MESSAGE_CURRENT_DATA_WILL_BE_LOST);
    }

    public ParcelableActivityAction<MibetroUiContext> getGoBackAction() {
        // A new parcelable action is built on each call. When OK is pressed, it finishes the UI
        // context it is run against.
        return new GoBackAction();
    }

    public final void showGoBackWithDataWarning() {
        // Shows the go-back warning text in an OK/Cancel dialog, with the button label taken from
        // R.string.CAPTION_CANCEL. The action from getGoBackAction runs when OK is pressed.
        showOkCancelDialog(getGoBackWarningMessage(), R.string.CAPTION_CANCEL, getGoBackAction());
    }

    @Override
    public final void onBackPressed() {
        // A true result from the hook consumes the back press. Otherwise the framework's default
        // back handling runs.
        if (onBackPressedImpl())
            return;

        super.onBackPressed();
    }

    public boolean onBackPressedImpl() {
        // By default, the warning dialog is shown only when shouldWarnBeforeBack returns true.
        if (shouldWarnBeforeBack()) {
            showGoBackWithDataWarning();
            return true;
        }
        return false;
    }

    @Override
    public String getString(LS ls) {
        // Every string lookup, including both getStringFromResId overloads, goes through the
        // helper's LS resolution.
        return _activityHelper.getString(ls);
    }

    @Override
    public String getStringFromResId(int resId) {
        return getString(LS.fromResId(resId));
    }

    @Override
    public String getStringFromResId(int resId, Serializable... params) {
        // The params are Serializable so the LS built here can carry them.
        return getString(LS.fromResId(resId, params));
    }

    @Override
    public final BaseActivity getMibetroActivity() {
        return this;
    }

    @Override
    public final Activity getWrappedActivity() {
        return this;
    }

    @Override
    public Context getWrappedContext() {
        return this;
    }

    @Override
    public void setCompositeTitle(CompositeTitle compositeTitle) {
        _activityHelper.setCompositeTitle(compositeTitle);
    }

    @Override
    public final ActionBarWrapper getActionBarWrapper() {
        return _activityHelper.getActionBarWrapper();
    }

    @Override
    public RefreshViewHelper getRefreshViewHelper() {
        return _activityHelper.getRefreshViewHelper();
    }

    /*
     Работа с задачами
    */

    /**
     * Проверяет, что вызвана onResume() и которую еще не разорвали пойти обратно на onPause()
     *
     * @return true if activity is currently resumed
     */
    @Override
    public boolean isUiResumed() {
        // True only between the helper seeing onResume and onPause.
        return _activityHelper.isActivityResumed();
    }

    @Override
    public boolean isReadyForTaskResult() {
        return _activityHelper.isReadyForTaskResult();
    }

    @Override
    public void onAfterHandledTaskResult(MibetroAsyncTask<?, ?> orgTask) {
        _activityHelper.onAfterHandledTaskResult(orgTask);
    }

    @Override
    public <Result, TaskHandlerT extends AsyncTaskHandler> void executeTask(
        MibetroAsyncTask<TaskHandlerT, Result> asyncTask) {
        // {call with the UI thread}
        hideKeyboard();
        // Foreground tasks hide the keyboard first. executeBackgroundTask does not.
        _activityHelper.executeTask(asyncTask);
    }

    @Override
    public <Result, ActivityT extends MibetroActivity> void executeBackgroundTask(
        MibetroAsyncTask<ActivityT, Result> asyncTask) {
        // {call with the UI thread}
        _activityHelper.executeBackgroundTask(asyncTask);
    }


    @Override
    public boolean shouldHandleTaskResult(MibetroAsyncTask<?, ?> asyncTask) {
        return _activityHelper.shouldHandleTaskResult(asyncTask);
    }

    @Override
    public void scheduleDelayedTaskFromOnOkResult(MibetroAsyncTask asyncTask) {
        // Runs through executeTask right away, so the keyboard is hidden here as well.
        Timber.d("Executing scheduled async task immediately: %s", asyncTask);
        executeTask(asyncTask);
    }

    @Override
    public void handleTaskException(Exception exceptionObj) {
        _activityHelper.handleTaskException(exceptionObj);
    }

    @Override
    public void hideKeyboard() {
        // Does nothing when no view has focus.
        View currentFocus = getCurrentFocus();
        if (currentFocus != null)
            UITools.removeFocusAndHideKeyboard(currentFocus);
    }

    @Override
    public void fillFab(ExtendedFloatingActionButton fab) {
        // When a fragment owns the FAB its visibility is left unchanged. Otherwise the default
        // isDisplayFab of false sets it to GONE.
        if (!_isFragmentUsingFab) {
            fab.setVisibility(isDisplayFab() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean isDisplayFab() {
        return false;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Reset first so that every early return leaves it false, which then makes
        // onPrepareOptionsMenu decline as well.
        _optionsMenuCreated = false;
        if (isFinishing()) {
            return false;
        }

        if (!canCreateMenu()) {
            return false;
        }

        MenuBuilder builder = new MenuBuilder(this, menu);
        onCreateOptionsMenu(builder);
        _optionsMenuCreated = true;
        // Returns true when super wants a menu or the builder added items. For example, with no
        // items and super returning false, no menu is shown.
        return super.onCreateOptionsMenu(menu) || builder.isContainsItems();
    }

    public void onCreateOptionsMenu(MenuBuilder builder) {
        // do nothing by default
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        if (isFinishing()) {
            return false;
        }

        // Declines when this activity's own build step did not complete, even though the framework
        // still calls prepare.
        if (!canCreateMenu() || !_optionsMenuCreated) {
            return false;
        }

        // The subclass hook runs before super's own preparation.
        onPrepareOptionsMenu();
        return super.onPrepareOptionsMenu(menu);
    }

    public void onPrepareOptionsMenu() {
        // do nothing by default
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (isFinishing()) {
            return false;
        }

        // Subclass and helper handling come before the framework default.
        if (onOptionsItemSelectedImpl(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public boolean onOptionsItemSelectedImpl(@NonNull MenuItem item) {
        // The default asks the helper. Overriders should fall back to super so the helper still
        // gets items it handles.
        return _activityHelper.onOptionsItemSelected(item);
    }

    /**
     * Visitor applied to each view of a views tree
     */
    public interface ViewVisitor {
        /**
         * Called once per view, parent before children, by visitViewsTree.
         */
        void visit(View view);
    }

    public static class GoBackAction extends SimpleActivityAction<MibetroUiContext> {
        public GoBackAction() {
        }

        /**
         * Constructor used when the action is rebuilt from a parcel, for example together with a
         * persistent dialog.
         */
        public GoBackAction(ParcelReader in) {
            super(in);
        }

        @Override
        public void onAction(MibetroUiContext uiContext) {
            // Finishes whichever UI context the action is run against.
            uiContext.finish();
        }
    }
}
