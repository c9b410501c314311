/*
 * Screen that asks the server to reset a user's password for a company. show() passes username,
 * company and a pre-login flag as intent extras, DataHolder.createDataHolder turns them into the
 * UIDataHolder, and onFillUI copies that into the two text fields. save() either reuses the entry
 * point URL from the last stored credentials when the company matches, or runs
 * DiscoverNocOnResetPasswordTask, whose region handler builds the same RequestResetPasswordAction.
 * That action gets a StandaloneClient for the URL and runs RequestResetPasswordTask, whose result
 * opens an OkDialog carrying FinishActivityAction, which logs out if logged in and navigates to
 * login.
 */
package com.mibetro.corrigonet.ui.login;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.mibetro.common.jcservice.Credentials;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.Notification;
import com.mibetro.common.ui.NotificationListView;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.controls.TextInputLayout;
import com.mibetro.common.ui.core.ActivityWithDataHolder;
import com.mibetro.common.ui.core.BaseActivity;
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
import com.mibetro.corrigonet.jcservice.LoginFailureException;
import com.mibetro.corrigonet.jcservice.Server;
import com.mibetro.corrigonet.jcservice.StandaloneClient;
import com.mibetro.enterprise.R;

@SuppressWarnings("unused")
public class ResetPasswordActivity extends ActivityWithDataHolder<ResetPasswordActivity.UIDataHolder, ResetPasswordActivity.DataHolder, ResetPasswordActivity.DataSource>
{
    /**
     * Extra keys are shared by show(), which writes them, and by DataHolder.createDataHolder and
     * isPreLoginActivity, which read them; renaming one side silently drops the prefill.
     */
    private static final String INTENT_USERNAME = "username";
    private static final String INTENT_COMPANY = "company";
    /**
     * Read on every call of isPreLoginActivity, so the value always reflects the launching intent.
     */
    private static final String INTENT_IS_PRE_LOGIN = "isPreLogin";

    /**
     * Any argument may be null: the intent carries it as is, and the fields simply start empty.
     */
    public static void show(BaseActivity activity, String username, String company, boolean isPreLogin)
    {
        Intent intent = new Intent(activity, ResetPasswordActivity.class);
        intent.putExtra(INTENT_USERNAME, username);
        intent.putExtra(INTENT_COMPANY, company);
        intent.putExtra(INTENT_IS_PRE_LOGIN, isPreLogin);
        activity.startActivity(intent);
    }

    private RelativeLayout _container;
    private TextInputLayout _usernameFieldLayout;
    private TextInputLayout _companyFieldLayout;
    private Button _resetPasswordButton;
    private NotificationListView _notificationListView;

    public ResetPasswordActivity()
    {
    }

    @Override
    public boolean shouldWarnBeforeBack()
    {
        // Leaving the screen never prompts, since the fields hold nothing worth keeping.
        return false;
    }

    @Override
    public boolean isPreLoginActivity()
    {
        // When the extra is absent the activity is treated as a normal, post-login screen.
        return getIntent().getBooleanExtra(INTENT_IS_PRE_LOGIN, false);
    }

    @Override
    public DataSource createDataSource(Intent intent)
    {
        return new DataSource();
    }

    @Override
    public StaticTitleProvider getTitleProvider()
    {
        return StaticTitleProvider.fromResId(2131821485);
    }

    @Override
    public void createUI()
    {
        setContentView(R.layout.reset_password);

        // These view fields are used by onFillUI, fillDataHolderImpl and the validation methods,
        // so createUI has to run before any of them.
        _container = (RelativeLayout)findViewById(R.id.reset_password_container);

        _usernameFieldLayout = (TextInputLayout)findViewById(R.id.reset_password_username_field_layout);
        _companyFieldLayout = (TextInputLayout)findViewById(R.id.reset_password_company_field_layout);
        _resetPasswordButton = (Button)findViewById(R.id.reset_password_reset_password_button);
        _notificationListView = (NotificationListView)findViewById(R.id.reset_password_notification_view);

        _usernameFieldLayout.setHint(2131821456);
        _companyFieldLayout.setHint(2131821454);

        _usernameFieldLayout.setRequiredBehaviorEnabled(true);
        _companyFieldLayout.setRequiredBehaviorEnabled(true);
    }

    @Override
    public boolean fillValidationUi(UIDataHolder uiDataHolder)
    {
        boolean res;

        hideKeyboard();

        res = ValidationMessageBuilder.checkInputLayoutValid(_usernameFieldLayout, getStringFromResId(2131821305), StringTools.isEmpty(uiDataHolder.getUsername()));
        // `&=` always evaluates the right-hand call, so the company field is marked even when the
        // username check already failed, and the result is true only if both pass.
        res &= ValidationMessageBuilder.checkInputLayoutValid(_companyFieldLayout, getStringFromResId(2131821305), StringTools.isEmpty(uiDataHolder.getCompany()));

        return res;
    }

