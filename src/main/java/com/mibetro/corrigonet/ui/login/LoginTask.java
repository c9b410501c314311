/*
 * Logs in with the given credentials on a background task and, after success, leads the user
 * through a chain of parcelable actions. HandleLanguageLocaleIssues compares the app language with
 * the server-side user and instance languages. HandleFormatLocaleIssues does the same for the
 * format locale, and ApplyLanguageAndFormatLocaleChanges stores any new ids, sends user-side
 * changes to the server and logs in again from scratch. When nothing differs, the chain ends in
 * HandleUserInputRequestsAction, which starts the email and password helpers the login result
 * asked for. Each link writes the credentials and that final action into its own parcel, and
 * dialogs pause the chain for user choices. A failed login logs the client out and shows a
 * reinstall prompt, a user agreements dialog or the failure message.
 */
package com.mibetro.corrigonet.ui.login;

import com.mibetro.common.jcservice.Credentials;
import com.mibetro.common.jcservice.LoginParams;
import com.mibetro.common.jcservice.RequestsSequence;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.asynctask.SimpleAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.dialogs.DialogButton;
import com.mibetro.common.ui.dialogs.OkCancelDialog;
import com.mibetro.common.ui.dialogs.OkDialog;
import com.mibetro.common.ui.dialogs.PersistentAlertDialog;
import com.mibetro.common.ui.helpers.StartExternalActivityHelper;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.jcservice.LoginFailureException;
import com.mibetro.corrigonet.jcservice.LoginLocaleData;
import com.mibetro.corrigonet.jcservice.LoginManagementResult;
import com.mibetro.corrigonet.locale.MibetroLocaleRegistry;
import com.mibetro.corrigonet.locale.OverrideLocaleHelper;
import com.mibetro.corrigonet.preferences.PrefManager;
import com.mibetro.corrigonet.push.FcmInstanceIdManager;
import com.mibetro.corrigonet.ui.settings.UpdateUserSettingsMessage;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Runs the login off the UI thread in makeBackgroundJob, then reacts in handleResult or
 * handleException on the LoginUiContext; after a locale change the same type runs again with only
 * the credentials.
 */
public class LoginTask extends MibetroAsyncTask<LoginUiContext, LoginManagementResult> {
    /**
     * Kept after the login so every later locale step can pass it on and start a fresh LoginTask
     * with it.
     */
    private final Credentials _credentials;
    /**
     * Null means no extra login parameters are sent; any non-null list, even an empty one, is sent
     * as UserAgreementsLoginParams.
     */
    private final List<UserAgreement> _userAgreements;

    /**
     * Used for a plain login and for the re-login after locale changes, where no agreements go
     * with the request.
     */
    public LoginTask(Credentials credentials) {
        this(credentials, null);
    }

    /**
     * Takes the agreements being answered, which makeBackgroundJob adds to the login parameters.
     */
    public LoginTask(Credentials credentials, List<UserAgreement> userAgreements) {
        super(R.string.la_login_with_server);

        _credentials = credentials;
        _userAgreements = userAgreements;
    }

    /**
     * Builds the optional login parameters, logs in through the context and only then sends the
     * push token update, so a login that throws never sends it.
     */
    public LoginManagementResult makeBackgroundJob() throws Exception {
        final List<LoginParams> loginParams = new ArrayList<>();
        if (_userAgreements != null) {
            loginParams.add(new UserAgreementsLoginParams(_userAgreements));
        }

        final LoginManagementResult result = getContext().login(_credentials, loginParams, this);
        FcmInstanceIdManager.sendUpdatePushTokenMessage(getContext());
        return result;
    }

    public void handleResult(LoginManagementResult result, LoginUiContext context) {
        getContext().getSession();

        // The login result's input requests are wrapped at the end of the locale chain, so they
        // run only after every language and format question is settled, or are dropped when a
        // locale change starts a fresh login with its own result.
        UserInputHelpersContainer.initUserDataAndContinue(context, new HandleLanguageLocaleIssues(_credentials, new HandleUserInputRequestsAction(result)));
    }

