/*
 * Lets a signed-in or logging-in user replace their password. The static launchers put flags in
 * the Intent, init reads them back, and isUserInitiated, shouldLogoutOnBack and the notifications
 * all derive from those flags. Typed values go from the three input layouts into a UIDataHolder
 * and are checked by fillValidationUi and fillValidationMessageBuilder. save then sends an
 * UpdatePasswordMessage in a background task, and the server status becomes an UpdateResult. On
 * success the session and saved credentials get the new password, and an OkDialog runs
 * FinishActivityAction; back from a forced or pre-login screen logs out through LogoutAction.
 */
package com.mibetro.corrigonet.ui.login;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.Credentials;
import com.mibetro.common.jcservice.RequestsSequence;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.jcservice.XsCode;
import com.mibetro.common.localization.LS;
import com.mibetro.common.queue.BaseSingleMessage;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.Notification;
import com.mibetro.common.ui.NotificationListView;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.controls.TextInputLayout;
import com.mibetro.common.ui.core.ActivityWithDataHolder;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.ParcelableActivityAction;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.EmptyDataSource;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.dialogs.OkDialog;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.queue.ServerFailureException;
import com.mibetro.enterprise.R;

import java.util.ArrayList;
import java.util.List;

public class ChangePasswordActivity
        extends ActivityWithDataHolder<
        ChangePasswordActivity.UIDataHolder,
        ChangePasswordActivity.DataHolder,
        ChangePasswordActivity.DataSource
        > {

    /**
     * Intent extra keys; the pre-login flag instead uses the literal "isPreLoginActivity" key in
     * each launcher and in isPreLoginActivity.
     */
    private static final String INTENT_IS_FORCED = "isForced";
    private static final String INTENT_INPUT_HELPERS_CONTAINER = "inputHelpersContainer";
    /**
     * Read from the Intent in init; only showUpdatePassword puts one there, and isUserInitiated
     * depends on whether it is null.
     */
    private UserInputHelpersContainer _inputHelpersContainer;
    private boolean _isForced;
    private Button _setPasswordButton;
    private RelativeLayout _container;
    private TextInputLayout _oldPasswordFieldLayout;
    private TextInputLayout _newPasswordFieldLayout;
    private TextInputLayout _confirmPasswordFieldLayout;
    private NotificationListView _notificationListView;
    private TextView _forgotPasswordButton;

    /**
     * Plain change from inside the app: no container and no forced flag, so isUserInitiated is
     * true and back does not log out.
     */
    public static void showChangePassword(MibetroUiContext context) {
        Intent intent = new Intent(context.getWrappedContext(), ChangePasswordActivity.class);
        intent.putExtra("isPreLoginActivity", false);
        context.startActivity(intent);
    }

    /**
     * Wizard launch used by ChangePasswordHelper; the container travels in the Intent and is later
     * handed to FinishActivityAction, and the pre-login flag makes back log out.
     */
    public static void showUpdatePassword(MibetroUiContext context, UserInputHelpersContainer inputHelpersContainer) {
        Intent intent = new Intent(context.getWrappedContext(), ChangePasswordActivity.class);
        IntentHelper.putExtra(intent, INTENT_INPUT_HELPERS_CONTAINER, inputHelpersContainer);
        intent.putExtra("isPreLoginActivity", true);
        context.startActivity(intent);
    }

    /**
     * Forced change: on success the session's password-expired flag is cleared, and back logs out
     * instead of returning.
     */
    public static void showForcedUpdatePassword(MibetroUiContext context) {
        Intent intent = new Intent(context.getWrappedContext(), ChangePasswordActivity.class);
        intent.putExtra(INTENT_IS_FORCED, true);
        intent.putExtra("isPreLoginActivity", false);
        context.startActivity(intent);
    }

    @Override
    public boolean isPreLoginActivity() {
        // A missing extra reads as false, so the screen counts as post-login unless a launcher
        // said otherwise.
        return getIntent().getBooleanExtra("isPreLoginActivity", false);
    }

    @Override
    public StaticTitleProvider getTitleProvider() {
        // User-initiated changes show the action title; expired or wizard-driven changes use the
        // activity title.
        int titleResId = isUserInitiated() ?
                R.string.action_change_password :
                R.string.change_password_activity_title;
        return StaticTitleProvider.fromResId(titleResId);
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);
        // Null when the Intent carries no container, as with showChangePassword and
        // showForcedUpdatePassword.
        _inputHelpersContainer = (UserInputHelpersContainer) IntentHelper.getParcelableExtra(
                intent,
                INTENT_INPUT_HELPERS_CONTAINER
        );
        _isForced = intent.getBooleanExtra(INTENT_IS_FORCED, false);
    }

    private boolean isUserInitiated() {
        // True only for showChangePassword launches: a forced launch makes _isForced true, and a
        // wizard launch makes the container non-null, so both give false.
        return _inputHelpersContainer == null && !_isForced;
    }

    @Override
    public void createUI() {
        setContentView(R.layout.change_password);
        _container = findViewById(R.id.change_password_container);
        _notificationListView = findViewById(R.id.change_password_notification_view);
        _oldPasswordFieldLayout = findViewById(R.id.change_password_old_password_field_layout);
        _newPasswordFieldLayout = findViewById(R.id.change_password_new_password_field_layout);
        _confirmPasswordFieldLayout = findViewById(R.id.change_password_confirm_password_field_layout);
        _setPasswordButton = findViewById(R.id.change_password_set_password_button);
        _forgotPasswordButton = findViewById(R.id.change_password_forgot_password_button);

        _oldPasswordFieldLayout.setHint(R.string.change_password_old_password_hint);
        _newPasswordFieldLayout.setHint(R.string.change_password_new_password_hint);
        _confirmPasswordFieldLayout.setHint(R.string.change_password_confirm_password_hint);

        _setPasswordButton.setOnClickListener(getSubmitClickListener());
        // Marks all three fields as required in the layout; the emptiness checks in
        // fillValidationUi report the actual errors.
        _oldPasswordFieldLayout.setRequiredBehaviorEnabled(true);
        _newPasswordFieldLayout.setRequiredBehaviorEnabled(true);
        _confirmPasswordFieldLayout.setRequiredBehaviorEnabled(true);
    }

    @Override
    public boolean fillValidationUi(UIDataHolder dataHolder) {
        hideKeyboard();
        boolean isValid = true;
        // &= evaluates every check even after one fails, so each empty field shows its own error
        // at once; && would stop at the first.
        isValid &= ValidationMessageBuilder.checkInputLayoutValid(
                _oldPasswordFieldLayout,
                getStringFromResId(R.string.validation_mandatory_field_is_not_set),
                StringTools.isEmpty(dataHolder.getOldPassword())
        );
        isValid &= ValidationMessageBuilder.checkInputLayoutValid(
                _newPasswordFieldLayout,
                getStringFromResId(R.string.validation_mandatory_field_is_not_set),
                StringTools.isEmpty(dataHolder.getNewPassword())
        );
        isValid &= ValidationMessageBuilder.checkInputLayoutValid(
                _confirmPasswordFieldLayout,
                getStringFromResId(R.string.validation_mandatory_field_is_not_set),
                StringTools.isEmpty(dataHolder.getConfirmPassword())
        );
        return isValid;
    }

    @Override
    public void onFillUI(DataHolder dataHolder, UIDataHolder uiDataHolder) {
        super.onFillUI(dataHolder, uiDataHolder);

        _container.setVisibility(View.VISIBLE);
        _notificationListView.setVisibility(View.VISIBLE);

        // Warnings and instructions are rebuilt from the session on every fill, so they follow the
        // current policy flags and username.
        _notificationListView.setWarningNotifications(getWarningNotifications());
        _notificationListView.setInstructionNotifications(getInstructionNotifications());
        _forgotPasswordButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void handle() {
                // Reset starts from the session's current username and company and passes on this
                // screen's pre-login flag unchanged.
                Session session = getMibetroContext().getSession();
                final Credentials credentials = session.getCredentials();
                ResetPasswordActivity.show(
                        ChangePasswordActivity.this,
                        credentials.getUsername(),
                        credentials.getCompany(),
                        isPreLoginActivity()
                );
            }
        });

        // Puts back the values held in the UIDataHolder so typed text survives a re-fill of the
        // UI.
        _oldPasswordFieldLayout.setText(uiDataHolder.getOldPassword());
        _newPasswordFieldLayout.setText(uiDataHolder.getNewPassword());
        _confirmPasswordFieldLayout.setText(uiDataHolder.getConfirmPassword());
    }

    private ArrayList<Notification> getInstructionNotifications() {
        final ArrayList<Notification> instructionNotifications = new ArrayList<>();
        final LS instructions = getPasswordRequirementsMessage();
        // The list stays empty when the requirements message is empty, so no instruction is shown.
        if (!StringTools.isEmpty(this, instructions)) {
            instructionNotifications.add(new Notification(instructions));
        }
        return instructionNotifications;
    }

    /**
     * With no character-class flag set, only the minimum-length line is returned; otherwise the
     * 'must contain' label with the minimum length goes first and all lines are joined by
     * newlines. For example, alpha and digit required with minimum 8 gives three lines: the label
     * with 8, then alpha, then digit.
     */
    private LS getPasswordRequirementsMessage() {
        final Session session = getMibetroContext().getSession();
        final List<LS> passwordRequirements = new ArrayList<>();
        if (session.isPwdAlphaRequired()) {
            passwordRequirements.add(LS.fromResId(R.string.password_requires_alpha));
        }
        if (session.isPwdDigitRequired()) {
            passwordRequirements.add(LS.fromResId(R.string.password_requires_digit));
        }
        if (session.isPwdSpecCharRequired()) {
            passwordRequirements.add(LS.fromResId(R.string.password_requires_spec_char));
        }
        if (session.isPwdUpperCaseRequired()) {
            passwordRequirements.add(LS.fromResId(R.string.password_requires_upper_case));
        }
        if (passwordRequirements.isEmpty()) {
            return LS.fromResId(R.string.password_requires_length,
                    LS.formatInteger(session.getPwdMinLength())
            );
        } else {
            passwordRequirements.add(0, LS.fromResId(R.string.password_must_contain_lbl,
                    LS.formatInteger(session.getPwdMinLength())));
            return StringTools.joinList(passwordRequirements, LS.NEW_LINE);
        }
    }

    private ArrayList<Notification> getWarningNotifications() {
        final ArrayList<Notification> warningNotifications = new ArrayList<>();
        // The expired-password warning naming the user appears for forced and wizard launches
        // only, never for a user-initiated change.
        if (!isUserInitiated()) {
            warningNotifications.add(new Notification(
                    LS.fromResId(R.string.login_wizard_password_expired_msg,
                            getMibetroContext()
                                    .getSession()
                                    .getCredentials()
                                    .getUsername()
                    )));
        }
        return warningNotifications;
    }

    @Override
    public void fillDataHolderImpl(UIDataHolder dataHolder) {
        // Validation and save read only from the holder, so this copy of the field text must
        // happen before them.
        dataHolder.setOldPassword(_oldPasswordFieldLayout.getStringValue());
        dataHolder.setNewPassword(_newPasswordFieldLayout.getStringValue());
        dataHolder.setConfirmPassword(_confirmPasswordFieldLayout.getStringValue());
    }

    @Override
    public void fillValidationMessageBuilder(UIDataHolder dataHolder, ValidationMessageBuilder builder) {
        super.fillValidationMessageBuilder(dataHolder, builder);

        // Any empty field yields one combined required-field warning and returns, so the mismatch
        // test below runs only when all three values are present.
        if (StringTools.isEmpty(dataHolder.getOldPassword())
            || StringTools.isEmpty(dataHolder.getNewPassword())
            || StringTools.isEmpty(dataHolder.getConfirmPassword())) {
            builder.addWarning(R.string.required_field_with_name);
            return;
        }
        // Exact comparison of new and confirmation; the old password is not compared with the new
        // one here.
        if (!dataHolder.getNewPassword().equals(dataHolder.getConfirmPassword())) {
            builder.addWarning(R.string.change_password_mismatch);
        }
    }

    @Override
    public void save(final UIDataHolder dataHolder) {
        // The server call runs in makeBackgroundJob; handleResult and handleException receive the
        // activity as a parameter.
        executeTask(new MibetroAsyncTask<ChangePasswordActivity, UpdateResult>(AsyncTaskKind.SAVE) {
            @Override
            public UpdateResult makeBackgroundJob() throws Exception {
                UpdatePasswordMessage message = new UpdatePasswordMessage(
                        dataHolder.getOldPassword(),
                        dataHolder.getNewPassword()
                );
                getContext().getClient().sendMessage(message, RequestsSequence.OnlineMessages);
                // getResult returns the status that handleResponse parsed; it stays null if
                // handleResponse never ran.
                return message.getResult();
            }

            @Override
            public void handleResult(UpdateResult result, ChangePasswordActivity activity) {
                // A non-success result shows its mapped message; getMessage would throw for
                // SUCCESS, which this branch excludes.
                if (result != UpdateResult.SUCCESS) {
                    activity.error(result.getMessage());
                } else {
                    final MibetroContext mibetroContext = activity.getMibetroContext();
                    final Session session = mibetroContext.getSession();
                    // The credentials from copySetPassword go both into the session and into the
                    // saved preferences below.
                    final Credentials credentials = session.getCredentials()
                            .copySetPassword(dataHolder.getNewPassword());
                    // Only a forced change clears the password-expired flag; _isForced and
                    // _inputHelpersContainer here are the fields of the activity that started the
                    // task.
                    if (_isForced) {
                        mibetroContext.setSession(session
                                .updatePasswordExpired(false)
                                .updateCredentials(credentials));
                    } else {
                        mibetroContext.setSession(session
                                .updateCredentials(credentials));
                    }
                    mibetroContext.saveLastCredentialsToPrefs(credentials);

                    // The dialog's action decides what happens after OK: return to the login
                    // wizard through the container, or finish with OK.
                    activity.showDialog(new OkDialog(
                            LS.fromResId(R.string.change_password_password_changed_msg),
                            new FinishActivityAction(_inputHelpersContainer)));
                }
            }

            @Override
            public void handleException(Exception exception, ChangePasswordActivity activity) {
                // A concurrency-conflict code from the server gets its own message; every other
                // failure goes to the default handling.
                if (exception instanceof ServerFailureException &&
                    XsCode.CONCURRENCY_CONFLICT == ((ServerFailureException) exception).getCode()) {
                    activity.error(R.string.error_concurrent_changes);
                } else {
                    super.handleException(exception, activity);
                }
            }
        });
    }


    /**
     * True for forced and wizard launches; showChangePassword launches leave it false.
     */
    private boolean shouldLogoutOnBack() {
        return _isForced || this.isPreLoginActivity(); // Need to re-login if password is not changed
    }

    @Override
    public ParcelableActivityAction<MibetroUiContext> getGoBackAction() {
        return shouldLogoutOnBack() ? new LogoutAction() : super.getGoBackAction();
    }

    @Override
    public boolean onBackPressedImpl() {
        // && binds tighter than ||: the base handler gets the first chance, and only if it does
        // not consume back and logout applies does logoutAndGoToLogin run, which always returns
        // true.
        return super.onBackPressedImpl() ||
                shouldLogoutOnBack() && logoutAndGoToLogin();
    }

    private boolean logoutAndGoToLogin() {
        // Runs the action directly on this activity: log out, then finish.
        new LogoutAction().onAction(this);
        return true;
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        // Nothing is loaded for this screen; the data source only supplies an empty DataHolder.
        return new DataSource();
    }

    //data source
    public static class DataSource extends EmptyDataSource<DataHolder> {
        public DataSource() {
        }

        /**
         * Used when the data source is restored from a parcel; it has no fields of its own.
         */
        public DataSource(ParcelReader reader) {
            super(reader);
        }

        @Override
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }

    }

    //dataHolder
    public static class DataHolder extends AbstractDataHolder implements IEditDataHolder<UIDataHolder> {
        public DataHolder() {
        }

        public DataHolder(final AbstractDataHolder holder) {
            super(holder);
        }

        @Override
        public UIDataHolder createDataHolder(MibetroContext context, Intent intent) {
            // Each edit starts with an empty UIDataHolder; the context and Intent are not read.
            return new UIDataHolder();
        }
    }

    /**
     * Holds the three typed values between fillDataHolderImpl, validation, save and UI refills,
     * and is written to and read from parcels.
     */
    public static class UIDataHolder extends BaseDataHolder {
        private String _oldPassword;
        private String _newPassword;
        private String _confirmPassword;

        public UIDataHolder() {
        }

        /**
         * Reads after the base state in the same order writeToParcel writes them: old, new,
         * confirm; changing one order without the other mixes the fields up.
         */
        private UIDataHolder(ParcelReader reader) {
            super(reader);
            _oldPassword = reader.readString();
            _newPassword = reader.readString();
            _confirmPassword = reader.readString();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeString(_oldPassword);
            writer.writeString(_newPassword);
            writer.writeString(_confirmPassword);
        }

        public String getOldPassword() {
            return _oldPassword;
        }

        public void setOldPassword(final String oldPassword) {
            _oldPassword = oldPassword;
        }

        public String getNewPassword() {
            return _newPassword;
        }

        public void setNewPassword(final String newPassword) {
            _newPassword = newPassword;
        }

        public String getConfirmPassword() {
            return _confirmPassword;
        }

        public void setConfirmPassword(final String confirmPassword) {
            _confirmPassword = confirmPassword;
        }
    }

    /**
     * Server request with tag "up" that carries the old and new passwords; the status comes back
     * in the response.
     */
    public static class UpdatePasswordMessage extends BaseSingleMessage {
        private final String _oldPassword;
        private final String _newPassword;
        /**
         * Null until handleResponse parses the response status.
         */
        private ChangePasswordActivity.UpdateResult _result;

        private UpdatePasswordMessage(final String oldPassword, final String newPassword) {
            _oldPassword = oldPassword;
            _newPassword = newPassword;
        }

        @Override
        public void fillRequest(final XmlRequest request) throws MissingLocalObjectException {
            request.attribute("o", _oldPassword);
            request.attribute("n", _newPassword);
            // Lists the same two attribute keys set above; a renamed key must change in both
            // places.
            request.setSecuredAttributes("o", "n");
        }

        @Override
        public void handleResponse(XmlResponseElement response) throws MissingLocalObjectException {
            super.handleResponse(response);
            // Status attribute "s": 0, 1 or 2 map to an UpdateResult, and any other value makes
            // fromInt throw.
            _result = UpdateResult.fromInt(response.getIntAttribute("s"));
        }

        public UpdateResult getResult() {
            return _result;
        }

        @Override
        public String getTagName() {
            return "up";
        }
    }

    /**
     * Server status codes with the message each failure shows; SUCCESS has none.
     */
    public enum UpdateResult {
        SUCCESS(0, null),
        PASSWORD_VIOLATES_POLICY(1, R.string.change_password_password_violates_policy_msg),
        PASSWORD_PREVIOUSLY_USED(2, R.string.change_password_password_previously_used_msg);

        private final int _code;
        private final Integer _titleResId;

        UpdateResult(int code, Integer titleResId) {
            _code = code;
            _titleResId = titleResId;
        }

        /**
         * Linear search over the values; for example 2 gives PASSWORD_PREVIOUSLY_USED and 5 throws
         * RuntimeException.
         */
        public static UpdateResult fromInt(int statusCode) {
            for (UpdateResult result : values()) {
                if (result._code == statusCode) {
                    return result;
                }
            }
            throw new RuntimeException("Unknown password update result code.");
        }

        public LS getMessage() {
            // Callers must not ask for SUCCESS's message; its null resource id makes this throw.
            if (_titleResId == null)
                throw new RuntimeException("UpdateResult.SUCCESS doesn't have message associated");
            return LS.fromResId(_titleResId);
        }
    }

    /**
     * Back action used by getGoBackAction and by the back key on forced or pre-login screens.
     */
    public static class LogoutAction extends SimpleActivityAction<MibetroUiContext> {
        public LogoutAction() {
        }

        public LogoutAction(final ParcelReader reader) {
            super(reader);
        }

        @Override
        public void onAction(final MibetroUiContext uiContext) {
            uiContext.getMibetroContext().logout();
            uiContext.finish();
        }
    }

    /**
     * OK-dialog action after a successful change; it carries the helper container so it can be
     * parcelled along with the dialog.
     */
    public static class FinishActivityAction extends SimpleActivityAction<MibetroUiContext> {
        private final UserInputHelpersContainer _inputHelpersContainer;

        public FinishActivityAction(final UserInputHelpersContainer inputHelpersContainer) {
            _inputHelpersContainer = inputHelpersContainer;
        }

        public FinishActivityAction(final ParcelReader reader) {
            super(reader);
            // Must read in the order writeToParcel writes: base state first, then the container.
            _inputHelpersContainer = (UserInputHelpersContainer) reader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(final ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeMibetroParcelable(_inputHelpersContainer);
        }

        @Override
        public void onAction(MibetroUiContext uiContext) {
            // With a container (wizard launch), control goes back to it; otherwise the activity
            // finishes with an OK result.
            if (_inputHelpersContainer != null) {
                _inputHelpersContainer.handleResult(uiContext);
            } else {
                uiContext.finishWithOk();
            }
        }
    }
}
