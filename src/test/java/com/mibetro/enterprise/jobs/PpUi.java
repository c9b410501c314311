/*
 * Helpers that act as the user on Robolectric screens, on top of AppDriver. They find and tap
 * views by their shown text, scroll lists when needed, answer dialogs, type, pick menu items, go
 * back and home, and log in. They also run scheduled JobService jobs as JobScheduler would and
 * move the main looper's clock. Most helpers idle the main looper or call advance(), so the screen
 * they act on has settled. Text lookup is a substring match, and failures throw AssertionError
 * listing what the screen did show.
 */
package com.mibetro.enterprise.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import java.time.Duration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.mibetro.enterprise.AppDriver;
import com.mibetro.enterprise.R;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** A user's taps on what a screen shows: a row or button by its text, an action-bar item, a dialog's choice. */
final class PpUi {
    private PpUi() {
    }

    /** Taps the row, button or list item that shows the text (the first visible one that holds it). */
    static void tap(Activity activity, String text) {
        // The activity's name is used only in the failure message.
        tapIn(activity.getWindow().getDecorView(), text, activity.toString());
    }

    /** The dialog on screen: the last one shown that is still showing (a progress dialog may have come and gone since). */
    static Dialog dialog() {
        return AppDriver.dialog();
    }

    /**
     * Taps the choice in the dialog on screen. With no dialog the test fails rather than tapping
     * the screen below, and the dialog's texts go into any failure message.
     */
    static void tapInDialog(String text) {
        Dialog dialog = dialog();
        if (dialog == null) throw new AssertionError("no dialog shown; wanted " + text);
        tapIn(dialog.getWindow().getDecorView(), text, "dialog " + AppDriver.texts(dialog.getWindow().getDecorView()));
    }

    static boolean dialogShown() {
        return dialog() != null;
    }

    /**
     * Returns an empty string when no dialog shows, so callers' contains() checks come out false
     * instead of failing on null.
     */
    static String dialogTexts() {
        return dialogShown() ? AppDriver.dialogTexts().toString() : "";
    }

    /** Waits as a user does between taps (AppDriver.pause). */
    static void pause() {
        AppDriver.pause();
    }

    private static void tapIn(View root, String text, String where) {
        // Pending main-thread work runs first, so a screen that is still filling in is searched
        // complete.
        ShadowLooper.idleMainLooper();
        TextView found = AppDriver.findTextContaining(root, text);
        // Scrolls at most 30 times, searching again after each scroll. The loop also stops as soon
        // as nothing can scroll further.
        for (int i = 0; found == null && i < 30 && scroll(root); i++) {
            ShadowLooper.idleMainLooper();
            found = AppDriver.findTextContaining(root, text);
        }
        if (found == null) throw new AssertionError("'" + text + "' not shown on " + where + ": " + AppDriver.texts(root));
        // A false from tapHolder fails the test, instead of going on as though the tap happened.
        if (!AppDriver.tapHolder(found)) throw new AssertionError("'" + text + "' on " + where + " is not tappable");
    }

    /** Scrolls the first list or scroll view that can go further down, as a swipe does; false when none can. */
    private static boolean scroll(View view) {
        // Hidden subtrees are skipped, so only a list the user can see is scrolled.
        if (view.getVisibility() != View.VISIBLE) return false;
        if ((view instanceof androidx.recyclerview.widget.RecyclerView || view instanceof android.widget.AbsListView
                || view instanceof android.widget.ScrollView || view instanceof androidx.core.widget.NestedScrollView)
                && view.canScrollVertically(1)) {
            // Each step is half the view's height, at least 100 px. An 800 px list moves 400, and
            // a view with height 0 moves 100. Lists move their rows with scrollListBy, and other
            // views use scrollBy.
            if (view instanceof android.widget.AbsListView) ((android.widget.AbsListView) view).scrollListBy(Math.max(100, view.getHeight() / 2));
            else view.scrollBy(0, Math.max(100, view.getHeight() / 2));
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // The search is depth-first, and the first child subtree that scrolls ends it, so one
            // call scrolls at most one view.
            for (int i = 0; i < group.getChildCount(); i++) if (scroll(group.getChildAt(i))) return true;
        }
        return false;
    }