    @Override
    public void handleException(Exception e, LoginUiContext ctx) {
        // Any exception, login failure or not, leaves the client logged out before a message is
        // chosen.
        Timber.e(e, "Exception during login. Mark client as not logged in.");
        ctx.getMibetroContext().logout();
        if (e instanceof LoginFailureException) {
            final LoginFailureException loginException = ((LoginFailureException) e);
            // A reinstall request is checked before the agreements case; the OK button opens this
            // app's store page.
            if (loginException.isReinstallNeeded()) {
                final OkDialog okDialog =
                    new OkCancelDialog<>(R.string.msg_reinstall_needed, new OpenMarketAction());
                okDialog.setOkName(R.string.la_reinstall);
                ctx.showDialog(okDialog);
                return;
            } else if (loginException.isUserAgreementsRequired()) {
                // The dialog gets the same credentials together with the agreements carried by the
                // exception.
                final UserAgreementsDialog dialog = new UserAgreementsDialog(_credentials, loginException.getUserAgreements());
                ctx.showDialog(dialog);
                return;
            }
            // Other login failures show the exception's own GUI message; exceptions of any other
            // type fall to the base task's handling.
            ctx.error(loginException.getGuiMessage());
        } else {
            super.handleException(e, ctx);
        }
    }

    /**
     * Action behind the reinstall dialog's OK button; it stores no fields, so its parcel holds
     * only the base state.
     */
    public static class OpenMarketAction extends SimpleActivityAction<MibetroUiContext> {
        public OpenMarketAction() {
        }

        private OpenMarketAction(ParcelReader reader) {
            super(reader);
        }

        @Override
        public void onAction(MibetroUiContext ctx) {
            // The package name is read from the wrapped context at click time, so the store page
            // shown is always that of the running app.
            StartExternalActivityHelper.showAppInPlayStore(ctx, ctx.getWrappedContext().getPackageName());
        }
    }

    /**
     * Holds the follow-up input steps from a login result in a parcelable container so they last
     * until the locale chain reaches them.
     */
    public static class HandleUserInputRequestsAction extends SimpleActivityAction<LoginUiContext> {
        private final UserInputHelpersContainer _container;

        /**
         * The email helper is added before the password helper, so that is their order in the
         * container; a forced change and an expired password together still yield one password
         * helper.
         */
        public HandleUserInputRequestsAction(LoginManagementResult result) {
            _container = new UserInputHelpersContainer();

            if (result.isEmailAddressRequested()) {
                _container.addHelper(new AddEmailAddressHelper());
            }
            if (result.isPasswordChangeForced() || result.isPasswordExpired()) {
                _container.addHelper(new ChangePasswordHelper());
            }
        }

        /**
         * Must read in the same order writeToParcel writes: base state, then the container.
         */
        public HandleUserInputRequestsAction(ParcelReader reader) {
            super(reader);
            _container = reader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter out) {
            super.writeToParcel(out);
            out.writeMibetroParcelable(_container);
        }

        @Override
        public void onAction(LoginUiContext ctx) {
            // Starts the next pending helper; when the result asked for neither email nor a
            // password change the container holds no helpers.
            _container.startNext(ctx);
        }
    }

    /**
     * An id of 0 means no new value was chosen, so it never counts as a change. For example
     * currentId 5 with newId 7 gives true, 5 with 5 gives false, and 5 with 0 gives false.
     */
    private static boolean isLocaleIdChanged(int currentId, int newId) {
        return newId != 0 && currentId != newId;
    }

    /**
     * Last step of the locale chain: compares the chosen language and format ids with both the app
     * preferences and the server-side user settings, then either restarts the login under the new
     * settings or moves on to the user input requests.
     */
    public static class ApplyLanguageAndFormatLocaleChanges extends SimpleActivityAction<LoginUiContext> {
        private final Credentials _credentials;
        private final int _newLanguageLocaleId;
        private final int _newFormatLocaleId;
        private final HandleUserInputRequestsAction _userInputRequestsAction;

        /**
         * newLanguageLocaleId may be 0, which HandleLanguageLocaleIssues passes when app and user
         * languages already match.
         */
        public ApplyLanguageAndFormatLocaleChanges(Credentials credentials,
                                                   int newLanguageLocaleId,
                                                   int newFormatLocaleId,
                                                   HandleUserInputRequestsAction userInputRequestsAction) {
            _credentials = credentials;
            _newLanguageLocaleId = newLanguageLocaleId;
            _newFormatLocaleId = newFormatLocaleId;
            _userInputRequestsAction = userInputRequestsAction;
        }

