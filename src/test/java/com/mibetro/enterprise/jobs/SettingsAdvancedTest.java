/*
 * Unlocks the hidden settings through the about screen's gesture and checks what each unlocked
 * option changes, both after login and from the login screen. Each test opens the options screen
 * and passes it to unlock, which taps, confirms, backs out to the root and returns the options
 * activity the root reopens. choose then taps a row and picks a value from the list it shows. The
 * results are read back from the app's preference manager or security repository, or from the rows
 * the same options activity still shows.
 */
package com.mibetro.enterprise.jobs;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.controls.EnabledDisabled;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.corrigonet.preferences.PrefManager;
import com.mibetro.corrigonet.ui.mywork.DashboardActivity;
import com.mibetro.corrigonet.ui.mywork.MyWorkActivity;
import com.mibetro.corrigonet.ui.settings.ManageServerActivity;
import com.mibetro.corrigonet.ui.settings.MibetroXMode;
import com.mibetro.corrigonet.ui.settings.OptionsActivity;
import com.mibetro.corrigonet.ui.settings.ServerType;
import com.mibetro.enterprise.AppDriver;
import com.mibetro.enterprise.R;
import com.mibetro.enterprise.StandinServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Jobs T6-T8: the options the hidden gesture on the about screen unlocks (advanced: server, enhanced security;
 * development: localized-string view, test crash, MibetroX mode), after login or before it from the login screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class SettingsAdvancedTest {

    /** A test ends when the app's tasks have: the next test's Application clears the task queues they are in. */
    @After
    public void letTheAppsTasksFinish() {
        AppDriver.settle();
    }

    /** Taps the option's row, then picks this value in the list it shows. */
    private static void choose(Activity options, int row, LS value) {
        SessionUi.tapText(options, row);
        // The value is rendered with the application context, so pick can match it against the
        // list's visible labels.
        SessionUi.pick(value.toString(AppDriver.app()));
    }

    /**
     * The hidden gesture on the about screen (10 taps on it; or 5 on the toolbar then 5 on it for the development
     * options), then OK: the app goes back to the root screen, which opens the options again.
     */
    private static Activity unlock(Activity root, Activity options, boolean development) throws Exception {
        // The taps below call performClick on the views directly, so each one runs the click
        // listener without any touch handling.
        Activity about = SessionUi.about(options);
        View container = about.findViewById(R.id.about_container);
        if (development) {
            // The toolbar view comes through BaseActivity's action bar wrapper, so the cast fails
            // with a ClassCastException if the about screen is not a BaseActivity.
            View toolbar = ((BaseActivity) about).getActionBarWrapper().getToolbarView();
            // Order matters for the development gesture: five toolbar taps first, then five on the
            // container; the advanced tests use only the ten container taps below.
            for (int i = 0; i < 5; i++) toolbar.performClick();
            for (int i = 0; i < 5; i++) container.performClick();
        } else {
            for (int i = 0; i < 10; i++) container.performClick();
        }
        // The gesture ends in a dialog, and its positive button confirms the unlock.
        SessionUi.press(BUTTON_POSITIVE);
        // The inner back returns from about to options, and the outer one from options to the
        // root, which starts the fresh options activity.
        SessionUi.back(SessionUi.back(about, options), root);
        Activity unlocked = AppDriver.followNext();
        // Settling lets the reopened options build its rows before callers look for them; the
        // instanceof check puts the activity's name in the failure message.
        AppDriver.settle();
        assertTrue(unlocked.toString(), unlocked instanceof OptionsActivity);
        return unlocked;
    }

    @Test
    public void enhancedSecurityFromTheAdvancedOptionsTurnsLogSendingOff() throws Exception {
        Activity home = AppDriver.startLoggedIn();
        Activity options = unlock(home, SessionUi.options(home), false);
        // Both rows must show before the change, so the later absence of the send-log row can only
        // come from enabling enhanced security.
        assertTrue(SessionUi.shows(options, options.getString(R.string.text_advanced)));
        assertTrue(SessionUi.shows(options, options.getString(R.string.text_send_log)));

        choose(options, R.string.text_enhanced_security, EnabledDisabled.ENABLED.getDisplayableName());

        // The flag is read back from the security repository, and the send-log row must be gone
        // from the same options activity without reopening it.
        assertTrue(SessionUi.app().getSecurityRepository().getLocalEnhancedSecurityEnabled());
        assertFalse(SessionUi.shows(options, options.getString(R.string.text_send_log)));
    }

    @Test
    public void developmentOptionsShowLocalizedStringsAndRaiseTheTestCrash() throws Exception {
        Activity home = AppDriver.startLoggedIn();
        Activity options = unlock(home, SessionUi.options(home), true);
        // The section title is matched as a literal string, not through a resource.
        assertTrue(SessionUi.shows(options, "Development Options"));

        // The toggle's result is read back from the PrefManager singleton, not from the row's
        // state.
        SessionUi.toggle(options, R.string.text_show_localized_strings);
        assertTrue(PrefManager.getInstance(SessionUi.app()).isShowLocalizedStrings());

        // The crash is thrown during the tap on the test thread, so assertThrows catches it there;
        // the message check keeps any other RuntimeException from passing.
        RuntimeException crash = assertThrows(RuntimeException.class, () -> SessionUi.tapText(options, R.string.text_crash_rise));
        assertTrue(crash.getMessage(), crash.getMessage().contains("test purposes"));
    }

    @Test
    public void beforeLoginTheAdvancedOptionsPointTheAppAtACustomServer() throws Exception {
        Activity login = AppDriver.launchApp();
        SessionUi.menu(login, R.string.PageTitle_Settings);
        // Before login the options come from the login screen's menu: followNext picks up the
        // activity that menu started, and the login screen is the root that unlock backs out to.
        Activity options = unlock(login, AppDriver.followNext(), false);

        choose(options, R.string.text_server_data, ServerType.PRODUCTION.getDisplayableName());
        // PRODUCTION is stored at once, without opening another screen.
        assertEquals(ServerType.PRODUCTION, SessionUi.app().getPrefManager().getServerType());

        choose(options, R.string.text_server_data, ServerType.CUSTOM.getDisplayableName());
        // Choosing CUSTOM starts ManageServerActivity instead, where the address is entered.
        Activity manage = AppDriver.followNext();
        assertTrue(manage instanceof ManageServerActivity);
        // The text field sits somewhere inside the custom_url view, so firstEditText searches for
        // it.
        EditText url = firstEditText(manage.findViewById(R.id.custom_url));
        url.setText(StandinServer.url());
        SessionUi.click(manage.findViewById(R.id.server_save_btn));
        // Settling lets the save finish before the preferences are read.
        AppDriver.settle();

        assertEquals(ServerType.CUSTOM, SessionUi.app().getPrefManager().getServerType());
        assertEquals(StandinServer.url(), SessionUi.app().getPrefManager().getCustomUrl());
        // Logging in on the original login screen shows that the stored custom URL leads to a
        // working server.
        assertTrue(SessionUi.logIn(login, "ACME", "jo", "Acme-Tech-1") instanceof MyWorkActivity);
    }

    @Test
    public void beforeLoginTheDevelopmentOptionsSwitchMibetroXModeOn() throws Exception {
        // The static field is set before launchApp, so it already holds this value when the login
        // below runs.
        StandinServer.nextVersion = "9.8.100";
        Activity login = AppDriver.launchApp();
        SessionUi.menu(login, R.string.PageTitle_Settings);
        Activity options = unlock(login, AppDriver.followNext(), true);

        choose(options, R.string.text_corrigox_mode, MibetroXMode.ENABLED.getDisplayableName());

        assertEquals(MibetroXMode.ENABLED, SessionUi.app().getPrefManager().getMibetroXMode());
        Activity home = SessionUi.logIn(login, "ACME", "jo", "Acme-Tech-1");
        // With MibetroX mode enabled, the same credentials that reach MyWorkActivity in the
        // custom-server test land on DashboardActivity.
        assertTrue(home.toString(), home instanceof DashboardActivity);
    }

    /**
     * Depth-first search in child index order: the view itself if it is an EditText, else the
     * first match among a ViewGroup's children; any other view, a null view, or a group with no
     * EditText gives null.
     */
    private static EditText firstEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = firstEditText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
