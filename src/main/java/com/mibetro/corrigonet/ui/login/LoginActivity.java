/*
 * Hosts the pre-login screen as a two-tab activity, one tab for normal login and one for SSO, and
 * drives the browser round trip that SSO needs. openSsoLoginPage stores a copy of the credentials
 * that carries a freshly generated secret value, then opens the provider page with only that
 * secret's hash. The provider returns through a custom-scheme intent handled in onNewIntent, which
 * adds the returned login token to the stored credentials and starts a LoginTask. The callback
 * credentials and the post-login action are saved and restored with the activity state, and
 * UIDataHolder keeps one holder per tab while mirroring the company between them.
 */
package com.mibetro.corrigonet.ui.login;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

import com.mibetro.common.jcservice.Credentials;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.BundleReader;
import com.mibetro.common.serialization.BundleWriter;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.activities.tabs.BaseTabHostActivity;
import com.mibetro.common.ui.activities.tabs.BaseTabsDataHolder;
import com.mibetro.common.ui.activities.tabs.TabHelper;
import com.mibetro.common.ui.activities.tabs.TabMetaData;
import com.mibetro.common.ui.activities.tabs.TabTagEnum;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.EmptyDataSource;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.delegatedactions.ParcelableDelegatedUIAction;
import com.mibetro.common.ui.dialogs.ErrorDialog;
import com.mibetro.common.utils.tools.SsoLoginSecretValueAndHash;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.jcservice.Client;
import com.mibetro.corrigonet.jcservice.Session;

