/*
 * Coordinates the per-activity behaviour that an activity forwards from its lifecycle callbacks,
 * using sub-helpers for async tasks, persistent dialogs, permission requests and action mode, and
 * passing saved state to them in a fixed order. Between onResume and onPause a top-level activity
 * listens for two broadcasts: one runs showBackgroundAlert, which passes a chain of guards and
 * then picks a dialog by alert type; the other cancels the global task queues and returns to the
 * stack root. A deferred navigation action can arrive through an intent extra, saved state or
 * onNewIntent, and runs once in onAfterResume. Touch dispatch and onAfterResume also check an
 * inactivity timeout that can start a background logout. When the activity is embedded in a
 * Mibetro parent, progress display is handed to that parent.
 */
package com.mibetro.common.ui.core;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.mibetro.common.CurrentTimeProvider;
import com.mibetro.common.Log;
import com.mibetro.common.jcservice.OfflineException;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.BundleReader;
import com.mibetro.common.serialization.BundleWriter;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.ui.actionbar.ActionBarWrapper;
import com.mibetro.common.ui.actionbar.ActionBarWrapperSupportPreX;
import com.mibetro.common.ui.actionbar.ActionBarWrapperSupportX;
import com.mibetro.common.ui.activities.actions.ActionModeHelper;
import com.mibetro.common.ui.asynctask.AsyncTaskActivityHelper;
import com.mibetro.common.ui.asynctask.AsyncTaskHandler;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.AsyncTasksQueue;
import com.mibetro.common.ui.asynctask.BackgroundTasksQueue;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.asynctask.SimpleAsyncTask;
import com.mibetro.common.ui.delegatedactions.CompoundNavigationTarget;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.ui.delegatedactions.ParcelableDelegatedUIAction;
import com.mibetro.common.ui.dialogs.AbstractPersistentDialog;
import com.mibetro.common.ui.dialogs.ErrorDialog;
import com.mibetro.common.ui.dialogs.ForcedLogoutDialog;
import com.mibetro.common.ui.dialogs.OkCancelDialog;
import com.mibetro.common.ui.dialogs.OkDialog;
import com.mibetro.common.ui.dialogs.PersistentDialogHelper;
import com.mibetro.common.ui.dialogs.ServerAlertDialog;
import com.mibetro.common.ui.helpers.RefreshViewHelper;
import com.mibetro.common.ui.permissions.Permission;
import com.mibetro.common.ui.permissions.PermissionRequest;
import com.mibetro.common.ui.permissions.PermissionRequestMode;
import com.mibetro.common.ui.permissions.PermissionRequestsHelper;
import com.mibetro.common.ui.permissions.PermissionState;
import com.mibetro.common.ui.progress.ProgressState;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.alert.AlertManager;
import com.mibetro.corrigonet.alert.AlertTypes;
import com.mibetro.corrigonet.alert.BaseAlert;
import com.mibetro.corrigonet.alert.BaseServerAlert;
import com.mibetro.corrigonet.alert.ServerErrorAlert;
import com.mibetro.corrigonet.alert.SimpleAlert;
import com.mibetro.corrigonet.locale.OverrideLocaleHelper;
import com.mibetro.corrigonet.preferences.PrefManager;
import com.mibetro.corrigonet.queue.ServerFailureException;
import com.mibetro.corrigonet.staticdata.WorkflowSettings;
import com.mibetro.corrigonet.ui.login.LegalDocsHelper;
import com.mibetro.corrigonet.ui.timecard.RefreshPendingTimeCardItemAction;

import mibetro.enterprise.library.analytics.platform.AnalyticsInit;
import mibetro.enterprise.library.featureflags.domain.FeatureFlagsAnonymousInitService;

import dagger.hilt.EntryPoint;
import dagger.hilt.EntryPoints;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Shared activity logic: background alerts, progress, dialogs, permissions, async tasks and forced logout.
 */
public final class MibetroActivityHelper<ActivityT extends BaseActivity & MibetroActivity> {
    // Activity related stuff
    private static final String STATE_KEY_FORWARD_NAVIGATION = "forwardNavigation";
    /**
     * Owning activity. Every sub-helper is built around it, and it serves as the LifecycleOwner
     * for progress observation.
     */
    private final ActivityT _activity;
    private final AsyncTaskActivityHelper<ActivityT> _asyncTaskHelper;
    private final PersistentDialogHelper<ActivityT> _dialogHelper;
    private final PermissionRequestsHelper<ActivityT> _permissionsHelper;
    private final ActionModeHelper _actionModeHelper;
    private RefreshViewHelper _refreshViewHelper;
    /**
     * Built from the activity's simple class name plus " Helper". Its only use is labelling the
     * progress dialog's key listener.
     */
    private final String TAG;