    @Override
    public void onFillUI(DataHolder dataHolder, UIDataHolder uiDataHolder)
    {
        super.onFillUI(dataHolder, uiDataHolder);

        _container.setVisibility(View.VISIBLE);
        _notificationListView.setVisibility(View.VISIBLE);

        // The instruction text is set again on every fill, so repeated fills do not add extra
        // entries.
        _notificationListView.setInstructionNotifications(new Notification(LS.fromResId(2131821504)));

        _usernameFieldLayout.setText(uiDataHolder.getUsername());
        _companyFieldLayout.setText(uiDataHolder.getCompany());

        // setOnClickListener replaces any earlier listener, so filling the UI again does not
        // attach a second submit handler.
        _resetPasswordButton.setOnClickListener(getSubmitClickListener());
    }

    @Override
    public void fillDataHolderImpl(UIDataHolder uiDataHolder)
    {
        // Copies the current field text back into the holder; save() and both validation methods
        // read these values, not the views.
        uiDataHolder.setUsername(_usernameFieldLayout.getStringValue());
        uiDataHolder.setCompany(_companyFieldLayout.getStringValue());
    }

    @Override
    public void fillValidationMessageBuilder(UIDataHolder uiDataHolder, ValidationMessageBuilder mb)
    {
        super.fillValidationMessageBuilder(uiDataHolder, mb);
        // One warning covers both fields: it is added once when either the username or the company
        // is empty.
        if (StringTools.isEmpty(uiDataHolder.getUsername()) || StringTools.isEmpty(uiDataHolder.getCompany()))
            mb.addWarning(2131820795);
    }

    @Override
    public boolean shouldShowSaveMenuItem(DataHolder dataHolder)
    {
        // With the menu item hidden, the reset button is the only way to submit.
        return false;
    }

    @Override
    public void save(UIDataHolder uiDataHolder)
    {
        // May return null when no credentials were stored, which the check below handles.
        Credentials credentials = getMibetroContext().tryRestoreLastCredentialsFromPrefs();

        // Reuse the last known entry point for the same company, otherwise discover it first
        if (credentials == null ||
            StringTools.isEmpty(credentials.getEntryPointUrl()) ||
            !credentials.getCompany().equals(uiDataHolder.getCompany()))
        {
            // The company check uses String.equals, so a stored "Acme" against a typed "acme"
            // still goes through discovery.
            executeTask(new DiscoverNocOnResetPasswordTask(getUiDataHolder().getCompany(), getUiDataHolder().getUsername()));
        }
        else
        {
            // onAction runs directly here, with no parcel round-trip, because the activity is
            // already at hand.
            new RequestResetPasswordAction(credentials.getEntryPointUrl(), uiDataHolder.getCompany(), uiDataHolder.getUsername()).onAction(this);
        }
    }

    @Override
    public void onShowOrUpdateProgress()
    {
        super.onShowOrUpdateProgress();
        // The button stays disabled while progress is shown and hideProgress turns it back on, so
        // a second request cannot be started while progress is displayed.
        _resetPasswordButton.setEnabled(false);
    }

    @Override
    public void hideProgress()
    {
        super.hideProgress();
        _resetPasswordButton.setEnabled(true);
    }

    // TASKS

    public static class DiscoverNocOnResetPasswordTask extends BaseDiscoverNocTask<ResetPasswordActivity>
    {
        /**
         * The base task only receives the company, so the username is kept here for the action
         * built after discovery.
         */
        private final String _userName;

        public DiscoverNocOnResetPasswordTask(String company, String userName)
        {
            super(company);
            _userName = userName;
        }

        @Override
        public ParcelableActivityAction<ResetPasswordActivity> getSelectRegionHandler(Server server, String company)
        {
            // The discovered server's entry point URL takes the place of the stored one used by
            // the direct path in save().
            return new RequestResetPasswordAction(
                server.getEntryPointUrl(),
                company,
                _userName);
        }
    }

    public static class RequestResetPasswordAction extends SimpleActivityAction<ResetPasswordActivity>
    {
        private final String _serverUrl;
        private final String _companyName;
        private final String _userName;

        public RequestResetPasswordAction(String serverUrl, String companyName, String userName)
        {
            _serverUrl = serverUrl;
            _companyName = companyName;
            _userName = userName;
        }

        /**
         * Reads server URL, company and username in the same order writeToParcel writes them;
         * changing either order corrupts a restored action.
         */
        public RequestResetPasswordAction(ParcelReader src)
        {
            super(src);
            _serverUrl = src.readString();
            _companyName = src.readString();
            _userName = src.readString();
        }

        @Override
        public void writeToParcel(ParcelWriter dest)
        {
            super.writeToParcel(dest);
            dest.writeString(_serverUrl);
            dest.writeString(_companyName);
            dest.writeString(_userName);
        }

        @Override
        public void onAction(ResetPasswordActivity resetPasswordActivity)
        {
            MibetroContext ctx = resetPasswordActivity.getMibetroContext();

            // The client comes from the context for this exact URL, so discovery and the
            // stored-credentials path both end up here.
            StandaloneClient client = ctx.getStandaloneClientInstance(_serverUrl);

            resetPasswordActivity.executeTask(new RequestResetPasswordTask(client, _companyName, _userName));
        }
    }

