/*
 * Shared gestures for the login, session and options tests, built on AppDriver. Every tap goes
 * pause, then the gesture, then tapped. pause waits until 600 ms of wall-clock time have passed
 * since the last recorded tap, then advances the main looper by 600 ms. tapped records the time
 * and advances the looper again. Together these keep the app's tap guard from dropping a tap and
 * let delayed posts run. lastTap is static, so it is shared by every caller in the JVM. Most
 * helpers then settle the app's tasks before the caller inspects the next screen or dialog.
 */
package com.mibetro.enterprise.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.enterprise.AppDriver;
import com.mibetro.corrigonet.ui.settings.AboutActivity;
import com.mibetro.corrigonet.ui.settings.OptionsActivity;
import com.mibetro.enterprise.R;
import java.time.Duration;

/** The user's gestures the login, session and options jobs share: menus, list rows, dialog buttons. */
final class SessionUi {
    private SessionUi() {
    }

    static MibetroContext app() {
        // Cast so tests can read the app's login state and preferences.
        return (MibetroContext) AppDriver.app();
    }

    /** Fills the login form and taps log in, without waiting for a next screen (for refusals and dialogs). */
    static void submit(Activity login, String company, String user, String password) {
        // The pause comes first, so this tap is not swallowed by the guard after the previous tap.
        pause();
        AppDriver.submitLogIn(login, company, user, password);
        tapped();
        // Settles so that any refusal dialog is already showing when the caller reads it.
        AppDriver.settle();
    }

    /** AppDriver.logIn, in the user's own time after the last tap. */
    static Activity logIn(Activity login, String company, String user, String password) throws Exception {
        pause();
        // Only the pause is done here; AppDriver.logIn does the tap and returns the next screen,
        // and lastTap is not updated.
        return AppDriver.logIn(login, company, user, password);
    }

    /**
     * Wall-clock milliseconds of the last recorded tap. It starts at 0, so the first pause does
     * not wait.
     */
    private static long lastTap;