import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public class LoginActivity extends BaseTabHostActivity<LoginActivity.LoginTab,
    LoginActivity.UIDataHolder, LoginActivity.DataHolder, LoginActivity.DataSource> implements LoginUiContext
{
    /**
     * Intent extra key for the action handed to navigateToHome after a successful login; it is
     * read once, in init.
     */
    public static final String INTENT_POST_LOGIN_NAVIGATION = "postLoginNavigation";

    /**
     * Bundle keys for saveDataState and restoreDataState; the navigation key has the same string
     * as the intent extra key but is used in a different bundle.
     */
    private static final String STATE_POST_LOGIN_NAVIGATION = "postLoginNavigation";
    private static final String STATE_SSO_LOGIN_PAGE_CALLBACK_CREDENTIALS = "ssoLoginPageCallbackCredentials";

    /**
     * Taken from the launching intent in init and carried through saved state, so recreating the
     * activity does not lose the post-login action.
     */
    private ParcelableDelegatedUIAction<MibetroUiContext> _postLoginNavigation;

    // Only used for the SSO mode of login, non-null if we're in the middle of a redirect to the SSO provider.
    private Credentials _ssoLoginPageCallbackCredentials;

    /**
     * Login loads no data, so the source is the empty kind whose only job is to create a blank
     * DataHolder.
     */
    @Override
    public DataSource createDataSource(Intent intent)
    {
        return new DataSource();
    }

    @Override
    public StaticTitleProvider getTitleProvider()
    {
        return StaticTitleProvider.fromResId(R.string.appName);
    }

    @SuppressWarnings("FieldRetrievedFromIntent")
    @Override
    public void saveDataState(BundleWriter outState)
    {
        // Both fields are written after the base state so that a recreation while the browser
        // shows the SSO page keeps the callback credentials; without them the later callback would
        // only reach the unknown-error dialog.
        super.saveDataState(outState);

        outState.putMibetroParcelable(STATE_POST_LOGIN_NAVIGATION, _postLoginNavigation);
        outState.putMibetroParcelable(STATE_SSO_LOGIN_PAGE_CALLBACK_CREDENTIALS, _ssoLoginPageCallbackCredentials);

        logSsoLoginPageCallbackCredentials("saveDataState");
    }

    @SuppressWarnings("FieldRetrievedFromIntent")
    @Override
    public void restoreDataState(BundleReader savedInstanceState)
    {
        // Must read the same keys that saveDataState writes.
        super.restoreDataState(savedInstanceState);

        _postLoginNavigation = savedInstanceState.getMibetroParcelable(STATE_POST_LOGIN_NAVIGATION);
        _ssoLoginPageCallbackCredentials = savedInstanceState.getMibetroParcelable(STATE_SSO_LOGIN_PAGE_CALLBACK_CREDENTIALS);

        logSsoLoginPageCallbackCredentials("restoreDataState");
    }

    private void logSsoLoginPageCallbackCredentials(final String caller)
    {
        // Logs the field's string form, or "null", tagged with the calling method, to trace the
        // SSO callback credentials across save, restore and callback.
        Timber.i("LoginActivity.%1$s: [ _ssoLoginPageCallbackCredentials: [ %2$s ] ]",
            caller, _ssoLoginPageCallbackCredentials != null ? _ssoLoginPageCallbackCredentials.toString() : "null");
    }

    @SuppressWarnings("FieldRetrievedFromIntent")
    @Override
    public void init(Intent activityIntent)
    {
        // The logout attempt runs on every init but only acts when the client is logged out and
        // the session still holds an SSO logout token.
        super.init(activityIntent);

        _postLoginNavigation = IntentHelper.<ParcelableDelegatedUIAction<MibetroUiContext>>getParcelableExtra(
            activityIntent, INTENT_POST_LOGIN_NAVIGATION);

        // Try to perform an SSO logout now if required.
        doSsoLogoutIfRequired();
    }

    /**
     * May open the SSO provider's logout page, then clears the SSO fields of the session credentials.
     */
    private void doSsoLogoutIfRequired()
    {
        final Client client = getMibetroContext().getClient();
        // A null client or a still-logged-in client ends the attempt here, so the provider logout
        // only happens after the app's own logout.
        if (client == null || client.isLoggedIn()) { return; }
        final Session session = client.getSession();
        if (session == null) { return; }
        final Credentials credentials = session.getCredentials();
        // Without a logout token there is nothing to send to the provider.
        if (credentials == null || !credentials.hasSsoLogoutToken()) { return; }

        // The SSO fields are cleared right after opening the SSO logout page.
        openSsoPage(credentials.getSsoRootUrl(), "MobileSsoLogout", "ssoLogoutToken", credentials.getSsoLogoutToken());

        // The session's credentials are replaced with copies whose SSO fields are cleared, so the
        // next init finds no token and does not reopen the logout page. This also happens when the
        // page could not open, because openSsoPage reports that through a dialog instead of
        // throwing.
        getMibetroContext().setSession(session.updateCredentials(credentials.copyClearSsoFields()));
    }

    @Override
    public Class<LoginTab> getTabTagClass()
    {
        return LoginTab.class;
    }

    @Override
    public List<TabMetaData<LoginTab>> getTabs()
    {
        // The list order is the display order: normal first, then SSO. Each tab carries the
        // LoginMode that switchFragment stores as a preference, and DataHolder.createDataHolder
        // reads that mode back to pick the starting tab.
        final TabMetaData<LoginTab> normalTab = new LoginTabMetaData(LoginTab.NORMAL, new NormalLoginTabHelper(),
            LS.fromResId(R.string.corrigonetLogin_NormalLoginTabCaption), LoginMode.NORMAL);

        final TabMetaData<LoginTab> ssoTab = new LoginTabMetaData(LoginTab.SSO, new SsoLoginTabHelper(),
            LS.fromResId(R.string.corrigonetLogin_SsoLoginTabCaption), LoginMode.SSO);

        return Arrays.asList(normalTab, ssoTab);
    }

    @Override
    public void switchFragment(TabMetaData<LoginTab> tabMetaData)
    {
        super.switchFragment(tabMetaData);

        // The cast holds because getTabs builds only LoginTabMetaData. Saving the mode makes the
        // next launch open on the same tab.
        getMibetroContext().getPrefManager().setLoginMode(((LoginTabMetaData)tabMetaData).getLoginMode());
    }

    public void goToMyWorkActivity()
    {
        // Hands the action captured from the launching intent or saved state to the home
        // navigation.
        getMibetroContext().getLifeCycleActivitiesHelper().navigateToHome(this, _postLoginNavigation, true);
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        // Custom-scheme callback intents that reach the running activity are processed here, after
        // the base handling.
        handleMibetroCeSchemeIntentIfApplicable(intent);
    }

    /**
     * Intents without data, or whose scheme is not "mibetro-ce", are ignored. Any authority other
     * than "sso" throws.
     */
    private void handleMibetroCeSchemeIntentIfApplicable(Intent intent)
    {
        // Null intents, intents without data and intents with any other scheme are ignored without
        // error.
        if (intent == null) { return; }

        final Uri data = intent.getData();
        if (data == null) { return; }
        if (!"mibetro-ce".equals(data.getScheme())) { return; }

        // Example: authority sso with path /login and ssoLoginToken=abc continues to login; sso
        // with /logoutComplete is accepted and does nothing; any other path under sso, or any
        // other authority, throws.
        if ("sso".equals(data.getAuthority()))
        {
            final String path = data.getPath();
            if ("/login".equals(path))
            {
                final String ssoLoginToken = data.getQueryParameter("ssoLoginToken");
                // A callback without the token cannot finish a login, so it is thrown instead of
                // being shown as a dialog.
                if (ssoLoginToken == null)
                {
                    throw new RuntimeException("Missing the required \"ssoLoginToken\" parameter.");
                }

                // A null field also covers a callback that arrives after the stored credentials
                // were already used, because they are cleared below.
                if (_ssoLoginPageCallbackCredentials == null)
                {
                    // We can only proceed in the context of a normal execution where we've prepared the
                    // credentials for a login page redirect.

                    showDialog(new ErrorDialog(LS.fromResId(R.string.initData_unknownError)));
                    return;
                }

                // The stored credentials already hold the secret value whose hash was sent to the
                // provider, so the login task gets both the secret value and the returned token.
                final Credentials credentials =
                    _ssoLoginPageCallbackCredentials.copySetSsoLoginTokenNormalize(ssoLoginToken);

                // Cleared before the task starts, so a repeated callback intent reaches the error
                // dialog instead of starting a second login.
                _ssoLoginPageCallbackCredentials = null;

                executeTask(new LoginTask(credentials));
            }
            else if (!"/logoutComplete".equals(path))
            {
                throw new RuntimeException("Unexpected \"mibetro-ce://sso/[...]\" intent.");
            }
        }
        else
        {
            throw new RuntimeException("Unexpected \"mibetro-ce://[...]\" intent.");
        }
    }

    @Override
    public void onCreateOptionsMenu(MenuBuilder menuBuilder)
    {
        super.onCreateOptionsMenu(menuBuilder);
        // Keeps settings reachable from the pre-login screen.
        menuBuilder.addSettingsMenuItem();
    }

    public void openSsoLoginPage(final Credentials credentials)
    {
        // Without a root URL no provider page can be built, so a validation error is shown and no
        // callback credentials are stored.
        if (StringTools.isEmpty(credentials.getSsoRootUrl()))
        {
            error(R.string.corrigonetLogin_EmptySsoRootUrlValidationError);
            return;
        }

        // A new secret is generated for each attempt; the value stays on the device inside the
        // callback credentials, and only its hash goes into the provider URL.
        final SsoLoginSecretValueAndHash secretValueAndHash = SsoLoginSecretValueAndHash.generate();

        // This must happen before the page opens, because the callback refuses to continue while
        // the field is null. A second call overwrites the earlier secret, so a callback from an
        // earlier attempt is paired with the newer secret.
        _ssoLoginPageCallbackCredentials = credentials.copySetSsoLoginSecretValueNormalize(secretValueAndHash.getValue());

        openSsoPage(credentials.getSsoRootUrl(), "MobileSsoLogin", "ssoLoginSecretValueHash", secretValueAndHash.getHash());
    }

    private void openSsoPage(final String ssoRootUrl, final String method, final String queryParamName, final String queryParamValue)
    {
        // Builds root, then a fixed path segment, then the method, plus one query parameter. For
        // example, method MobileSsoLogin with parameter ssoLoginSecretValueHash=h appends those
        // two path segments and ?ssoLoginSecretValueHash=h, with the Uri builder encoding the
        // parts.
        final Uri uri = Uri.parse(ssoRootUrl).buildUpon()
            .appendPath("CorpNet")
            .appendPath(method)
            .appendQueryParameter(queryParamName, queryParamValue)
            .build();

        final CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();   // Use builder for default values.

        try
        {
            // A launch failure shows a dialog and is not rethrown, so callers carry on. After
            // openSsoLoginPage this means the callback credentials stay set even though no page
            // opened.
            customTabsIntent.launchUrl(this, uri);
        }
        catch (ActivityNotFoundException e)
        {
            // No activity is available to show the page.
            showDialog(new ErrorDialog(LS.fromResId(R.string.mibetroNet_CustomTabs_ActivityNotFoundException_ExceptionMessage)));
        }
    }

    /**
     * Returns this, so code that holds only the LoginUiContext interface can reach activity
     * methods such as openSsoLoginPage and goToMyWorkActivity.
     */
    @SuppressWarnings("SameReturnValue")    // It's a "LoginUiContext" method.
    @Override
    public LoginActivity getLoginActivity()
    {
        return this;
    }

    /**
     * Login edits nothing that needs saving, so there is no save menu item, save does nothing and
     * leaving needs no warning.
     */
    @Override
    public boolean shouldShowSaveMenuItem(DataHolder editData)
    {
        return false;
    }

    @Override
    public void save(UIDataHolder uiData)
    {
    }

    @Override
    public boolean shouldWarnBeforeBack()
    {
        return false;
    }

    @Override
    public boolean isPreLoginActivity()
    {
        return true;
    }

    @Override
    public boolean isRootStackActivity()
    {
        // The login activity is the root of the activity stack.
        return true;
    }

    public enum LoginTab implements TabTagEnum
    {
        NORMAL,
        SSO;

        /**
         * UNKNOWN has no tab and throws here; a null mode throws a NullPointerException from the
         * switch on the enum.
         */
        public static LoginTab fromLoginMode(final LoginMode loginMode)
        {
            switch (loginMode)
            {
                case NORMAL: return NORMAL;
                case SSO: return SSO;
                default: throw new IllegalArgumentException("LoginTab.fromLoginMode: The \"loginMode\" parameter has an incorrect value.");
            }
        }
    }

    /**
     * Holds no data of its own; its job is to build the UI data holder from preferences.
     */
    public static class DataHolder extends AbstractDataHolder implements IEditDataHolder<UIDataHolder>
    {
        public DataHolder()
        {
        }

        public DataHolder(ParcelReader parcel)
        {
            super(parcel);
        }

        public DataHolder(DataHolder other)
        {
            super(other);
        }

        @Override
        public UIDataHolder createDataHolder(MibetroContext mibetroContext, Intent activityIntent)
        {
            // The starting tab comes from the saved login mode, so a saved UNKNOWN would throw in
            // fromLoginMode. Both tabs start from the last credentials restored from preferences,
            // or from empty Credentials when none are found.
            final LoginMode lastLoginMode = mibetroContext.getPrefManager().getLoginMode();

            final Credentials lastCredentials = mibetroContext.tryRestoreLastCredentialsFromPrefs();

            final Credentials credentials = (lastCredentials != null) ? lastCredentials : new Credentials();

            return new UIDataHolder(LoginTab.fromLoginMode(lastLoginMode), credentials);
        }
    }

    /**
     * Links the normal tab to the activity's UIDataHolder: the fragment is built from the holder's
     * normal part, and the fragment's edited holder is written back through the setter that also
     * copies the company to the SSO part. The private constructor limits creation to
     * LoginActivity.
     */
    public static class NormalLoginTabHelper implements TabHelper<LoginActivity, NormalLoginFragment, NormalLoginFragment.UIDataHolder, UIDataHolder>
    {
        private NormalLoginTabHelper()
        {
        }

        @Override
        public NormalLoginFragment createTabFragment(final LoginActivity activity)
        {
            return NormalLoginFragment.createFragment(activity.getUiDataHolder().getNormalLoginUiDataHolder());
        }

        @Override
        public void fillActivityUiDataHolder(final UIDataHolder activityDataHolder, final NormalLoginFragment.UIDataHolder uiDataHolder)
        {
            activityDataHolder.setNormalLoginUiDataHolder(uiDataHolder);
        }
    }

    /**
     * Same pattern for the SSO tab; writing back copies the company into the normal part.
     */
    public static class SsoLoginTabHelper implements TabHelper<LoginActivity, SsoLoginFragment, SsoLoginFragment.UIDataHolder, UIDataHolder>
    {
        private SsoLoginTabHelper()
        {
        }

        @Override
        public SsoLoginFragment createTabFragment(final LoginActivity activity)
        {
            return SsoLoginFragment.createFragment(activity.getUiDataHolder().getSsoLoginUiDataHolder());
        }

        @Override
        public void fillActivityUiDataHolder(final UIDataHolder activityDataHolder, final SsoLoginFragment.UIDataHolder uiDataHolder)
        {
            activityDataHolder.setSsoLoginUiDataHolder(uiDataHolder);
        }
    }

    public static class DataSource extends EmptyDataSource<DataHolder>
    {
        public DataSource()
        {
        }

        public DataSource(ParcelReader parcel)
        {
            super(parcel);
        }

        @Override
        public DataHolder createEmptyDataHolder()
        {
            return new DataHolder();
        }
    }

    /**
     * Per-tab UI state kept in the activity. Both parts start from the same credentials, so either
     * tab first shows the same values.
     */
    public static class UIDataHolder extends BaseTabsDataHolder<LoginTab>
    {
        private NormalLoginFragment.UIDataHolder _normalLoginUiDataHolder;
        private SsoLoginFragment.UIDataHolder _ssoLoginUiDataHolder;

        public UIDataHolder(final LoginActivity.LoginTab loginTab, final Credentials credentials)
        {
            super(loginTab);

            _normalLoginUiDataHolder = new NormalLoginFragment.UIDataHolder(credentials);
            _ssoLoginUiDataHolder = new SsoLoginFragment.UIDataHolder(credentials);
        }

        public UIDataHolder(final ParcelReader parcel)
        {
            super(parcel);

            // Reads the two parts in the order writeToParcel writes them after the base fields;
            // changing either order breaks restoring.
            _normalLoginUiDataHolder = parcel.readMibetroParcelable();
            _ssoLoginUiDataHolder = parcel.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(final ParcelWriter parcel)
        {
            super.writeToParcel(parcel);

            parcel.writeMibetroParcelable(_normalLoginUiDataHolder);
            parcel.writeMibetroParcelable(_ssoLoginUiDataHolder);
        }

        public NormalLoginFragment.UIDataHolder getNormalLoginUiDataHolder()
        {
            return _normalLoginUiDataHolder;
        }

        public void setNormalLoginUiDataHolder(final NormalLoginFragment.UIDataHolder uiDataHolder)
        {
            // The incoming holder replaces the normal part as given; only its company is copied to
            // the SSO part, and its other fields stay as they were.
            _normalLoginUiDataHolder = uiDataHolder;

            // Satisfy the requirement that both data holders must report the same value for the Company.
            _ssoLoginUiDataHolder.setCompany(uiDataHolder.getCompany());
        }

        public SsoLoginFragment.UIDataHolder getSsoLoginUiDataHolder()
        {
            return _ssoLoginUiDataHolder;
        }

        public void setSsoLoginUiDataHolder(final SsoLoginFragment.UIDataHolder uiDataHolder)
        {
            // Mirror of setNormalLoginUiDataHolder, with the copy going the other way.
            _ssoLoginUiDataHolder = uiDataHolder;

            // Satisfy the requirement that both data holders must report the same value for the Company.
            _normalLoginUiDataHolder.setCompany(uiDataHolder.getCompany());
        }
    }
}