    /** Picks the screen's menu item (action bar or overflow) with the title, as the user does. */
    static void menu(Activity activity, String title) {
        // The menu's titles are listed in the failure message.
        if (!AppDriver.tapMenuItem(AppDriver.optionsMenu(activity), title)) {
            throw new AssertionError("no menu item '" + title + "' on " + activity + ": " + AppDriver.menuTitles(AppDriver.optionsMenu(activity)));
        }
    }

    /** Prints the screen (class, title and texts) to the app log, to follow a test's way through the app. */
    static Activity show(Activity activity) {
        return AppDriver.show(activity);
    }

    /** The screen the user is on (the home the driver opened, when nothing was started from it). */
    static Activity root(Activity home) {
        return AppDriver.stackFrom(home);
    }

    /** Launches the app and logs in as the user does; returns home (on the stack, so that it can be left and resumed). */
    static Activity logIn(String user, String password) throws Exception {
        return logInOn(root(AppDriver.launchApp()), user, password);
    }

    /** The app's logger replaces the log trees when it starts: the test's tree, which writes the app log, goes back in. */
    static void keepLog() {
        // A DebugTree is planted only when none is there, so calling this twice does not write
        // each line twice.
        if (timber.log.Timber.forest().stream().noneMatch(t -> t instanceof timber.log.Timber.DebugTree)) timber.log.Timber.plant(new timber.log.Timber.DebugTree());
    }

    /** The device restarts the app's process (AppDriver.restartApp); returns the screen it opens. */
    static Activity restart() throws Exception {
        Activity opened = AppDriver.restartApp();
        // The restarted process's logger has replaced the trees again, so the test's tree goes
        // back in.
        keepLog();
        return root(opened);
    }

    /** Logs in on the login screen the app shows. */
    static Activity logInOn(Activity login, String user, String password) throws Exception {
        // The tree is restored before submitting, so the app's lines written through Timber reach
        // the log during the log-in and after it.
        keepLog();
        AppDriver.submitLogIn(login, "ACME", user, password);
        advance();
        // home warns once that the device's location is off; the user answers "not now"
        if (dialogShown() && dialogTexts().contains(s(2131820806))) tapInDialog(s(2131820726));
        // The second advance lets home settle after the dialog closes.
        return advance();
    }

    /** The user leaves the app (Home button): the screen on top is paused and stopped. */
    static void leaveApp() throws Exception {
        AppDriver.leaveApp();
        Thread.sleep(2100); // the app counts itself in the foreground for 2 s after a pause
    }

    static Activity top() {
        return AppDriver.top();
    }

    /** Lets the app run until the screen on top is settled (AppDriver.advance); returns it. */
    static Activity advance() throws Exception {
        return AppDriver.advance();
    }

    /** Answers the dialog on screen with the button or choice that shows the text, when the dialog shows the other text. */
    static void answer(String dialogText, String choice) {
        if (dialogShown() && dialogTexts().contains(dialogText)) tapInDialog(choice);
    }

    /** Types into the text field (an EditText, or a TextInputLayout's) with the id. */
    static void type(Activity activity, int id, String text) {
        View v = activity.findViewById(id);
        // The id may name a container such as a TextInputLayout, in which case the first EditText
        // inside it gets the text. setText replaces the field's whole text at once, with no key
        // events.
        TextView field = v instanceof TextView ? (TextView) v : AppDriver.find(v, android.widget.EditText.class);
        field.setText(text);
    }

    /** Turns a number picker of the dialog on screen to the value, as the user's swipes do. */
    static void pick(int pickerId, int value) throws Exception {
        android.widget.NumberPicker picker = dialog().findViewById(pickerId);
        // NumberPicker's public setValue does not notify its listener. Its private
        // setValueInternal with true does, as a swipe does, so it is called by reflection.
        java.lang.reflect.Method set = android.widget.NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        set.invoke(picker, value, true);
    }