    /**
     * Waits as a user does between taps (the app ignores a tap within its guard time of the last one), and lets
     * the main thread's clock run on, so what the app posted with a delay runs.
     */
    static void pause() {
        // If the last tap was at time t, end is t+600. A pause called at t+200 waits about 400 ms
        // of real time, then advances the looper 600 ms either way.
        long end = lastTap + 600;
        AppDriver.waitUntil("a pause between taps", () -> System.currentTimeMillis() > end);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** After a tap: the next one waits out the guard time; the main thread's clock runs on. */
    private static void tapped() {
        lastTap = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** A user's tap on this view, in its own time. */
    static void click(View view) {
        pause();
        // performClick runs the view's click listener synchronously on the test thread.
        view.performClick();
        tapped();
    }

    /** A tap on the view with this id, then the app's tasks run. */
    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
        // Settles so that what the click started has run before the caller looks.
        AppDriver.settle();
    }

    /** Home's drawer, "Log out": back to the login screen. */
    static Activity logOut(Activity home) throws Exception {
        // Settles first so that anything home posted has run before the drawer item is tapped.
        AppDriver.settle();
        click(home.findViewById(R.id.main_menu_logout));
        // Logging out can pass through other screens, so followTo looks for the login activity and
        // not just the next start.
        return followTo(com.mibetro.corrigonet.ui.login.LoginActivity.class);
    }

    /** Opens the item of home's drawer; returns the screen it opens, loaded. */
    static Activity drawer(Activity home, int itemId) throws Exception {
        AppDriver.settle();
        click(home.findViewById(itemId));
        // The screen that opens is settled before it is returned, so its loaded content can be
        // read at once.
        Activity next = AppDriver.followNext();
        AppDriver.settle();
        return next;
    }

    /** Home's drawer, "Options". */
    static Activity options(Activity home) throws Exception {
        Activity options = drawer(home, R.id.main_menu_options);
        assertTrue(options instanceof OptionsActivity);
        return options;
    }

    /** Options, Version: the about screen. */
    static Activity about(Activity options) throws Exception {
        SessionUi.tapText(options, R.string.text_version);
        Activity about = AppDriver.followNext();
        assertTrue(about instanceof AboutActivity);
        return about;
    }

    /** Taps the toolbar menu item with this title. */
    static void menu(Activity activity, int titleRes) {
        pause();
        // Only the main toolbar's menu is searched.
        Menu menu = ((Toolbar) activity.findViewById(R.id.main_toolbar)).getMenu();
        String title = activity.getString(titleRes);
        if (AppDriver.tapMenuItem(menu, title)) {
            tapped();
            AppDriver.settle();
            return;
        }
        // The failure lists the titles that were present, the screen's texts and any dialog's
        // texts.
        throw new AssertionError("no menu item " + title + " in " + AppDriver.menuTitles(menu) + " on " + AppDriver.texts(activity)
                + (AppDriver.dialog() != null ? ", dialog " + AppDriver.dialogTexts() : ""));
    }

    /** Taps the visible row (or button) that shows this text. */
    static void tapText(Activity activity, String text) {
        pause();
        // Searches the whole window from the decor view. tapHolder must report a tap, or the text
        // counts as not tappable. No settle follows, so callers that need the app's tasks run must
        // settle or follow themselves.
        View view = AppDriver.findText(activity.getWindow().getDecorView(), text);
        assertNotNull("nothing shows " + text + " in " + AppDriver.texts(activity), view);
        assertTrue(text + " is not tappable", AppDriver.tapHolder(view));
        tapped();
    }

    /** Flips the switch on the row that shows this text. */
    static void toggle(Activity activity, int textRes) {
        View view = AppDriver.findText(activity.getWindow().getDecorView(), activity.getString(textRes));
        assertNotNull("no row " + activity.getString(textRes), view);
        CompoundButton button = null;
        // Walks up from the label one parent at a time and searches each ancestor for a
        // CompoundButton, so the switch found is the one in the nearest enclosing row.
        while (button == null && view.getParent() instanceof View) {
            view = (View) view.getParent();
            button = AppDriver.find(view, CompoundButton.class);
        }
        // The pause comes after the search, just before the tap it guards.
        pause();
        button.performClick();
        tapped();
    }

    static void tapText(Activity activity, int textRes) {
        tapText(activity, activity.getString(textRes));
    }

    static boolean shows(Activity activity, String text) {
        // A plain check of what is shown now, with no pause or settle.
        return AppDriver.findText(activity.getWindow().getDecorView(), text) != null;
    }

    /**
     * The host's part when an activity finishes with a result: hands the result to the activity that started it
     * (as Android does when the user comes back to it) and returns that one.
     */
    static Activity back(Activity finished, Activity caller) {
        // Settles first so the finished activity has set its result before the result is handed
        // back.
        AppDriver.settle();
        AppDriver.back(finished, caller);
        return caller;
    }

    /**
     * Follows the activities the app starts until one of this class opens (the app may pass through its home
     * first). When the app asks for that screen more than once (each start clears the task above it), the last
     * one is the screen the user gets, as on a device.
     */
    static Activity followTo(Class<? extends Activity> target) throws Exception {
        // At most four starts are followed, and each is settled before it is checked.
        for (int i = 0; i < 4; i++) {
            Activity next = AppDriver.followNext();
            AppDriver.settle();
            // For example, with starts home, login, login queued: the first pass takes home, the
            // second takes the first login, sees another login queued and takes that one instead.
            while (target.isInstance(next) && queued(target)) {
                next = AppDriver.followNext();
                AppDriver.settle();
            }
            if (target.isInstance(next)) return next;
        }
        throw new AssertionError("no " + target.getSimpleName() + " opened");
    }

    private static boolean queued(Class<? extends Activity> target) {
        // peekNextStartedActivity looks without consuming, so the next followNext still gets that
        // start. An intent without a component never matches.
        Intent next = shadowOf(AppDriver.app()).peekNextStartedActivity();
        return next != null && next.getComponent() != null && target.getName().equals(next.getComponent().getClassName());
    }

    /** The dialog the app shows now. */
    static AlertDialog dialog() {
        // Settles so that a dialog the app posts is showing before it is looked up.
        AppDriver.settle();
        Dialog dialog = AppDriver.dialog();
        assertTrue("no dialog shown", dialog != null);
        // The cast means only androidx AlertDialogs are supported here.
        return (AlertDialog) dialog;
    }

    /** The message of the dialog shown now. */
    static String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses a button of the dialog shown now (BUTTON_POSITIVE, BUTTON_NEUTRAL...). */
    static void press(int which) {
        // The dialog is fetched before the pause, so the press goes to the dialog that was showing
        // when it was asked for.
        AlertDialog dialog = dialog();
        pause();
        dialog.getButton(which).performClick();
        tapped();
        AppDriver.settle();
    }

    /** Picks the row with this text in the pick-list dialog shown now. */
    static void pick(String text) {
        AlertDialog dialog = dialog();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are compared by their String.valueOf text, exactly. The first equal row is
            // clicked, with its index passed as both position and id.
            if (text.contentEquals(String.valueOf(list.getAdapter().getItem(i)))) {
                pause();
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                tapped();
                AppDriver.settle();
                return;
            }
        }
        // Reached only when no row's text matched.
        throw new AssertionError("no choice " + text);
    }
}
