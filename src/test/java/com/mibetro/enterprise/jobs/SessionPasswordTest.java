/*
 * Covers the password jobs against a running server. Each test starts at the login screen or
 * already logged in, drives the reset, change and first-login forms through SessionUi and
 * AppDriver, and reads the dialog each step shows. The server's replies decide the path, so the
 * tests check dialog messages and which activity follows, not local state. The reset test gets the
 * temporary password from the server's log file. It reads only what was written after the size the
 * file had before the request, so older mail cannot be picked up. The class runs on a tall screen
 * so every form field fits.
 */
package com.mibetro.enterprise.jobs;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.mibetro.corrigonet.ui.login.AddPrimaryEmailActivity;
import com.mibetro.corrigonet.ui.login.ChangePasswordActivity;
import com.mibetro.corrigonet.ui.login.LoginActivity;
import com.mibetro.corrigonet.ui.login.ResetPasswordActivity;
import com.mibetro.corrigonet.ui.mywork.MyWorkActivity;
import com.mibetro.enterprise.AppDriver;
import com.mibetro.enterprise.R;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Jobs A5-A7: reset a forgotten password, change the password (from the options, or when the server asks), add an e-mail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class SessionPasswordTest {

    /** A test ends when the app's tasks have: the next test's Application clears the task queues they are in. */
    @After
    public void letTheAppsTasksFinish() {
        // Because JUnit runs @After even when a test fails, a failed test also leaves no task
        // running into the next one.
        AppDriver.settle();
    }

    /** The change password form: current, new and confirmed password, then "Set password". */
    private static void setPassword(Activity change, String current, String password, String confirmed) {
        // Each field is typed by its layout id. The final tap goes through SessionUi.click, which
        // waits out the tap guard and lets the app's tasks run before the caller reads the dialog.
        AppDriver.type(change, R.id.change_password_old_password_field_layout, current);
        AppDriver.type(change, R.id.change_password_new_password_field_layout, password);
        AppDriver.type(change, R.id.change_password_confirm_password_field_layout, confirmed);
        SessionUi.click(change, R.id.change_password_set_password_button);
    }

    /**
     * The path is relative to the working directory, so the tests must run where that target
     * directory is.
     */
    private static final Path SERVER_LOG = Path.of("target/standin.log");

    /** The temporary password the server mailed to this address after the given length of its log (the stand-in writes its mail there). */
    private static String mailedPassword(long logFrom, String to) {
        // Pattern.quote keeps the dots and the @ in the address literal. The password is the first
        // run of non-blank characters after "temporary password ".
        Pattern mail = Pattern.compile("mail to " + Pattern.quote(to) + ": temporary password (\\S+)");
        // A one-element array, because the lambda can capture only effectively final locals and
        // still has to hand the match back.
        String[] found = {null};
        AppDriver.waitUntil("the mail to " + to, () -> {
            try {
                byte[] log = Files.readAllBytes(SERVER_LOG);
                // Only the bytes after logFrom are decoded, so a mail from an earlier test to the
                // same address is ignored. The loop keeps the last match, so if two mails were
                // written, the newer password wins.
                Matcher m = mail.matcher(new String(log, (int) logFrom, log.length - (int) logFrom, StandardCharsets.UTF_8));
                while (m.find()) found[0] = m.group(1);
            } catch (IOException e) {
                // The lambda cannot throw checked exceptions, so a read failure is rethrown
                // unchecked and ends the wait with that error.
                throw new UncheckedIOException(e);
            }
            // The wait ends as soon as any matching mail appears in the new part of the log.
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void forgottenPasswordIsResetToATemporaryOneThatAsksForANewPasswordAtLogin() throws Exception {
        Activity login = AppDriver.launchApp();
        AppDriver.type(login, R.id.login_normal_company_field_layout, "ACME");
        AppDriver.type(login, R.id.login_normal_username_field_layout, "joe");

        // The user typed above is not accepted for a reset, so the first attempt is refused; the
        // second attempt types jo into the reset screen's own field.
        SessionUi.click(login.findViewById(R.id.login_normal_forgot_password_button));
        Activity reset = AppDriver.followNext();
        assertTrue(reset instanceof ResetPasswordActivity);
        AppDriver.settle();
        SessionUi.click(reset, R.id.reset_password_reset_password_button);
        assertEquals(reset.getString(R.string.ls_login_xlr_invalid_login_password), SessionUi.message());
        SessionUi.press(BUTTON_POSITIVE);
        // The refusal leaves the reset screen open for another try.
        assertFalse(reset.isFinishing());

        AppDriver.type(reset, R.id.reset_password_username_field_layout, "jo");
        // The log's size is taken just before the request that mails the password, and is the
        // offset mailedPassword reads from.
        long logFrom = Files.size(SERVER_LOG);
        SessionUi.click(reset, R.id.reset_password_reset_password_button);
        // The success message is compared by a raw resource id.
        assertEquals(reset.getString(2131821505), SessionUi.message());
        SessionUi.press(BUTTON_POSITIVE);
        // After the confirmation the app goes back to the login screen, possibly through other
        // starts that followTo skips.
        login = SessionUi.followTo(LoginActivity.class);

        // the temporary password from the mail logs in once, straight to the forced change
        String temporary = mailedPassword(logFrom, "jo@acme.example");
        // Logging in with the temporary password opens the forced change instead of home.
        Activity change = SessionUi.logIn(login, "ACME", "jo", temporary);
        assertTrue(change instanceof ChangePasswordActivity);
        AppDriver.settle();
        // The temporary password is entered as the current one.
        setPassword(change, temporary, "Acme-Tech-7", "Acme-Tech-7");
        SessionUi.press(BUTTON_POSITIVE);
        // The change screen's result goes back to login, which then starts home.
        SessionUi.back(change, login);
        assertTrue(AppDriver.followNext() instanceof MyWorkActivity);
    }

    @Test
    public void changePasswordFromOptionsTakesEffectOnTheNextLogin() throws Exception {
        Activity home = AppDriver.startLoggedIn();
        Activity options = SessionUi.drawer(home, R.id.main_menu_options);
        SessionUi.tapText(options, R.string.change_password);
        Activity change = AppDriver.followNext();
        assertTrue(change instanceof ChangePasswordActivity);
        AppDriver.settle();
        // the company's password rules: at least 8 characters, with a letter, a digit, an upper case letter and another character
        String rules = String.join("\n", AppDriver.texts(change));
        // The {0} placeholder in the rule message is filled with 8 before comparing. Both the
        // length rule and the special-character rule must be listed.
        assertTrue(rules, rules.contains(change.getString(R.string.password_must_contain_lbl).replace("{0}", "8"))
                && rules.contains(change.getString(R.string.password_requires_spec_char)));

        // This password has no upper case letter, so the policy refusal is expected.
        setPassword(change, "Acme-Tech-1", "acmetech9", "acmetech9");
        assertEquals(change.getString(R.string.change_password_password_violates_policy_msg), SessionUi.message());
        SessionUi.press(BUTTON_POSITIVE);
        // This one meets the policy but is refused as used before. Neither refusal changes the
        // current password, so all three tries use the same one.
        setPassword(change, "Acme-Tech-1", "Acme-Tech-0", "Acme-Tech-0");
        assertEquals(change.getString(R.string.change_password_password_previously_used_msg), SessionUi.message());
        SessionUi.press(BUTTON_POSITIVE);

        setPassword(change, "Acme-Tech-1", "Acme-Tech-9", "Acme-Tech-9");
        assertEquals(change.getString(R.string.change_password_password_changed_msg), SessionUi.message());
        SessionUi.press(BUTTON_POSITIVE);
        assertTrue(change.isFinishing());

        // Logging out and in again with the new password shows the server stored it.
        Activity login = SessionUi.logOut(home);
        assertTrue(SessionUi.logIn(login, "ACME", "jo", "Acme-Tech-9") instanceof MyWorkActivity);
    }

    @Test
    public void changePasswordRefusesAMismatchAndAWrongCurrentPassword() throws Exception {
        Activity options = SessionUi.drawer(AppDriver.startLoggedIn(), R.id.main_menu_options);
        SessionUi.tapText(options, R.string.change_password);
        Activity change = AppDriver.followNext();
        AppDriver.settle();

        // The confirmation differs from the new password. The message only has to contain the
        // mismatch text.
        setPassword(change, "Acme-Tech-1", "Acme-Tech-9", "Acme-Tech-8");
        assertTrue(SessionUi.message(), SessionUi.message().contains(change.getString(R.string.change_password_mismatch)));
        SessionUi.press(BUTTON_POSITIVE);

        // A wrong current password comes back as a message that starts with "(500)", and the form
        // stays open.
        setPassword(change, "not-my-password", "Acme-Tech-9", "Acme-Tech-9");
        assertTrue(SessionUi.message(), SessionUi.message().startsWith("(500)"));
        assertFalse(change.isFinishing());
    }

    @Test
    public void firstLoginOfANewAccountAsksForAnEmailThenANewPassword() throws Exception {
        Activity login = AppDriver.launchApp();
        // A new account's first login goes to the add-email screen before anything else.
        Activity email = SessionUi.logIn(login, "ACME", "lee", "Temp-Pass-1");
        assertTrue(email instanceof AddPrimaryEmailActivity);
        AppDriver.settle();

        AppDriver.type(email, R.id.add_primary_email_email_field_layout, "lee@acme.example");
        AppDriver.type(email, R.id.add_primary_email_email_confirmation_field_layout, "lee@acme.example");
        SessionUi.click(email, R.id.add_primary_email_add_email_button);
        // The email screen's result returns to login, which then moves on to the password change.
        SessionUi.back(email, login);

        Activity change = AppDriver.followNext();
        assertTrue(change instanceof ChangePasswordActivity);
        AppDriver.settle();
        setPassword(change, "Temp-Pass-1", "Lee-Pass-2", "Lee-Pass-2");
        SessionUi.press(BUTTON_POSITIVE);
        SessionUi.back(change, login);
        Activity home = AppDriver.followNext();
        assertTrue(home instanceof MyWorkActivity);

        // the server kept both: the next login asks for nothing
        Activity again = SessionUi.logOut(home);
        assertTrue(SessionUi.logIn(again, "ACME", "lee", "Lee-Pass-2") instanceof MyWorkActivity);
    }
}
