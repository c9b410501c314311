/*
 * Drives login-time behaviour against the server under Robolectric: company discovery, an
 * agreement that must be accepted, the legal documents linked from the login screen, a user's
 * language, logging out, and an outdated install. Each test launches the app or starts logged in,
 * and acts through SessionUi so that taps respect the app's tap guard. It then checks the dialog
 * message, the activity that follows, and the state the app object keeps, such as isLoggedIn and
 * the stored locale ids. The dialog button a test presses decides the branch it covers.
 */
package com.mibetro.enterprise.jobs;

import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;
import com.mibetro.corrigonet.ui.login.LoginActivity;
import com.mibetro.corrigonet.ui.login.PrivacyPolicyActivity;
import com.mibetro.corrigonet.ui.login.TermsOfUseActivity;
import com.mibetro.corrigonet.ui.login.UserAgreementActivity;
import com.mibetro.corrigonet.ui.mywork.MyWorkActivity;
import com.mibetro.enterprise.AppDriver;
import com.mibetro.enterprise.R;
import com.mibetro.enterprise.StandinServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Jobs A2, A8-A12: discovery, user agreements, legal documents, locale, log out, upgrade (SSO: LoginTest; passwords: SessionPasswordTest). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class SessionTest {

    /** A test ends when the app's tasks have: the next test's Application clears the task queues they are in. */
    @After
    public void letTheAppsTasksFinish() {
        AppDriver.settle();
    }

    @Test
    public void discoveryFindsTheCompanysServerAndRefusesAnUnknownCompany() throws Exception {
        Activity login = AppDriver.launchApp();

        // An unknown company fails at discovery, before any login, so the app stays logged out.
        SessionUi.submit(login, "NOSUCHCO", "jo", "Acme-Tech-1");
        assertEquals(login.getString(R.string.mibetro_failed_to_find_your_server), SessionUi.message());
        SessionUi.press(BUTTON_POSITIVE);
        assertFalse(SessionUi.app().isLoggedIn());

        // The same form, sent again with a known company, logs in. The entry point stored with the
        // last credentials must then begin with the test server's URL.
        SessionUi.submit(login, "ACME", "jo", "Acme-Tech-1");
        assertTrue(AppDriver.followNext() instanceof MyWorkActivity);
        assertTrue(SessionUi.app().tryRestoreLastCredentialsFromPrefs().getEntryPointUrl().startsWith(StandinServer.url()));
    }

    @Test
    public void aLicenseAgreementDueIsReadAndAcceptedBeforeLogin() throws Exception {
        Activity login = AppDriver.launchApp();
        // This user has an agreement due, so submitting shows a dialog instead of logging in.
        SessionUi.submit(login, "ACME", "kim", "Acme-Tech-3");
        assertFalse(SessionUi.app().isLoggedIn());

        SessionUi.press(BUTTON_POSITIVE);
        Activity document = AppDriver.followNext();
        assertTrue(document instanceof UserAgreementActivity);
        AppDriver.settle();
        // Accept is a toolbar menu item on the agreement screen, and a confirmation dialog follows
        // it.
        SessionUi.menu(document, R.string.action_accept);
        SessionUi.press(BUTTON_POSITIVE);

        Activity next = AppDriver.followNext();
        // After acceptance the app may pass through the login screen once more before home, so one
        // extra start is followed.
        if (next instanceof LoginActivity) next = AppDriver.followNext();
        assertTrue(next.toString(), next instanceof MyWorkActivity);
        assertTrue(SessionUi.app().isLoggedIn());
    }

    @Test
    public void termsOfUseAndPrivacyPolicyOpenFromTheLoginScreen() throws Exception {
        Activity login = AppDriver.launchApp();
        TextView label = login.findViewById(R.id.login_normal_mode_legal_docs_accepted_checkbox_label);
        // The checkbox label carries its links as clickable spans over its whole text. The first
        // span is taken as the terms of use and the second as the privacy policy.
        ClickableSpan[] links = ((Spanned) label.getText()).getSpans(0, label.length(), ClickableSpan.class);
        assertEquals(2, links.length);

        // Calling onClick directly acts as a tap on the link.
        links[0].onClick(label);
        Activity terms = AppDriver.followNext();
        assertTrue(terms instanceof TermsOfUseActivity);
        String url = shadowOf((WebView) terms.findViewById(R.id.legal_doc_webview)).getLastLoadedUrl();
        // The terms URL must carry the English language and mobile parameters.
        assertTrue(url, url.contains("eula") && url.contains("lang=en") && url.contains("ismobile=1"));

        links[1].onClick(label);
        Activity privacy = AppDriver.followNext();
        assertTrue(privacy instanceof PrivacyPolicyActivity);
        url = shadowOf((WebView) privacy.findViewById(R.id.legal_doc_webview)).getLastLoadedUrl();
        assertTrue(url, url.contains("privacy"));
    }

    @Test
    public void aUserWorkingInFrenchGetsTheAppInFrenchAfterLogin() throws Exception {
        Activity login = AppDriver.launchApp();
        SessionUi.submit(login, "ACME", "ana", "Acme-Tech-4");
        // The dialog must mention French.
        assertTrue(SessionUi.message(), SessionUi.message().contains("French"));

        SessionUi.press(BUTTON_POSITIVE);
        Activity home = AppDriver.followNext();
        assertTrue(home instanceof MyWorkActivity);
        // The positive button sets both the language id and the format id to the same value, and
        // the resources' configuration then reports the language fr.
        assertEquals(1036, SessionUi.app().getPrefManager().getLanguageLocaleId());
        assertEquals(1036, SessionUi.app().getPrefManager().getFormatLocaleId());
        assertEquals("fr", home.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void keepingTheAppLanguageUpdatesTheUsersLanguageOnTheServer() throws Exception {
        Activity login = AppDriver.launchApp();
        SessionUi.submit(login, "ACME", "ana", "Acme-Tech-4");

        // The neutral button keeps the app language, so the stored language id is a different
        // value from the one after switching.
        SessionUi.press(BUTTON_NEUTRAL);
        Activity home = AppDriver.followNext();
        assertTrue(home instanceof MyWorkActivity);
        assertEquals(1033, SessionUi.app().getPrefManager().getLanguageLocaleId());

        Activity again = SessionUi.logOut(home);
        // The second login must reach home directly.
        assertTrue(SessionUi.logIn(again, "ACME", "ana", "Acme-Tech-4") instanceof MyWorkActivity);
    }

    @Test
    public void logOutFromTheDrawerReturnsToTheLoginScreen() throws Exception {
        Activity home = AppDriver.startLoggedIn();

        Activity login = SessionUi.logOut(home);

        assertTrue(login instanceof LoginActivity);
        assertFalse(SessionUi.app().isLoggedIn());
        // The login screen shows the company and user of the session that just ended.
        assertTrue(AppDriver.texts(login).toString(), AppDriver.texts(login).containsAll(java.util.List.of("ACME", "jo")));
    }

    @Test
    public void anOutdatedAppIsSentToTheStoreForTheUpgrade() throws Exception {
        // Sets the installed package's version name before launch, so the app reports that version
        // when it logs in.
        shadowOf(AppDriver.app().getPackageManager()).getInternalMutablePackageInfo(AppDriver.app().getPackageName())
                .versionName = "9.6.0.0_500";
        Activity login = AppDriver.launchApp();

        SessionUi.submit(login, "ACME", "jo", "Acme-Tech-1");
        assertEquals(login.getString(R.string.msg_reinstall_needed), SessionUi.message());
        SessionUi.press(BUTTON_POSITIVE);

        // The started intent is read from the shadow and not launched. It must be an ACTION_VIEW
        // on the market URI for this package, and the user stays logged out.
        Intent store = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + AppDriver.app().getPackageName(), store.getDataString());
        assertFalse(SessionUi.app().isLoggedIn());
    }
}