        /**
         * Field order here must match writeToParcel exactly, or the ids and actions would be read
         * into the wrong fields.
         */
        public ApplyLanguageAndFormatLocaleChanges(ParcelReader reader) {
            super(reader);
            _credentials = reader.readMibetroParcelable();
            _newLanguageLocaleId = reader.readInt();
            _newFormatLocaleId = reader.readInt();
            _userInputRequestsAction = reader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter out) {
            super.writeToParcel(out);
            out.writeMibetroParcelable(_credentials);
            out.writeInt(_newLanguageLocaleId);
            out.writeInt(_newFormatLocaleId);
            out.writeMibetroParcelable(_userInputRequestsAction);
        }

        @Override
        public void onAction(LoginUiContext ctx) {
            final MibetroContext mibetroContext = ctx.getMibetroContext();
            final PrefManager prefManager = mibetroContext.getPrefManager();
            final LoginLocaleData loginLocaleData = mibetroContext.getSession().getLoginLocaleData();

            final int appLanguageLocaleId = prefManager.getLanguageLocaleId();
            final int appFormatLocaleId = prefManager.getFormatLocaleId();
            final int userLanguageLocaleId = loginLocaleData.getUserLanguageLocaleId();
            final int userFormatLocaleId = loginLocaleData.getUserFormatLocaleId();

            // App flags compare against stored preferences, user flags against what the server
            // reported at login. With app language 5, user language 7 and a chosen 7, only
            // isNewAppLanguageLocale is true.
            final boolean isNewAppLanguageLocale = isLocaleIdChanged(appLanguageLocaleId, _newLanguageLocaleId);
            final boolean isNewAppFormatLocale = isLocaleIdChanged(appFormatLocaleId, _newFormatLocaleId);
            final boolean isNewUserLanguageLocale = isLocaleIdChanged(userLanguageLocaleId, _newLanguageLocaleId);
            final boolean isNewUserFormatLocale = isLocaleIdChanged(userFormatLocaleId, _newFormatLocaleId);

            // Only a language change overrides the activity's locale; a format change alone just
            // stores the preference.
            if (isNewAppLanguageLocale) {
                prefManager.setLanguageLocaleId(_newLanguageLocaleId);
                OverrideLocaleHelper.overrideLocale(ctx.getMibetroActivity());
            }
            if (isNewAppFormatLocale) {
                prefManager.setFormatLocaleId(_newFormatLocaleId);
            }

            // Any change, local or server-side, forces a new session; the task kind is SAVE when
            // user settings must go to the server and LOAD otherwise.
            if (isNewAppLanguageLocale || isNewAppFormatLocale ||
                isNewUserLanguageLocale || isNewUserFormatLocale) {
                ctx.executeTask(new SimpleAsyncTask(isNewUserLanguageLocale || isNewUserFormatLocale ? AsyncTaskKind.SAVE : AsyncTaskKind.LOAD) {
                    @Override
                    public void makeBackgroundJobImpl() throws Exception {
                        // Only the changed user fields are set on the message, so an unchanged
                        // language or format is left out of the update.
                        if (isNewUserLanguageLocale || isNewUserFormatLocale) {
                            final UpdateUserSettingsMessage.Builder builder = new UpdateUserSettingsMessage.Builder();
                            if (isNewUserLanguageLocale) {
                                builder.setUserLangId(_newLanguageLocaleId);
                            }
                            if (isNewUserFormatLocale) {
                                builder.setUserLocaleId(_newFormatLocaleId);
                            }

                            final UpdateUserSettingsMessage updateUserSettingsMessage = builder.build();

                            getContext().getClient().sendMessage(updateUserSettingsMessage, RequestsSequence.OnlineMessages);
                        }

                        // Logout comes after the settings message is sent. In the example above
                        // (app 5, user 7, chosen 7) nothing is sent, and the database is reset
                        // because an app preference changed.
                        getContext().logout();

                        // The local database is reset only when app preferences changed; a change
                        // on the server side alone keeps it.
                        if (isNewAppLanguageLocale || isNewAppFormatLocale) {
                            getContext().resetDatabase();
                        }
                    }

                    @Override
                    public void handleResult(MibetroUiContext ctx) {
                        // Logs in again with only the credentials, which runs the whole chain
                        // against the new settings; if nothing differs then, it ends in that
                        // login's input requests.
                        ctx.executeTask(new LoginTask(_credentials));
                    }

                    @Override
                    public void handleException(Exception e, MibetroUiContext ctx) {
                        // The extra logout covers failures thrown before the background job
                        // reached its own logout, such as a failed settings message.
                        super.handleException(e, ctx);
                        ctx.getMibetroContext().logout();
                    }
                });
            } else {
                // Nothing differs, so the input requests of this login's result run now.
                _userInputRequestsAction.onAction(ctx);
            }
        }
    }