    // Alert stuff
    private volatile boolean _isActivityResumed;
    /**
     * Set only through setReadyForAlerts and cleared on every effective onPause. An activity must
     * set it again after each resume, or isReadyForAlerts stays false and background alerts are
     * skipped.
     */
    private volatile boolean _isReadyForAlerts;
    /**
     * Filter for the alert broadcast. The receiver is registered with a permission string, so only
     * senders holding that permission can deliver to it.
     */
    private final IntentFilter _alertIntentFilter = new IntentFilter("com.mibetro.corrigonet.alert.broadcast");
    private ActionBarWrapper _actionBarWrapper;
    /**
     * Owned only by a top-level activity. While it is non-null, isReadyForAlerts is false, so an
     * alert never opens over a visible progress dialog.
     */
    private ProgressDialog _progressDialog;
    /**
     * Keeps the inactivity check from starting a second logout task. onAfterResume and any check
     * that does not trigger a logout reset it.
     */
    private boolean _isForcedLogoutStarted;

    // Alert stuff
    private final IntentFilter _forcedLogoutIntentFilter = new IntentFilter("com.mibetro.corrigonet.forcedlogout");
    /**
     * Registered without a handler, so onReceive runs on the main thread. It drops all queued work
     * and goes to the stack root instead of showing a dialog.
     */
    private final BroadcastReceiver _forcedLogoutBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            Timber.d("Forced logout received in activity: %s", _activity);
            cancelTasksAndNavigateToLogin();
        }
    };

    /**
     * Pending one-shot navigation action. It is cleared before it runs, and it is written to and
     * read from saved state so it survives recreation.
     */
    private ParcelableDelegatedUIAction<ActivityT> _forwardNavigation;
    /**
     * The true argument only affects logging. Apart from that, the broadcast and the resume path
     * follow the same guard chain.
     */
    private final BroadcastReceiver _alertBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            showBackgroundAlert(true);
        }
    };
    /**
     * Views that hide the soft keyboard when they have focus and the user touches outside them.
     * Membership uses equals, so a null focus matches only if null was added.
     */
    private List<View> _hideKeyboardViews = new ArrayList<>();
    /**
     * These three stay null until onCreate. onResume calls _analytics and the feature-flag service
     * directly, so onCreate must run first; showBackgroundAlert skips quietly while _alertManager
     * is null.
     */
    private AnalyticsInit _analytics;
    private FeatureFlagsAnonymousInitService _featureFlagsAnonymousInitService;
    private AlertManager _alertManager;

    /**
     * Creates only the sub-helpers. Injected services and the alert manager are fetched later, in
     * onCreate.
     */
    public MibetroActivityHelper(final ActivityT activity) {
        _activity = activity;
        _asyncTaskHelper = new AsyncTaskActivityHelper<>(_activity);
        _dialogHelper = new PersistentDialogHelper<>(_activity);
        _permissionsHelper = new PermissionRequestsHelper<>(_activity);
        _actionModeHelper = new ActionModeHelper(_activity);
        _refreshViewHelper = new RefreshViewHelper();
        TAG = _activity.getClass().getSimpleName() + " Helper";
    }

    public boolean isLoggedIn() {
        return getContext().isLoggedIn();
    }

    /**
     * Shows the next pending background alert if the activity is ready for it.
     */
    @MainThread
    private void showBackgroundAlert(final boolean fromBroadcast) {
        // Each guard returns without showing anything and leaves alerts where they are. The next
        // alert broadcast or the next top-level onResume is the later chance to show them.
        if (getContext().getDBHelper() == null || !getContext().getDBHelper().isCreated()) {
            Timber.i("Skip showBackgroundAlert as DB is not initialized yet.");
            return;
        }

        if (_alertManager == null) {
            Timber.i("Skip showBackgroundAlert as _alertManager == null.");
            return;
        }

        // Needs the activity resumed, its ready flag set and no progress dialog.
        if (!isReadyForAlerts()) {
            Timber.i("Skip showBackgroundAlert as active isn't ready for alerts");
            return;
        }

        // Shows only one persistent dialog at a time. Any pending alert waits for a later call.
        if (_dialogHelper.hasActiveDialog()) {
            Timber.i("Skip showBackgroundAlert as we have active alert");
            return;
        }

        Timber.i("showBackgroundAlert fromBroadcast %s", fromBroadcast);
        // Checked before the login check, because a forced logout can leave the app logged out. If
        // the order were reversed, that dialog would never appear.
        if (_alertManager.getLogoutError() != null) {
            Timber.i("Showing forced logout dialog");
            showDialog(ForcedLogoutDialog.getInstance(getContext(), _alertManager.getLogoutError()));
            return;
        }

        if (!isLoggedIn()) {
            Timber.i("Skip showBackgroundAlert as application is not logged in.");
            return;
        }

        if (_alertManager.getUiStateParseError() != null) {
            Timber.i("Showing UI state parse error dialog");
            // Removed before the dialog is shown, so the same parse error produces only one
            // dialog.
            _alertManager.removeUiStateParseError();
            showDialog(ErrorDialog.create(getContext(), true, null, LS.fromResId(2131820821)));
            return;
        }

        // Only an unshown, supported alert reaches the type switch. A null result means nothing is
        // left to show.
        final BaseAlert nextAlert = getNextAlert();
        if (nextAlert == null) {
            return;
        }

        Timber.d("showAlertDialog: %s", nextAlert);
        if (nextAlert.getAlertType() == AlertTypes.SERVER_ERROR) {
            // The typed branches below mark the alert shown before opening their dialog. The final
            // branch leaves marking to whatever else handles the alert.
            _alertManager.markAsShown(nextAlert.getId());
            final ServerErrorAlert alert = (ServerErrorAlert) nextAlert;
            showDialog(ErrorDialog.create(getContext(), alert));
        } else if (nextAlert.getAlertType() == AlertTypes.BACKGROUND_ERROR) {
            _alertManager.markAsShown(nextAlert.getId());
            showDialog(ErrorDialog.create(getContext(), (SimpleAlert) nextAlert, CompoundNavigationTarget.createRootTarget()));
        } else if (nextAlert.getAlertType() == AlertTypes.WARNING) {
            _alertManager.markAsShown(nextAlert.getId());
            showDialog(new OkDialog<>(nextAlert.getAlertTitle(), LS.fromString(nextAlert.getText()), _activity.getGoBackAction()));
        } else if (nextAlert.getAlertType() == AlertTypes.TIME_CARD_AUTO_CLOCK_OUT) {
            _alertManager.markAsShown(nextAlert.getId());
            final OkCancelDialog aDialog = new OkCancelDialog<>(LS.fromString(nextAlert.getText()), new RefreshPendingTimeCardItemAction());
            aDialog.setOkName(2131820747);
            aDialog.setCancelName(2131820732);
            showDialog(aDialog);
        } else {
            // The alert being shown is still counted as not shown, so one is subtracted. For
            // example, 3 unshown server alerts show this one and report 2 others; non-server alert
            // types report 0.
            final long otherAlerts = nextAlert.getAlertType() == AlertTypes.SERVER_ALERT ? _alertManager.allNotShownCount() - 1 : 0;
            showDialog(new ServerAlertDialog<>(nextAlert, otherAlerts));
        }
    }

    /**
     * Walks alerts by calling next() repeatedly. If the head is already shown, it returns null. A
     * server alert whose reason the session doesn't support is marked shown and the loop asks for
     * the next one. Example: an unsupported server alert followed by a warning marks the first and
     * returns the warning. Any alert that is not a server alert ends the loop and is returned.
     */
    private BaseAlert getNextAlert() {
        BaseAlert nextAlert;
        while ((nextAlert = _alertManager.next()) != null) {
            if (nextAlert.isWasShown()) {
                return null;
            }
            if (nextAlert instanceof BaseServerAlert) {
                final BaseServerAlert alert = (BaseServerAlert) nextAlert;
                final MibetroContext context = getContext();
                if (alert.getAlertReason().isKnownAndSupported(context.getSession())) {
                    return nextAlert;
                }

                context.getAlertManager().markAsShown(alert.getId());
                continue;
            }
            break;
        }

        return nextAlert;
    }

    /**
     * Top-level means the activity has no Mibetro parent. Only top-level activities register
     * receivers, show background alerts and own the progress dialog.
     */
    private boolean isTopLevelActivity() {
        return _activity.getMibetroParent() == null;
    }

    /**
     * List of actions that should be taken during Activity onCreate method
     *
     * @param savedInstanceState
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    public void onCreate(Bundle savedInstanceState) {
        // Hilt lookup through the application context. It supplies the analytics and feature-flag
        // services that onResume uses for anonymous sessions.
        MibetroActivityHelperEntryPoint hiltEntryPoint = EntryPoints.get(_activity.getApplicationContext(),
                MibetroActivityHelperEntryPoint.class);
        _analytics = hiltEntryPoint.provideAnalyticsInit();
        _featureFlagsAnonymousInitService = hiltEntryPoint.provideFeatureFlagsAnonymousInitService();

        Log.logMemory(_activity + " onCreate");
        Log.logBattery(_activity);

        _asyncTaskHelper.onCreate();
        _dialogHelper.onCreate();
        OverrideLocaleHelper.overrideLocale(_activity);
        // Cached here. Until this line runs, showBackgroundAlert returns early.
        _alertManager = getContext().getAlertManager();
        extractForwardNavigationFromIntent();
    }

    /**
     * Takes the forward-navigation extra from the launch intent once. It then replaces the
     * activity's intent with a copy that lacks the extra, so later getIntent() calls in this
     * instance can't hand the same action out again.
     */
    private void extractForwardNavigationFromIntent() {
        final ParcelableDelegatedUIAction forwardNavigation = IntentHelper.getParcelableExtra(_activity.getIntent(), STATE_KEY_FORWARD_NAVIGATION);
        if (forwardNavigation == null) {
            return;
        }
        _forwardNavigation = forwardNavigation;

        // The copy constructor leaves the original intent object untouched; only the copy loses
        // the extra.
        final Intent intent = new Intent(_activity.getIntent());
        intent.removeExtra(STATE_KEY_FORWARD_NAVIGATION);

        _activity.setIntent(intent);
    }

    @SuppressWarnings("unchecked")
    public void onNewIntent(Intent intent) {
        // A pending action already held wins, and the new intent's extra is ignored. Unlike the
        // launch intent, the extra is not stripped here.
        if (_forwardNavigation == null) {
            _forwardNavigation = IntentHelper.getParcelableExtra(intent, STATE_KEY_FORWARD_NAVIGATION);
        }
    }

    /**
     * List of actions that should be taken during Activity onResume method
     *
     * @see android.app.Activity#onResume()
     */
    public void onResume() {
        // Wipes stored logs when the logging security policy has changed since they were written.
        if (Log.isSecurityPolicyChanged(getContext())){
            Log.clear(getContext());
        }

        Log.logMemory(_activity + " onResume isReadyForAlerts=" + _isReadyForAlerts);
        Log.logBattery(_activity);


        // Task results are accepted and the resumed flags are set before the rest of resume, so
        // dialogs and tasks attached below see a resumed activity.
        _asyncTaskHelper.setReadyForTaskResult(true);
        _isActivityResumed = true;
        _dialogHelper.setActivityResumed(true);

        getContext().onActivityResumed();

        // Cancel notification only if we're logged in
        if (getContext().isLoggedIn() && !_activity.isPreLoginActivity()) {
            // The system notification for alerts is hidden only for a logged-in, post-login
            // screen. Pre-login screens leave it visible.
            getContext().getAlertManager().hideSystemNotification();
        }

        // The opposite case: a logged-out pre-login screen starts an anonymous analytics session
        // and anonymous feature-flag setup on every resume.
        if (!getContext().isLoggedIn() && _activity.isPreLoginActivity()) {
            _analytics.startAnonymousSession();
            _featureFlagsAnonymousInitService.invoke();
        }

        // Only a top-level activity registers receivers and resumes dialogs. onPause unregisters
        // under the same condition, so each registration has a matching unregister.
        if (isTopLevelActivity()) {
            getAndroidContext().registerReceiver(
                    _alertBroadcastReceiver,
                    _alertIntentFilter,
                    "com.mibetro.enterprise.permission.ALERT", null
            );
            getAndroidContext().registerReceiver(
                    _forcedLogoutBroadcastReceiver,
                    _forcedLogoutIntentFilter,
                    "com.mibetro.enterprise.permission.FORCED_LOGOUT",
                    null
            );
            _dialogHelper.onResume();
            // Since onPause clears _isReadyForAlerts, this shows something only if the activity
            // called setReadyForAlerts(true) earlier in this resume. Otherwise the alert broadcast
            // is the later trigger.
            showBackgroundAlert(false);
        }

        // Task UI is attached last, after flags, receivers and dialogs are in place.
        _asyncTaskHelper.onUiAttached();

        // Stores whether the resumed activity is suitable for notifications, for use outside this
        // helper.
        getContext().getPrefManager().setLastResumedAcivity(_activity.isSafeForNotifications());
    }

    /**
     * If the timeout check starts a logout, the pending forward navigation stays unapplied.
     * Otherwise it runs once here.
     */
    public void onAfterResume() {
        _isForcedLogoutStarted = false;
        if (checkLastUserInteractionTime()) {
            return;
        }

        applyForwardNavigation();
    }

    private void applyForwardNavigation() {
        final DelegatedUIAction task = _forwardNavigation;
        if (task == null) {
            return;
        }

        // Cleared before showUI, so the action can't run twice even if showUI leads back into this
        // path.
        _forwardNavigation = null;
        task.showUI(_activity);
    }

    /**
     * Embedded activities do nothing here. A root-stack activity opens the login flow, and any
     * other top-level activity just finishes.
     */
    private void navigateToLoginImpl(String logoutReason) {
        if (!isTopLevelActivity()) {
            return;
        }

        if (_activity.isRootStackActivity()) {
            // A root stack activity navigates to login itself
            Timber.d("Navigating to login %s", logoutReason);
            getContext().getLifeCycleActivitiesHelper().navigateToLogin(_activity);
        } else {
            // Otherwise just finish the current activity
            Timber.d("Finishing activity '" + _activity + "' " + logoutReason + ".");
            _activity.finish();
        }
    }

    /**
     * Returns true when the caller must stop building its UI. Pre-login screens never trigger
     * this. Otherwise, a missing login or unaccepted legal documents log out first and then
     * navigate.
     */
    public boolean checkMustStopUIAndLogout() {
        MibetroContext context = getContext();
        if (_activity.isPreLoginActivity()) {
            return false;
        }
        if (!context.isLoggedIn()) {
            // Log out before returning to login activity
            logoutAndNavigateToLogin("because of bad state restore or forced logout");
            return true;
        }

        if (!LegalDocsHelper.isLegalDocsAccepted(context)) {
            logoutAndNavigateToLogin("because LegalDocsHelper.isLegalDocsAccepted(context) is false");
            return true;
        }

        return false;
    }

    /**
     * Logs out before navigating, so the login screen starts from a logged-out state.
     */
    private void logoutAndNavigateToLogin(String logoutReason) {
        getContext().logout();
        navigateToLoginImpl(logoutReason);
    }

    /**
     * List of actions that should be taken during Activity onPause method
     *
     * @see android.app.Activity#onPause()
     */
    public void onPause() {
        Log.logMemory(_activity + " onPause");
        Log.logBattery(_activity);
        // A finishing activity stops accepting task results even if the resumed-state guard below
        // returns early.
        if (_activity.isFinishing()) {
            _asyncTaskHelper.setReadyForTaskResult(false);
        }
        // Skipping here avoids unregistering receivers that onResume never registered;
        // unregisterReceiver throws IllegalArgumentException for an unknown receiver.
        if (!_isActivityResumed) {
            Timber.d("Skip onPause because activity was never resumed.");
            return;
        }
        // Both alert gates close together, so nothing can show until the next resume sets them
        // again.
        _isReadyForAlerts = false;
        _isActivityResumed = false;
        _dialogHelper.setActivityResumed(false);

        getContext().onActivityPaused();

        if (isTopLevelActivity()) {
            // Dismissed and nulled, and because the activity is no longer resumed,
            // showOrUpdateProgress won't recreate it while paused.
            if (_progressDialog != null) {
                _progressDialog.dismiss();
                _progressDialog = null;
            }
            _dialogHelper.onPause();
            getAndroidContext().unregisterReceiver(_alertBroadcastReceiver);
            getAndroidContext().unregisterReceiver(_forcedLogoutBroadcastReceiver);
        }

        // Task UI is detached last, the reverse of onResume.
        _asyncTaskHelper.onUiDetached();
    }

    /**
     * Restores in the same order onSaveData writes: dialogs, tasks, permissions, forward
     * navigation. The last step assigns the saved value even when it is null, replacing whatever
     * is held at that moment.
     */
    public void onRestoreData(BundleReader data) {
        _dialogHelper.onRestoreData(data);

        _asyncTaskHelper.onRestoreData(data);

        _permissionsHelper.onRestoreData(data);

        _forwardNavigation = data.getMibetroParcelable(STATE_KEY_FORWARD_NAVIGATION);
    }

    public void onSaveData(final BundleWriter data) {
        _dialogHelper.onSaveData(data);

        _asyncTaskHelper.onSaveData(data);

        _permissionsHelper.onSaveData(data);

        data.putMibetroParcelable(STATE_KEY_FORWARD_NAVIGATION, _forwardNavigation);
    }

    /**
     * The same base context is used for register and unregister, so both calls refer to the same
     * registration.
     */
    private Context getAndroidContext() {
        return _activity.getBaseContext();
    }

    // Activity related stuff

    @NonNull
    public MibetroContext getContext() {
        // The application object must be a MibetroContext, otherwise this cast throws
        // ClassCastException.
        return (MibetroContext) _activity.getApplication();
    }

    /**
     * All dialogs go through the persistent helper. That is why hasActiveDialog in
     * showBackgroundAlert also sees dialogs shown by other callers.
     */
    public void showDialog(final AbstractPersistentDialog dialog) {
        _dialogHelper.showDialog(dialog);
    }

    /**
     * List of actions that should be taken during Activity onActivityResult method
     *
     * @see Activity#onActivityResult(int, int, android.content.Intent)
     */
    public boolean onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Reapplies the overridden locale whenever a result comes back.
        OverrideLocaleHelper.overrideLocale(_activity);
        // Compile message string
        String message = "onActivityResult: RequestCode = " + requestCode + " ResultCode = " + resultCode;

        // Check for extras
        try {
            // Reading the extras may fail if they can't be deserialized
            Timber.i("%s%s", message, (data != null) && (data.getExtras() != null) ? (" data.size = " + data.getExtras().size()) : " data = null");
        } catch (Exception e) {
            Timber.w(message + " Can't deserialize result intent data: " + e);
            // Unreadable result data is treated as handled and is never passed to the permissions
            // helper.
            return true;
        }

        // Otherwise the permissions helper decides whether this request code belongs to it.
        return _permissionsHelper.handleActivityResult(_activity, requestCode);
    }

    public void onConfigurationChanged() {
        OverrideLocaleHelper.overrideLocale(_activity);
    }

    public final void finishWithOK() {
        finishWithOK(new Intent());
    }

    /**
     * Works on the wrapped platform activity. When it is embedded in a parent, the parent gets the
     * same OK result before the activity finishes.
     */
    public void finishWithOK(Intent data) {
        Activity activity = _activity.getWrappedActivity();
        activity.setResult(Activity.RESULT_OK, data);

        // For embedded activity, also set result on its parent
        if (activity.getParent() != null) {
            activity.getParent().setResult(Activity.RESULT_OK, data);
        }
        activity.finish();
    }

    // ProgressState stuff

    public void setupProgressObserver(@NonNull LiveData<ProgressState> progressLD) {
        // Observing with the activity as LifecycleOwner limits updates to its active lifecycle.
        // Loading shows its message, Queueing adds a second localized line with the current task
        // and the queue size (for example task 2 of 5), and Hidden dismisses the dialog.
        progressLD.observe(_activity, progressState -> {
            if (progressState instanceof ProgressState.Loading) {
                showOrUpdateProgress(((ProgressState.Loading) progressState).getProgressMessage());
            } else if (progressState instanceof ProgressState.Queueing) {
                ProgressState.Queueing queueing = (ProgressState.Queueing) progressState;
                showOrUpdateProgress(queueing.getMessage() + "\n" +
                        _activity.getStringFromResId(2131820827, LS.formatInteger(queueing.getCurrentTask()), LS.formatInteger(queueing.getQueueSize())));
            } else if (progressState instanceof ProgressState.Hidden) {
                hideProgress();
            }
        });
    }

    /**
     * Embedded activities forward to their parent. A top-level activity updates an existing dialog
     * in place, or creates one only while resumed; a message arriving while paused is dropped and
     * not shown later.
     */
    public void showOrUpdateProgress(final String message) {
        if (!isTopLevelActivity()) {
            _activity.getMibetroParent().showOrUpdateProgress(message);
            return;
        }

        if (_progressDialog == null) {
            // Don't create a new dialog if we're in paused state.
            if (_isActivityResumed) {
                // Indeterminate and not cancelable, so the back key can't close it. Only
                // hideProgress or onPause removes it.
                _progressDialog = ProgressDialog.show(_activity, null, message, true, false);
                _progressDialog.setOnKeyListener(new IgnoreSearchKeyListener(TAG + " ProgressDialog"));
            } else {
                Timber.i("Skip creating progress dialog because activity " + _activity + " is not resumed");
            }
        } else {
            _progressDialog.setMessage(message);
        }
    }

    public void hideProgress() {
        if (!isTopLevelActivity()) {
            _activity.getMibetroParent().hideProgress();
            return;
        }

        // Dismiss failures are logged with the activity and rethrown. Calling hideProgress when no
        // dialog exists only logs.
        try {
            if (_progressDialog != null) {
                _progressDialog.dismiss();
                _progressDialog = null;
            } else {
                Timber.d("_progressDialog is null in onHideProgress");
            }
        } catch (RuntimeException e) {
            Timber.i("dismiss %s", _activity);
            throw e;
        }
    }

    // ProgressState stuff

    public boolean isReadyForTaskResult() {
        return _asyncTaskHelper.isReadyForTaskResult();
    }

    // Alert stuff
    private boolean isReadyForAlerts() {
        // All three conditions must hold. An open progress dialog blocks alerts even when the
        // activity is resumed and ready.
        return _isActivityResumed && _isReadyForAlerts && _progressDialog == null;
    }

    /**
     * The activity's own gate for background alerts. It resets to false on every onPause that
     * passes the resumed-state guard.
     */
    public void setReadyForAlerts(final boolean isReadyForAlerts) {
        _isReadyForAlerts = isReadyForAlerts;
    }

    @NonNull
    public ActionBarWrapper getActionBarWrapper() {
        // The wrapper kind is picked once, on first use. A later change of isMibetroX is not
        // reflected.
        if (_actionBarWrapper == null) {
            _actionBarWrapper =
                    getContext().isMibetroX() ?
                            new ActionBarWrapperSupportX<>(_activity) :
                            new ActionBarWrapperSupportPreX<>(_activity);
        }

        return _actionBarWrapper;
    }

    /**
     * Created once in the constructor and never replaced.
     */
    public RefreshViewHelper getRefreshViewHelper() {
        return _refreshViewHelper;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return handlePossibleHomeButtonClick(item.getItemId());
    }

    /**
     * Only the action bar home item is consumed, and it is treated as a back press. Every other
     * item returns false so the activity can handle it.
     */
    private boolean handlePossibleHomeButtonClick(int itemId) {
        // Home button acts as back
        if (itemId == android.R.id.home) {
            _activity.onBackPressed();
            return true;
        }

        return false;
    }

    public String getString(LS localizedString) {
        return getContext().getString(localizedString);
    }

    /**
     * Sets title and subtitle through the action bar wrapper.
     */
    public void setCompositeTitle(CompositeTitle compositeTitle) {
        ActionBarWrapper actionBarWrapper = getActionBarWrapper();
        // Both title parts are resolved through the activity's MibetroContext.
        actionBarWrapper.setTitle(_activity, compositeTitle.getTitle(_activity.getMibetroContext()), compositeTitle.getSubTitle(_activity.getMibetroContext()));

        if (compositeTitle.getSubTitleTruncateAt() != null) {
            // Looks up the framework's action bar subtitle id by name. If no view with that id is
            // found, the ellipsize rule is skipped and an error is logged.
            int id = _activity.getResources().getIdentifier("action_bar_subtitle", "id", "android");
            TextView subTitleView = (TextView) _activity.findViewById(id);
            if (subTitleView != null) {
                subTitleView.setEllipsize(compositeTitle.getSubTitleTruncateAt());
            } else {
                Timber.e("Subtitle view no found. Unable to set ellipsize rule.");
            }
        }
    }

    public boolean isActivityResumed() {
        return _isActivityResumed;
    }

    /**
     * Key listener for the progress dialog. Because && binds tighter than ||, the search key is
     * always consumed, but the menu key only when the long-press flag is set; a short menu press
     * returns false.
     */
    public static class IgnoreSearchKeyListener implements DialogInterface.OnKeyListener {
        private final String TAG;

        /**
         * Private, so only this helper creates it.
         */
        private IgnoreSearchKeyListener(final String tag) {
            TAG = tag;
        }

        @Override
        public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
            Timber.d("Dialog received key: %s", event);
            if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_MENU && (event.getFlags() & KeyEvent.FLAG_LONG_PRESS) != 0) {
                Timber.d("Dialog blocks search request %s", keyCode);
                return true;
            }
            return false;
        }
    }

    /**
     * This and the two methods that follow pass task exceptions and result gating straight to the
     * async-task helper.
     */
    public void handleTaskException(final Exception e) {
        _asyncTaskHelper.handleTaskException(e);
    }

    public boolean shouldHandleTaskResult(final MibetroAsyncTask<?, ?> task) {
        return _asyncTaskHelper.shouldHandleTaskResult(task);
    }

    public void onAfterHandledTaskResult(final MibetroAsyncTask<?, ?> task) {
        _asyncTaskHelper.onAfterHandledTaskResult(task);
    }

    /**
     * Returns true, consuming the touch, only when this event starts the timeout logout.
     * Otherwise, on ACTION_DOWN, the keyboard is hidden if the focused view is registered and the
     * touch lies outside its visible rectangle. The method returns false in that case and every
     * other case, so normal dispatch continues.
     */
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        if (checkLastUserInteractionTime()) {
            return true;
        }

        if (ev.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }

        View currentFocus = _activity.getCurrentFocus();
        if (_hideKeyboardViews.contains(currentFocus)) {
            Rect outRect = new Rect();
            // Both the global visible rect and the raw event coordinates are in screen space, so
            // they can be compared directly.
            currentFocus.getGlobalVisibleRect(outRect);

            if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                _activity.hideKeyboard();
            }
        }

        return false;
    }

    /**
     * A logout starts only when it is not already started, the user is logged in, the session
     * enables timeout logout and the stored time has expired. Any other call stores the current
     * time as the last interaction and clears the flag, so the call right after a triggered logout
     * passes through and refreshes the time.
     */
    private boolean checkLastUserInteractionTime() {
        MibetroContext context = getContext();
        PrefManager prefs = context.getPrefManager();
        if (!_isForcedLogoutStarted && isLoggedIn() && context.getSession().isTimeoutForcedLogoutEnabled() && isLastUserInteractionTimeExpired(prefs)) {
            _isForcedLogoutStarted = true;
            logoutUnsafe();
            return true;
        }

        prefs.setLastUserInteractionTime(CurrentTimeProvider.currentLocalTime());
        _isForcedLogoutStarted = false;
        return false;
    }

    private boolean isLastUserInteractionTimeExpired(PrefManager prefs) {
        WorkflowSettings workflowSettings = getContext().getWorkflowSettings();
        // With no workflow settings, the time never counts as expired.
        return workflowSettings != null && prefs.isLastUserInteractionTimeExpired(workflowSettings);
    }

    /**
     * Runs the UI logout on a background task. If it fails offline or with a server failure, a
     * local logout is done instead; other exceptions go to normal task handling. On the result,
     * stored passwords, tokens and secrets are cleared before returning to the stack root.
     */
    @MainThread
    private void logoutUnsafe() {
        _activity.executeTask(new SimpleAsyncTask(AsyncTaskKind.LOAD) {
            @Override
            public void makeBackgroundJobImpl() throws Exception {
                Timber.d("Client forced logout from UI");
                try {
                    getContext().logoutFromUI();
                } catch (OfflineException e) {
                    Timber.e(e, "Forced logout happened in offline, logging out unsafely");
                    getContext().logout();
                } catch (ServerFailureException e) {
                    Timber.e(e, "Exception during forced logout, logging out unsafely");
                    getContext().logout();
                }
            }

            @Override
            public void handleResult(final MibetroUiContext resultCtx) {
                getContext().clearPasswordsTokensSecretValues();
                getContext().getLifeCycleActivitiesHelper().navigateToStackRoot(_activity, true, false);
            }
        });
    }

    private void cancelTasksAndNavigateToLogin() {
        // Both global queues are cancelled before navigation, so no queued work continues for the
        // logged-out user.
        AsyncTasksQueue.getGlobalQueue().cancelAllTasks();
        BackgroundTasksQueue.getGlobalQueue().cancelAllTasks();

        getContext().getLifeCycleActivitiesHelper().navigateToStackRoot(_activity, true, false);
    }

    /**
     * The permission methods below only delegate to the permissions helper, which also owns their
     * saved state.
     */
    public void checkRequestPermissionForAction(final Permission permission,
                                                final ParcelableActivityAction<? super ActivityT> actionIfPermissionGranted,
                                                final ParcelableActivityAction<? super ActivityT> actionIfPermissionDeniedOrNoRequest,
                                                final PermissionRequestMode requestMode) {
        _permissionsHelper.checkRequestPermissionForAction(permission, actionIfPermissionGranted, actionIfPermissionDeniedOrNoRequest, requestMode);
    }

    public void checkRequestPermissionForAction(final PermissionState permissionState,
                                                final Permission permission,
                                                final ParcelableActivityAction<? super ActivityT> actionIfPermissionGranted,
                                                final ParcelableActivityAction<? super ActivityT> actionIfPermissionDeniedOrNoRequest,
                                                final PermissionRequestMode requestMode) {
        _permissionsHelper.checkRequestPermissionForAction(permissionState, permission, actionIfPermissionGranted, actionIfPermissionDeniedOrNoRequest, requestMode);
    }

    public void requestPermission(PermissionRequest<ActivityT> permissionRequest) {
        _permissionsHelper.requestPermission(permissionRequest);
    }

    public boolean handleRequestPermissionsResult(final int requestCode,
                                                  final String[] permissions,
                                                  final int[] grantResults) {
        return _permissionsHelper.handleRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void removePermissionRequest(final int permissionRequestKey) {
        _permissionsHelper.removePermissionRequest(permissionRequestKey);
    }

    public <Result, TaskHandlerT extends AsyncTaskHandler>
    void executeTask(MibetroAsyncTask<TaskHandlerT, Result> task) {
        _asyncTaskHelper.executeTask(task);
    }

    public <Result, ActivityT extends MibetroActivity>
    void executeBackgroundTask(final MibetroAsyncTask<ActivityT, Result> task) {
        _asyncTaskHelper.executeBackgroundTask(task);
    }

    public void updateActionModeState(boolean isStarted) {
        _actionModeHelper.updateActionModeState(_activity, isStarted);
    }

    public void cancelActionMode() {
        _actionModeHelper.cancelActionMode();
    }

    public boolean isInActionMode() {
        return _actionModeHelper.isInActionMode();
    }

    @NonNull
    public ActionModeHelper getActionModeHelper() {
        return _actionModeHelper;
    }

    /**
     * The list allows duplicates, and List.remove(Object) drops only the first matching entry.
     */
    public void addHideKeyboardView(final View view) {
        _hideKeyboardViews.add(view);
    }

    public void removeHideKeyboardView(final View view) {
        _hideKeyboardViews.remove(view);
    }

    /**
     * Installed in the singleton component, so the services come from the application-wide Hilt
     * graph and not from a per-activity one.
     */
    @EntryPoint
    @InstallIn(SingletonComponent.class)
    public interface MibetroActivityHelperEntryPoint {
        AnalyticsInit provideAnalyticsInit();
        FeatureFlagsAnonymousInitService provideFeatureFlagsAnonymousInitService();
    }
}
