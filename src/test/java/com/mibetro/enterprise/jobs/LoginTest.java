/*
 * Each test starts the app through AppDriver against StandinServer and then checks where the
 * launcher or login led and what session the app holds. The SSO test plays the browser's part
 * itself: it takes the intent the app started, requests that URL from the server without following
 * redirects, and hands the redirect target back to the running login screen as a new intent. Most
 * tests read state directly from the app's context.
 */
package com.mibetro.enterprise.jobs;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import androidx.test.platform.app.InstrumentationRegistry;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.login.LoginActivity;
import com.mibetro.corrigonet.ui.mywork.MyWorkActivity;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.enterprise.AppDriver;
import com.mibetro.enterprise.R;
import com.mibetro.enterprise.StandinServer;
import javax.net.ssl.HttpsURLConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs A1, A3 and A4 (SSO): the launcher routes to login, or home after a restart; logging in runs the initial sync and opens home. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void seededUserLogsInAndTheInitialSyncFillsTheDatabase() throws Exception {
        // A fresh launch with no saved session lands on the login screen.
        Activity login = AppDriver.launchApp();
        assertTrue(login instanceof LoginActivity);

        Activity home = AppDriver.logIn(login, "ACME", "jo", "Acme-Tech-1");
        AppDriver.settle();

        assertTrue(home instanceof MyWorkActivity);
        MibetroContext app = (MibetroContext) AppDriver.app();
        assertTrue(app.isLoggedIn());
        // The work-order rows are counted in the database after settling, which shows the initial
        // sync has finished by then.
        assertEquals(5, app.getDBHelper().getDaoWrapper(WorkOrder.class).countOf());
    }

    @Test
    public void restartWithTheSavedSessionOpensHomeWithoutLogin() throws Exception {
        AppDriver.startLoggedIn();

        // The restart keeps the stored session, so the launcher goes straight to home.
        Activity home = AppDriver.restartApp();

        assertTrue(home.toString(), home instanceof MyWorkActivity);
        MibetroContext app = (MibetroContext) AppDriver.app();
        assertTrue(app.isLoggedIn());
        assertEquals("jo", app.getSession().getCredentials().getUsername());
        assertEquals(5, app.getDBHelper().getDaoWrapper(WorkOrder.class).countOf());
    }

    /**
     * A4: SSO from the login screen, the host doing the browser's part (another app): home as the company's SSO
     * user, then out through the SSO logout page. A link with a token the sign-in page did not issue is refused.
     */
    @Test
    public void ssoLoginThroughTheCompanysSignInPageAndLogOutThroughItsLogoutPage() throws Exception {
        Activity login = AppDriver.launchApp();
        MibetroContext app = (MibetroContext) AppDriver.app();
        // The SSO tab is chosen first, so the company field and checkbox below are the SSO form's.
        SessionUi.tapText(login, R.string.corrigonetLogin_SsoLoginTabCaption);
        AppDriver.settle();
        AppDriver.type(login, R.id.login_sso_company_field_layout, "ACME");
        AppDriver.tap(login.findViewById(R.id.login_sso_mode_legal_docs_accepted_checkbox));

        SessionUi.click(login, R.id.login_sso_continue_button);
        shadowOf(AppDriver.app()).getNextStartedActivity(); // the sign-in page, not opened: a forged link comes back instead
        // The token was never issued by the server, so the app must refuse it and stay logged out.
        openInApp(login, Uri.parse("mibetro-ce://sso/login?ssoLoginToken=not-issued-by-the-page"));
        assertEquals(login.getString(R.string.ls_login_xlr_sso_local_user_not_found), SessionUi.message());
        // The positive button dismisses the error before the user tries again.
        SessionUi.press(BUTTON_POSITIVE);
        assertFalse(app.isLoggedIn());

        SessionUi.click(login, R.id.login_sso_continue_button);
        // This time the started intent is followed: browse requests the sign-in page, and the link
        // it redirects to goes back to the login screen.
        openInApp(login, browse(shadowOf(AppDriver.app()).getNextStartedActivity(), "sso/CorpNet/MobileSsoLogin?ssoLoginSecretValueHash="));
        // The screen the app opened in answer to the link is taken as home.
        Activity home = AppDriver.followNext();
        AppDriver.settle();
        assertTrue(home.toString(), home instanceof MyWorkActivity);
        assertEquals("Eve Single", app.getSession().getUserDisplayName());

        // Logging out returns the login screen and starts the logout page as another outside
        // intent.
        Activity again = SessionUi.logOut(home);
        Uri done = browse(shadowOf(AppDriver.app()).getNextStartedActivity(), "sso/CorpNet/MobileSsoLogout?ssoLogoutToken=");
        assertEquals("mibetro-ce://sso/logoutComplete", done.toString());
        // The completion link is handed back to the login screen to finish the logout.
        openInApp(again, done);
    }

    /** The browser's part: it requests the page the app opened and returns where the page redirects it. */
    private static Uri browse(Intent opened, String page) throws Exception {
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // Only the prefix is checked, the server's URL plus the page path, because the query value
        // after it differs per call.
        assertTrue(opened.getDataString(), opened.getDataString().startsWith(StandinServer.url() + page));
        HttpsURLConnection http = StandinServer.open(opened.getDataString());
        // Redirects are not followed, so the 302 and its Location header can be read; that
        // Location is the link a browser would open next.
        http.setInstanceFollowRedirects(false);
        assertEquals(302, http.getResponseCode());
        return Uri.parse(http.getHeaderField("Location"));
    }

    /** The browser hands the link to the app: to the screen the manifest routes it to, here the running one (single task). */
    private static void openInApp(Activity running, Uri link) {
        Intent view = new Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving through the package manager checks that the manifest's intent filter routes
        // the link to the running screen's class.
        ResolveInfo to = AppDriver.app().getPackageManager().resolveActivity(view, 0);
        assertEquals(running.getClass().getName(), to.activityInfo.name);
        // The link arrives through onNewIntent on the existing instance, as a single-task activity
        // receives it, instead of opening a new screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(running, view);
        AppDriver.settle();
    }

    /**
     * A10: the app is left in French by a French user, a language the company (globalization off) does not use; the
     * next user, who works in English, is told and gets the app in English.
     */
    @Test
    public void theAppInALanguageTheCompanyDoesNotUseTakesTheNextUsersLanguage() throws Exception {
        Activity login = AppDriver.launchApp();
        MibetroContext app = (MibetroContext) AppDriver.app();
        // The positive press answers the dialog that this first login shows.
        SessionUi.submit(login, "ACME", "ana", "Acme-Tech-4");
        SessionUi.press(BUTTON_POSITIVE);
        Activity home = SessionUi.followTo(MyWorkActivity.class);
        // Checks the locale id stored after the first user's login.
        assertEquals(1036, app.getPrefManager().getLanguageLocaleId());

        login = SessionUi.logOut(home);
        SessionUi.submit(login, "ACME", "jo", "Acme-Tech-1");
        // The message's {0} and {1} placeholders are filled with the old and new language names
        // before the comparison.
        assertEquals(login.getString(R.string.msg_user_insert_language_supported).replace("{0}", "French (France)")
                .replace("{1}", "English (United States)"), SessionUi.message());
        SessionUi.press(BUTTON_POSITIVE);

        home = SessionUi.followTo(MyWorkActivity.class);
        assertEquals("Jo Tech", app.getSession().getUserDisplayName());
        // Both the stored id and the screen's resource configuration are checked, so the change
        // reached what the screen renders.
        assertEquals(1033, app.getPrefManager().getLanguageLocaleId());
        assertEquals("en", home.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        Activity login = AppDriver.launchApp();
        assertTrue(login.toString(), login instanceof LoginActivity);
        AppDriver.type(login, com.mibetro.enterprise.R.id.login_normal_company_field_layout, "ACME");
        AppDriver.type(login, com.mibetro.enterprise.R.id.login_normal_username_field_layout, "jo");
        AppDriver.type(login, com.mibetro.enterprise.R.id.login_normal_password_field_layout, "wrong");
        AppDriver.tap(login.findViewById(com.mibetro.enterprise.R.id.login_normal_mode_legal_docs_accepted_checkbox));
        // The login button is clicked directly, and settling lets the refused login come back.
        login.findViewById(com.mibetro.enterprise.R.id.login_normal_login_button).performClick();
        AppDriver.settle();

        // A showing dialog is taken as the refusal; its text is not checked.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!((MibetroContext) AppDriver.app()).isLoggedIn());
    }
}