    /** Taps the view (a drawer row, a button found by id). */
    static void tapView(View view) {
        AppDriver.userTap(view);
    }

    /** Back until home is on top; a screen that warns of losing its input is left all the same. */
    static Activity home() throws Exception {
        // Stops when one screen is left or the home screen class is on top, whichever comes first.
        while (AppDriver.stackSize() > 1 && !(top() instanceof com.mibetro.corrigonet.ui.mywork.MyWorkActivity)) {
            back();
            // A screen that asks before discarding input shows a dialog with the Cancel caption.
            // Tapping that caption leaves the screen so the loop can go on.
            if (dialogTexts().contains(s(R.string.CAPTION_CANCEL))) {
                tapInDialog(s(R.string.CAPTION_CANCEL));
                advance();
            }
        }
        return top();
    }

    /** The user's Back on the screen on top. */
    static Activity back() throws Exception {
        return AppDriver.pressBack();
    }

    // ---- the background jobs, as JobScheduler holds and runs them ----

    /** The run of the service's job that JobScheduler holds. */
    static android.app.job.JobInfo scheduled(Class<? extends android.app.job.JobService> cls) {
        // Collects the class names of the other pending jobs, for the failure message.
        java.util.List<String> scheduled = new java.util.ArrayList<>();
        android.app.job.JobScheduler scheduler = (android.app.job.JobScheduler) AppDriver.app().getSystemService(android.content.Context.JOB_SCHEDULER_SERVICE);
        for (android.app.job.JobInfo job : scheduler.getAllPendingJobs()) {
            // Jobs are matched by their service's class name, and the first pending match is
            // returned.
            if (job.getService().getClassName().equals(cls.getName())) return job;
            scheduled.add(job.getService().getClassName());
        }
        throw new AssertionError(cls + " not scheduled: " + scheduled);
    }

    /** The app polls at most once a minute: a minute has passed since the log-in's poll. */
    static void lastPollAMinuteAgo(com.mibetro.corrigonet.MibetroContext app) {
        // 61 000 ms is one second past the minute, so the next poll is not held back.
        app.getUserSettingsManager().set("LAST_ACTION_TIME_SEND_POLL_MESSAGE", System.currentTimeMillis() - 61_000);
    }

    /** Half a second passes on the device's clock (the queue waits its retries on it); true. */
    static boolean timePasses() {
        // Main-looper tasks due within the 500 ms run. Returning true lets the call sit in a
        // waitUntil condition joined with &&, so the clock moves on every check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return true;
    }

    /** How many requests with the tag the app has sent to the server (batch members not counted). */
    static long requests(String tag) {
        // (?s) lets the logged request span lines. The character after the tag must be a space, /
        // or >, so tag "l" does not count a request starting with <lx.
        return org.robolectric.shadows.ShadowLog.getLogsForTag("Http").stream().filter(i -> i.msg.matches("(?s)request: <" + tag + "[ />].*")).count();
    }

    /** Starts the scheduled job of the service as JobScheduler does, and waits until it reports its end. */
    static void runJob(Class<? extends android.app.job.JobService> cls) {
        // Fails first if the job is not pending, so a test cannot run a job the app never
        // scheduled.
        scheduled(cls);
        android.app.job.JobService service = Robolectric.buildService(cls).create().get();
        // The job starts with null parameters. A false return means the service reported no
        // ongoing work, so there would be no end to wait for.
        if (!service.onStartJob(null)) throw new AssertionError(cls + " did not start its job");
        // The shadow records the service's jobFinished call, which marks the end of its background
        // work.
        AppDriver.waitUntil(cls.getSimpleName() + " to finish", () -> shadowOf(service).getIsJobFinished());
    }

    /**
     * Returns the text of a string resource as the app shows it, so taps and checks follow the
     * app's wording.
     */
    static String s(int resId) {
        return AppDriver.app().getString(resId);
    }
}