    /**
     * Persistent dialog shown when the app language is in use but differs from a supported
     * server-side user language; the user picks which of the two to keep.
     */
    public static class SelectLanguageLocaleDialog extends PersistentAlertDialog<LoginUiContext> {
        private final Credentials _credentials;
        private final int _appLanguageLocaleId;
        private final int _userLanguageLocaleId;
        private final String _appLanguageLocaleName;
        private final String _userLanguageLocaleName;
        private final HandleUserInputRequestsAction _userInputRequestsAction;

        public SelectLanguageLocaleDialog(Credentials credentials,
                                          int appLanguageLocaleId,
                                          int userLanguageLocaleId,
                                          String appLanguageLocaleName,
                                          String userLanguageLocaleName,
                                          HandleUserInputRequestsAction userInputRequestsAction) {
            // The message takes the user (server) language name first and the app (client) name
            // second.
            super(LS.fromResId(R.string.msg_server_client_diff_language, userLanguageLocaleName, appLanguageLocaleName));

            _credentials = credentials;
            _appLanguageLocaleId = appLanguageLocaleId;
            _userLanguageLocaleId = userLanguageLocaleId;
            _appLanguageLocaleName = appLanguageLocaleName;
            _userLanguageLocaleName = userLanguageLocaleName;
            _userInputRequestsAction = userInputRequestsAction;
        }

        /**
         * Reads fields in the exact order writeToParcel writes them.
         */
        public SelectLanguageLocaleDialog(ParcelReader reader) {
            super(reader);

            _credentials = reader.readMibetroParcelable();
            _appLanguageLocaleId = reader.readInt();
            _userLanguageLocaleId = reader.readInt();
            _appLanguageLocaleName = reader.readString();
            _userLanguageLocaleName = reader.readString();
            _userInputRequestsAction = reader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter out) {
            super.writeToParcel(out);
            out.writeMibetroParcelable(_credentials);
            out.writeInt(_appLanguageLocaleId);
            out.writeInt(_userLanguageLocaleId);
            out.writeString(_appLanguageLocaleName);
            out.writeString(_userLanguageLocaleName);
            out.writeMibetroParcelable(_userInputRequestsAction);
        }

        @Override
        public void createDialogButtons(List<DialogButton<? super LoginUiContext>> list) {
            // Both buttons go on to the format check and differ only in the language id passed:
            // the user's here, the app's on the second button.
            list.add(new DialogButton<>(LS.fromResId(R.string.msg_server_client_diff_use_server_language, _userLanguageLocaleName),
                new DialogButton.OnDialogButtonClickListener<LoginUiContext>() {
                    public void onClick(LoginUiContext ctx) {
                        createHandleFormatLocaleIssues(_userLanguageLocaleId).onAction(ctx);
                    }
                }));

            list.add(new DialogButton<>(LS.fromResId(R.string.msg_server_client_diff_use_client_language, _appLanguageLocaleName),
                    new DialogButton.OnDialogButtonClickListener<LoginUiContext>() {
                        public void onClick(LoginUiContext ctx) {
                            createHandleFormatLocaleIssues(_appLanguageLocaleId).onAction(ctx);
                        }
                    }));
        }

        /**
         * Each choice carries the credentials and the input-request action forward unchanged.
         */
        private HandleFormatLocaleIssues createHandleFormatLocaleIssues(int newLanguageLocaleId) {
            return new HandleFormatLocaleIssues(_credentials, newLanguageLocaleId, _userInputRequestsAction);
        }
    }

    /**
     * This {@link SimpleActivityAction} checks if format locale issues are present and handles them (if any).
     */
    public static class HandleFormatLocaleIssues extends SimpleActivityAction<LoginUiContext> {
        private final Credentials _credentials;
        private final int _newLanguageLocaleId;
        private final HandleUserInputRequestsAction _userInputRequestsAction;

        public HandleFormatLocaleIssues(Credentials credentials,
                                        int newLanguageLocaleId,
                                        HandleUserInputRequestsAction userInputRequestsAction) {
            _credentials = credentials;
            _newLanguageLocaleId = newLanguageLocaleId;
            _userInputRequestsAction = userInputRequestsAction;
        }

