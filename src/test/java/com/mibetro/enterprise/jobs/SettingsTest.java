/*
 * Checks the ordinary options entries: about, reset database, language, help and support, and send
 * log. Each test reaches OptionsActivity through SessionUi, taps an entry, and checks the outcome
 * where it ends up: view text, the database, preferences, the latest toast, or the intents
 * Robolectric records. getNextStartedActivity removes intents in the order they were started, so
 * each tap that opens another app is followed by exactly one read. The @After hook settles the
 * app's pending tasks so that none of them run into the next test.
 */
package com.mibetro.enterprise.jobs;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import com.mibetro.common.Tools;
import com.mibetro.corrigonet.ui.login.LoginActivity;
import com.mibetro.corrigonet.ui.mywork.MyWorkActivity;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.enterprise.AppDriver;
import com.mibetro.enterprise.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Jobs T1-T5 from home's drawer, "Options": about, reset database, language, help and support, send log (T6-T8: SettingsAdvancedTest). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class SettingsTest {

    /** A test ends when the app's tasks have: the next test's Application clears the task queues they are in. */
    @After
    public void letTheAppsTasksFinish() {
        AppDriver.settle();
    }

    @Test
    public void aboutShowsTheAppVersion() throws Exception {
        Activity about = SessionUi.about(SessionUi.options(AppDriver.startLoggedIn()));

        String version = ((TextView) about.findViewById(R.id.about_version_name)).getText().toString();
        // contains rather than equals, so the label may add text around the version name.
        assertTrue(version, version.contains(Tools.getVersionName(about)));
    }

    @Test
    public void resetDatabaseEmptiesTheLocalDataAndLogsOut() throws Exception {
        Activity options = SessionUi.options(AppDriver.startLoggedIn());

        SessionUi.tapText(options, R.string.text_reset_database);
        // The reset asks for confirmation first, and the positive button gives it.
        SessionUi.press(BUTTON_POSITIVE);

        SessionUi.followTo(LoginActivity.class);
        assertFalse(SessionUi.app().isLoggedIn());
        // A work order count of zero shows that the local data is gone, not only the session.
        assertEquals(0, SessionUi.app().getDBHelper().getDaoWrapper(WorkOrder.class).countOf());
        // The confirmation toast is compared with the app's own message resource.
        assertEquals(options.getString(R.string.text_database_has_been_reset_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void languageOptionTakesAFrenchUserBackToTheCompanyLanguage() throws Exception {
        Activity login = AppDriver.launchApp();
        SessionUi.submit(login, "ACME", "ana", "Acme-Tech-4");
        // ana's login raises a dialog before home opens, and the positive press answers it.
        SessionUi.press(BUTTON_POSITIVE);
        Activity options = SessionUi.options(AppDriver.followNext());
        // The stored locale id is 1036 before the change and must read 1033 after it.
        assertEquals(1036, SessionUi.app().getPrefManager().getLanguageLocaleId());

        SessionUi.tapText(options, R.string.text_language);
        Activity languages = AppDriver.followNext();
        AppDriver.settle();
        // Languages are matched by their visible label.
        SessionUi.tapText(languages, "English (United States)");
        SessionUi.press(BUTTON_POSITIVE);
        // The change takes two positive presses; afterwards the user is logged out, as isLoggedIn
        // shows below.
        SessionUi.press(BUTTON_POSITIVE);

        assertEquals(1033, SessionUi.app().getPrefManager().getLanguageLocaleId());
        assertFalse(SessionUi.app().isLoggedIn());
        // Logging in again with the same credentials must still reach MyWorkActivity.
        assertTrue(SessionUi.logIn(SessionUi.followTo(LoginActivity.class), "ACME", "ana", "Acme-Tech-4") instanceof MyWorkActivity);
    }

    @Test
    public void helpAndSupportOpenTheBrowserAndTheMailApp() throws Exception {
        Activity options = SessionUi.options(AppDriver.startLoggedIn());

        SessionUi.tapText(options, R.string.text_help);
        Intent help = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        // Only the scheme's prefix is checked, so both http and https links pass.
        assertTrue(help.getData().toString(), help.getData().getScheme().startsWith("http"));

        SessionUi.tapText(options, R.string.contact_support);
        Intent chooser = shadowOf(AppDriver.app()).getNextStartedActivity();
        // Support goes through a chooser, and the mail intent is the chooser's EXTRA_INTENT; the
        // prefix check accepts SEND, SENDTO and SEND_MULTIPLE alike.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.toString(), mail.getAction().startsWith("android.intent.action.SEND"));
    }

    @Test
    public void sendLogOffersTheZippedLogsToAMailApp() throws Exception {
        Activity options = SessionUi.options(AppDriver.startLoggedIn());

        SessionUi.tapText(options, R.string.text_send_log);
        // Settling first lets the app's pending work run, so the mail intent has been started by
        // the time it is read.
        AppDriver.settle();

        Intent mail = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // Only the first recipient is checked against the app's log address resource.
        assertEquals(options.getString(R.string.mibetro_log_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // String.valueOf turns a missing stream into "null", which then fails the .zip check
        // instead of throwing.
        String zip = String.valueOf(mail.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(zip, zip.endsWith(".zip"));
    }
}
