/*
 * Static helpers that drive the app for the home, work-list and filter tests through AppDriver.
 * startMibetroX stores the MibetroX mode in the app's preferences before the app launches, then
 * logs in and returns the dashboard. The tap, check, tab and menu helpers each find a view by its
 * text or id, tap it, and then let AppDriver settle so the next query sees the result. Lookups
 * search what is on screen first and then the list rows, and a miss fails the test with the texts
 * the screen does show. The class keeps no state of its own; it changes only the app's
 * preferences, its user settings and StandinServer's next version.
 */
package com.mibetro.enterprise.jobs;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.Menu;
import android.widget.CompoundButton;
import android.view.View;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mibetro.common.settings.UserSettingsManager;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.preferences.PrefManager;
import com.mibetro.corrigonet.ui.settings.MibetroXMode;
import com.mibetro.corrigonet.ui.mywork.navigation.BottomTabId;
import com.mibetro.enterprise.AppDriver;
import com.mibetro.enterprise.R;
import com.mibetro.enterprise.StandinServer;
import java.util.ArrayList;
import java.util.List;

/** What the home, work-list and filter job tests share: the MibetroX start, taps on list rows and menu items. */
final class BbUi {
    /**
     * Never instantiated; every member is static.
     */
    private BbUi() {
    }

    /** The seeded technician on a 9.8 server with the app's MibetroX mode on: home is the dashboard. */
    static Activity startMibetroX() throws Exception {
        // Passes the seeded credentials on; tests that need another user call the two-argument
        // form directly.
        return startMibetroX("jo", "Acme-Tech-1");
    }

    /** The seeded user on a 9.8 server with MibetroX mode on, logged in from the launcher; returns the dashboard. */
    static Activity startMibetroX(String user, String password) throws Exception {
        AppDriver.startHost(); // this test's own preferences, where the option is stored as the app stores it
        // Stored before launchApp and logIn, so the mode is already in preferences when the app
        // first reads them.
        PrefManager.getInstance((MibetroContext) AppDriver.app()).setMibetroXMode(MibetroXMode.ENABLED);
        // Set before logging in, so the login sees the 9.8 server version the javadoc requires.
        StandinServer.nextVersion = "9.8.100";
        Activity home = AppDriver.logIn(AppDriver.launchApp(), "ACME", user, password);
        // Runs the work still pending, so the returned dashboard has finished loading before the
        // test queries it.
        AppDriver.settle();
        return home;
    }

    /** Robolectric resets the log stream between tests; the app's log of every test goes to target/app.log. */
    static void keepLog() throws Exception {
        AppDriver.keepLog();
    }

    /** The app polls the server at most once a minute; the last poll is made a minute older, as if that time had passed. */
    static void minutePassesSinceLastPoll() {
        UserSettingsManager settings = app().getUserSettingsManager();
        String key = "LAST_ACTION_TIME_SEND_POLL_MESSAGE";
        // Moves the stored time back by 61 seconds, one more than the minute, so the gap is
        // strictly over the limit. For example, 100000 becomes 39000; a missing key reads as 0 and
        // becomes -61000.
        settings.set(key, settings.getLong(key, 0L) - 61_000L);
    }

    static MibetroContext app() {
        // Works only where AppDriver's application is a MibetroContext; otherwise the cast throws.
        return (MibetroContext) AppDriver.app();
    }

    static void tap(Activity screen, String text) {
        tap(screen.getWindow().getDecorView(), text);
    }

    static List<List<String>> rows(Activity screen) {
        return AppDriver.rows(screen.getWindow().getDecorView());
    }

    /**
     * Taps what shows the text as a user would: the nearest clickable view that holds it (a button, a tile, a list
     * row), scrolling the screen's lists to bring it into view.
     */
    static void tap(View root, String text) {
        // Searches the view tree directly first. Only when the text is not there does it look
        // through list rows, which can bring a row that is off screen into reach.
        View shown = AppDriver.findText(root, text);
        View row = shown != null ? null : AppDriver.findRow(root, r -> AppDriver.findText(r, text) != null);
        // Finds the text again inside the matching row, so the tap lands on the text's own view
        // and not on the row as a whole.
        if (row != null) shown = AppDriver.findText(row, text);
        // Fails both when nothing shows the text and when no clickable view holds it, and lists
        // every text on screen so the failure shows what was there.
        if (shown == null || !AppDriver.tapHolder(shown)) fail("nothing shows " + text + ": " + AppDriver.texts(root));
        AppDriver.settle();
    }

    /** Taps the check box of the list row that shows the text. */
    static void check(Activity screen, String text) {
        View root = screen.getWindow().getDecorView();
        // A row matches only when one of its texts equals the text exactly; a substring does not
        // count.
        View row = AppDriver.findRow(root, r -> AppDriver.texts(r).contains(text));
        if (row == null) fail("no row " + text + ": " + AppDriver.rows(root));
        // Taps the first CompoundButton found in the row. Unlike tap, no settle follows, so a
        // caller that needs the outcome settles itself.
        AppDriver.userTap(AppDriver.find(row, CompoundButton.class));
    }

    /** The screen that finished hands its result back to the one that started it, which comes to the front again. */
    static void back(Activity finished, Activity caller) {
        AppDriver.back(finished, caller);
    }

    /** Taps the bottom navigation tab, as a user does. */
    static void tab(Activity dashboard, BottomTabId tab) {
        // Clicks the item view whose id BottomTabId holds, inside the navigation bar, then settles
        // so the tab's screen is shown.
        dashboard.findViewById(R.id.navigation).findViewById(tab.getId()).performClick();
        AppDriver.settle();
    }

    /** Whether the screen shows the text somewhere, its lists scrolled through. */
    static boolean shows(Activity screen, String text) {
        View root = screen.getWindow().getDecorView();
        // Visible texts are checked first. Only if the text is not there are the list rows
        // scanned, so text in rows scrolled out of view counts too. Both checks compare whole
        // strings.
        if (AppDriver.texts(root).contains(text)) return true;
        for (List<String> row : AppDriver.rows(root)) if (row.contains(text)) return true;
        return false;
    }

    /** The ids of the bottom bar's items, in the bar's order. */
    static List<Integer> bar(Activity home) {
        Menu menu = ((BottomNavigationView) home.findViewById(R.id.navigation)).getMenu();
        List<Integer> ids = new ArrayList<>();
        // Reads the items by index, so the list follows the menu's order. Ids are compared with
        // the BottomTabId ids the tests expect.
        for (int i = 0; i < menu.size(); i++) ids.add(menu.getItem(i).getItemId());
        return ids;
    }

    /** Opens the screen's options menu (with its fragments' items) as the system does and taps the item with the title. */
    static void tapMenu(Activity activity, int titleResId) {
        String title = activity.getString(titleResId);
        // The title is resolved from the resource on the activity. The options menu includes its
        // fragments' items, so an item added by a fragment is found too.
        if (!AppDriver.tapMenuItem(AppDriver.optionsMenu(activity), title)) fail("no menu item " + title + " on " + activity);
        AppDriver.settle();
    }
}