        /**
         * Reads fields in the exact order writeToParcel writes them.
         */
        public HandleFormatLocaleIssues(ParcelReader reader) {
            super(reader);

            _credentials = reader.readMibetroParcelable();
            _newLanguageLocaleId = reader.readInt();
            _userInputRequestsAction = reader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter out) {
            super.writeToParcel(out);
            out.writeMibetroParcelable(_credentials);
            out.writeInt(_newLanguageLocaleId);
            out.writeMibetroParcelable(_userInputRequestsAction);
        }

        /**
         * Checks only whether the server-side user format locale is supported; whether it differs
         * from the app format is left to ApplyLanguageAndFormatLocaleChanges.
         */
        @Override
        public void onAction(LoginUiContext ctx) {
            final MibetroContext mibetroContext = ctx.getMibetroContext();
            final PrefManager prefManager = mibetroContext.getPrefManager();
            final LoginLocaleData loginLocaleData = mibetroContext.getSession().getLoginLocaleData();

            final MibetroLocaleRegistry localeRegistry = MibetroLocaleRegistry.getInstance();
            final int appFormatLocaleId = prefManager.getFormatLocaleId();
            final int userFormatLocaleId = loginLocaleData.getUserFormatLocaleId();
            final boolean isAppFormatLocaleSupported = localeRegistry.isFormatLocaleSupported(appFormatLocaleId);

            // Unsupported user format: fall back to the app format when that is supported, else to
            // en-US, and show an OK dialog whose OK applies the fallback.
            if (!localeRegistry.isFormatLocaleSupported(userFormatLocaleId)) {
                final String userFormatLocaleName = localeRegistry.getFormatLocaleNameOrTag(loginLocaleData.getUserFormatLocaleName(), userFormatLocaleId);
                final int fallbackId;
                final String fallbackName;

                if (isAppFormatLocaleSupported) {
                    fallbackId = appFormatLocaleId;
                    fallbackName = localeRegistry.getFormatLocaleNameOrTag(loginLocaleData.getAppFormatLocaleName(), fallbackId);
                } else {
                    // en-US locale id
                    fallbackId = 1033;
                    fallbackName = localeRegistry.getFormatLocaleNameOrTag(loginLocaleData.getEnUsFormatLocaleName(), fallbackId);
                }

                // The message depends on whether the registry knows the user id at all; both
                // variants take the user format name, then the fallback name.
                final LS dialogTitle = localeRegistry.isFormatLocaleKnown(userFormatLocaleId) ?
                                           LS.fromResId(R.string.msg_server_client_diff_known_format_locale, userFormatLocaleName, fallbackName) :
                                           LS.fromResId(R.string.msg_server_client_diff_unknown_format_locale, userFormatLocaleName, fallbackName);

                ctx.showDialog(new OkDialog<>(dialogTitle, createApplyLanguageAndFormatLocaleChanges(fallbackId)));
            } else {
                // A supported user format is applied without a dialog, even when it already equals
                // the app format, in which case the next step finds no app format change.
                createApplyLanguageAndFormatLocaleChanges(userFormatLocaleId).onAction(ctx);
            }
        }

        /**
         * Joins the language id settled in the earlier step with the format id chosen here.
         */
        private ApplyLanguageAndFormatLocaleChanges createApplyLanguageAndFormatLocaleChanges(int newFormatLocaleId) {
            return new ApplyLanguageAndFormatLocaleChanges(_credentials, _newLanguageLocaleId, newFormatLocaleId, _userInputRequestsAction);
        }
    }

    /**
     * This {@link SimpleActivityAction} checks if language locale issues are present and handles them (if any).
     */
    public static class HandleLanguageLocaleIssues extends SimpleActivityAction<LoginUiContext> {
        private final Credentials _credentials;
        private final HandleUserInputRequestsAction _userInputRequestsAction;

        public HandleLanguageLocaleIssues(Credentials credentials,
                                          HandleUserInputRequestsAction userInputRequestsAction) {
            _credentials = credentials;
            _userInputRequestsAction = userInputRequestsAction;
        }

        /**
         * Reads fields in the exact order writeToParcel writes them.
         */
        public HandleLanguageLocaleIssues(ParcelReader reader) {
            super(reader);

            _credentials = reader.readMibetroParcelable();
            _userInputRequestsAction = reader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter out) {
            super.writeToParcel(out);
            out.writeMibetroParcelable(_credentials);
            out.writeMibetroParcelable(_userInputRequestsAction);
        }