    public static class RequestResetPasswordTask extends MibetroAsyncTask<ResetPasswordActivity, ResetPasswordResult>
    {
        private final StandaloneClient _client;
        private final String _companyName;
        private final String _username;

        public RequestResetPasswordTask(StandaloneClient client, String companyName, String username)
        {
            super(AsyncTaskKind.LOAD);

            _client = client;
            _companyName = companyName;
            _username = username;
        }

        @Override
        public ResetPasswordResult makeBackgroundJob() throws Exception
        {
            try
            {
                _client.requestResetPassword(_companyName, _username);
            }
            catch (LoginFailureException e)
            {
                // Only NormalLoginDisabled becomes a normal result; any other
                // LoginFailureException is rethrown and reaches handleException.
                if (e.getXlrCode() == LoginFailureException.XlrCode.NormalLoginDisabled)
                    return ResetPasswordResult.NORMAL_LOGIN_DISABLED;
                else
                    throw e;
            }

            // Reached only when requestResetPassword returned without throwing.
            return ResetPasswordResult.RESET_PASSWORD_REQUESTED;
        }

        @Override
        public void handleResult(ResetPasswordResult result, ResetPasswordActivity resetPasswordActivity)
        {
            // Both results show a dialog with FinishActivityAction, so the user is taken back to
            // login either way.
            resetPasswordActivity.showDialog(new OkDialog(getResetPasswordResultText(result), new FinishActivityAction()));
        }

        private LS getResetPasswordResultText(ResetPasswordResult result)
        {
            // default covers RESET_PASSWORD_REQUESTED and UNKNOWN; makeBackgroundJob never returns
            // UNKNOWN, so only the first really lands here.
            switch (result)
            {
                case NORMAL_LOGIN_DISABLED:
                    return LS.fromResId(2131821507);

                default:
                    return LS.fromResId(2131821505);
            }
        }

        @Override
        public void handleException(Exception e, ResetPasswordActivity context)
        {
            // Login failures are shown with their own GUI message through error(); every other
            // exception goes to the base handling.
            if (e instanceof LoginFailureException)
            {
                LoginFailureException lfe = (LoginFailureException)e;
                context.error(lfe.getGuiMessage());
            }
            else
                super.handleException(e, context);
        }
    }

    /**
     * Typed on MibetroUiContext so it can run from any Mibetro screen, not only this activity.
     * Parcel constructor and default constructor both carry no state.
     */
    public static class FinishActivityAction extends SimpleActivityAction<MibetroUiContext>
    {
        public FinishActivityAction()
        {
        }

        public FinishActivityAction(ParcelReader src)
        {
            super(src);
        }

        @Override
        public void onAction(MibetroUiContext ctx)
        {
            MibetroContext cctx = ctx.getMibetroContext();

            // Logout runs only when a session exists; navigation to login happens in both cases.
            if (cctx.isLoggedIn())
                cctx.logout();
            cctx.getLifeCycleActivitiesHelper().navigateToLogin(ctx);
        }
    }

    // DATA SOURCE & DATA HOLDER

    public static class DataSource extends EmptyDataSource<ResetPasswordActivity.DataHolder>
    {
        public DataSource()
        {
        }

        public DataSource(ParcelReader src)
        {
            super(src);
        }

        /**
         * Nothing is loaded for this screen, so the data holder is always empty and all editable
         * state lives in UIDataHolder.
         */
        @Override
        public ResetPasswordActivity.DataHolder createEmptyDataHolder()
        {
            return new ResetPasswordActivity.DataHolder();
        }
    }

    public static class DataHolder extends AbstractDataHolder implements IEditDataHolder<ResetPasswordActivity.UIDataHolder>
    {
        public DataHolder()
        {
        }

        public DataHolder(DataHolder other)
        {
            super(other);
        }

        @Override
        public ResetPasswordActivity.UIDataHolder createDataHolder(MibetroContext ctx, Intent intent)
        {
            // Either extra may be missing, giving null values that the fields show as empty.
            String username = intent.getStringExtra(INTENT_USERNAME);
            String company = intent.getStringExtra(INTENT_COMPANY);

            return new ResetPasswordActivity.UIDataHolder(username, company);
        }
    }

    public static class UIDataHolder extends BaseDataHolder
    {
        private String _username;
        private String _company;

        public UIDataHolder(String username, String company)
        {
            _username = username;
            _company = company;
        }

        /**
         * Reads username then company, matching the order in writeToParcel.
         */
        public UIDataHolder(ParcelReader src)
        {
            super(src);

            _username = src.readString();
            _company = src.readString();
        }

        @Override
        public void writeToParcel(ParcelWriter dest)
        {
            super.writeToParcel(dest);

            dest.writeString(_username);
            dest.writeString(_company);
        }

        public String getUsername()
        {
            return _username;
        }

        public void setUsername(String username)
        {
            _username = username;
        }

        public String getCompany()
        {
            return _company;
        }

        public void setCompany(String company)
        {
            _company = company;
        }
    }
}