        @Override
        public void onAction(LoginUiContext ctx) {
            final MibetroContext mibetroContext = ctx.getMibetroContext();
            final PrefManager prefManager = mibetroContext.getPrefManager();
            final LoginLocaleData loginLocaleData = mibetroContext.getSession().getLoginLocaleData();
            final MibetroLocaleRegistry localeRegistry = MibetroLocaleRegistry.getInstance();

            final int appLanguageLocaleId = prefManager.getLanguageLocaleId();
            final int userLanguageLocaleId = loginLocaleData.getUserLanguageLocaleId();
            final int instanceLanguageLocaleId = loginLocaleData.getInstanceLanguageLocaleId();

            // All names are resolved before branching because different dialog branches need
            // different pairs of them.
            final String appLanguageLocaleName = localeRegistry.getLanguageLocaleNameOrTag(loginLocaleData.getAppLanguageLocaleName(), appLanguageLocaleId);
            final String userLanguageLocaleName = localeRegistry.getLanguageLocaleNameOrTag(loginLocaleData.getUserLanguageLocaleName(), userLanguageLocaleId);
            final String instanceLanguageLocaleName = localeRegistry.getLanguageLocaleNameOrTag(loginLocaleData.getInstanceLanguageLocaleName(), instanceLanguageLocaleId);
            // 1033 is the en-US locale id
            final String enUsLanguageLocaleName = localeRegistry.getLanguageLocaleNameOrTag(loginLocaleData.getEnUsLanguageLocaleName(), 1033);

            final boolean isUserLanguageLocaleSupported = localeRegistry.isLanguageLocaleSupported(userLanguageLocaleId);
            final boolean isInstanceLanguageLocaleSupported = localeRegistry.isLanguageLocaleSupported(instanceLanguageLocaleId);

            // When app and user languages differ, the branch depends on whether the login data
            // marks the app language as in use and on which of user, instance or en-US language
            // the registry supports.
            if (appLanguageLocaleId != userLanguageLocaleId) {
                // App language in use: offer a choice when the user language is supported, else
                // only inform and keep the app language. Not in use: switch to the first supported
                // of user language, instance language, then en-US, whose name fills the third slot
                // of the same message as the instance case.
                if (loginLocaleData.isAppLanguageLocaleInUse()) {
                    if (isUserLanguageLocaleSupported) {
                        // Dialog #1
                        ctx.showDialog(new SelectLanguageLocaleDialog(_credentials, appLanguageLocaleId, userLanguageLocaleId, appLanguageLocaleName, userLanguageLocaleName, _userInputRequestsAction));
                    } else {
                        // Dialog #2
                        ctx.showDialog(new OkDialog<>(LS.fromResId(R.string.msg_server_client_diff_unsupported_language,
                                                                   userLanguageLocaleName,
                                                                   appLanguageLocaleName),
                                                      createHandleFormatLocaleIssues(appLanguageLocaleId)));
                    }
                } else if (isUserLanguageLocaleSupported) {
                    // Dialog #3
                    ctx.showDialog(new OkDialog<>(LS.fromResId(R.string.msg_user_insert_language_supported, appLanguageLocaleName, userLanguageLocaleName), createHandleFormatLocaleIssues(userLanguageLocaleId)));
                } else if (isInstanceLanguageLocaleSupported) {
                    // Dialog #4
                    ctx.showDialog(new OkDialog<>(LS.fromResId(R.string.msg_user_insert_language_instance_supported, appLanguageLocaleName, userLanguageLocaleName, instanceLanguageLocaleName), createHandleFormatLocaleIssues(instanceLanguageLocaleId)));
                } else {
                    // Dialog #5
                    ctx.showDialog(new OkDialog<>(LS.fromResId(R.string.msg_user_insert_language_instance_supported, appLanguageLocaleName, userLanguageLocaleName, enUsLanguageLocaleName), createHandleFormatLocaleIssues(1033)));
                }
            } else {
                // Languages already match; 0 tells ApplyLanguageAndFormatLocaleChanges that no
                // language change is needed.
                createHandleFormatLocaleIssues(0).onAction(ctx);
            }
        }

        private HandleFormatLocaleIssues createHandleFormatLocaleIssues(int languageLocaleId) {
            return new HandleFormatLocaleIssues(_credentials, languageLocaleId, _userInputRequestsAction);
        }
    }
}
