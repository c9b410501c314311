package com.mibetro.enterprise.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import com.mibetro.common.ui.controls.AbstractSafeClickListener;
import java.time.Duration;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.TextView;
import androidx.appcompat.view.menu.MenuBuilder;
import com.mibetro.enterprise.AppDriver;
import com.mibetro.enterprise.R;
import java.util.ArrayDeque;
import java.util.Deque;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A user's taps on what a screen shows: a row or button by its text, an action-bar item, a dialog's choice. */
final class PpUi {
    private PpUi() {
    }

    /** Taps the row, button or list item that shows the text (the first visible one that holds it). */
    static void tap(Activity activity, String text) {
        tapIn(activity.getWindow().getDecorView(), text, activity.toString());
    }

    /** Taps the choice or button that shows the text in the dialog on screen. */
    /** The dialog on screen: the last one shown that is still showing (a progress dialog may have come and gone since). */
    static Dialog dialog() {
        Dialog showing = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) showing = d;
        return showing;
    }

    static void tapInDialog(String text) {
        Dialog dialog = dialog();
        if (dialog == null) throw new AssertionError("no dialog shown; wanted " + text);
        tapIn(dialog.getWindow().getDecorView(), text, "dialog " + AppDriver.texts(dialog.getWindow().getDecorView()));
    }

    static boolean dialogShown() {
        return dialog() != null;
    }

    static String dialogTexts() {
        return dialogShown() ? AppDriver.texts(dialog().getWindow().getDecorView()).toString() : "";
    }

    /** Waits as a user does between taps: the app ignores a tap that follows the last handled one too closely. */
    static void pause() {
        try {
            java.lang.reflect.Field last = AbstractSafeClickListener.class.getDeclaredField("_lastClickTime");
            java.lang.reflect.Field guard = AbstractSafeClickListener.class.getDeclaredField("_safeDuration");
            last.setAccessible(true);
            guard.setAccessible(true);
            long wait = last.getLong(null) + guard.getLong(null) + 50 - System.currentTimeMillis();
            if (wait > 0) Thread.sleep(wait);
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs what the tap posted to the main thread, including the short delays the app posts with. */
    static void afterTap() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static void tapIn(View root, String text, String where) {
        pause();
        ShadowLooper.idleMainLooper();
        TextView found = find(root, text);
        for (int i = 0; found == null && i < 30 && scroll(root); i++) {
            ShadowLooper.idleMainLooper();
            found = find(root, text);
        }
        if (found == null) throw new AssertionError("'" + text + "' not shown on " + where + ": " + AppDriver.texts(root));
        for (View v = found; v != null; ) {
            ViewParent parent = v.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                afterTap();
                return;
            }
            if (v.hasOnClickListeners() && v.isEnabled()) {
                v.performClick();
                afterTap();
                return;
            }
            v = parent instanceof View ? (View) parent : null;
        }
        throw new AssertionError("'" + text + "' on " + where + " is not tappable");
    }

    /** Scrolls the first list or scroll view that can go further down, as a swipe does; false when none can. */
    private static boolean scroll(View view) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if ((view instanceof androidx.recyclerview.widget.RecyclerView || view instanceof android.widget.AbsListView
                || view instanceof android.widget.ScrollView || view instanceof androidx.core.widget.NestedScrollView)
                && view.canScrollVertically(1)) {
            if (view instanceof android.widget.AbsListView) ((android.widget.AbsListView) view).scrollListBy(Math.max(100, view.getHeight() / 2));
            else view.scrollBy(0, Math.max(100, view.getHeight() / 2));
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (scroll(group.getChildAt(i))) return true;
        }
        return false;
    }

    static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText() != null && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView t = find(group.getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Picks the screen's menu item (action bar or overflow) with the title, as the user does. */
    static void menu(Activity activity, String title) {
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        StringBuilder titles = new StringBuilder();
        if (!pick(menu, title, titles)) throw new AssertionError("no menu item '" + title + "' on " + activity + ": " + titles);
        afterTap();
    }

    /** Picks the visible item with the title from the menu or one of its submenus. */
    private static boolean pick(android.view.Menu menu, String title, StringBuilder titles) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            titles.append(item.getTitle()).append(item.isVisible() ? "" : "(hidden)").append(", ");
            if (item.isVisible() && String.valueOf(item.getTitle()).equals(title)) {
                pause();
                ((MenuBuilder) menu).performItemAction(item, 0);
                return true;
            }
            if (item.isVisible() && item.hasSubMenu() && pick(item.getSubMenu(), title, titles)) return true;
        }
        return false;
    }

    /** Prints the screen (class, title and texts) to the app log, to follow a test's way through the app. */
    static Activity show(Activity activity) {
        AppDriver.settle();
        org.robolectric.shadows.ShadowLog.stream.println("== SCREEN " + activity.getClass().getSimpleName() + " " + AppDriver.texts(activity)
                + (dialogShown() ? " DIALOG " + dialogTexts() : ""));
        return activity;
    }

    // ---- the task's activity stack, as the system keeps it: started activities go on top, finished ones
    // return their result to the one below, which resumes ----

    private static final class Entry {
        final Activity activity;
        final ActivityController<? extends Activity> controller;
        final Intent intent;

        Entry(Activity activity, ActivityController<? extends Activity> controller, Intent intent) {
            this.activity = activity;
            this.controller = controller;
            this.intent = intent;
        }
    }

    private static final Deque<Entry> STACK = new ArrayDeque<>();

    /** The screen the user is on (the home the driver opened, when nothing was started from it). */
    static Activity root(Activity home) {
        STACK.clear();
        STACK.push(new Entry(home, null, home.getIntent()));
        return home;
    }

    /** Launches the app and logs in as the user does; returns home (on the stack, so that it can be left and resumed). */
    static Activity logIn(String user, String password) throws Exception {
        return logInOn(root(AppDriver.launchApp()), user, password);
    }

    /** The app's logger replaces the log trees when it starts: the test's tree, which writes the app log, goes back in. */
    static void keepLog() {
        if (timber.log.Timber.forest().stream().noneMatch(t -> t instanceof timber.log.Timber.DebugTree)) timber.log.Timber.plant(new timber.log.Timber.DebugTree());
    }

    /** The device restarts the app's process (AppDriver.restartApp); returns the screen it opens. */
    static Activity restart() throws Exception {
        Activity opened = AppDriver.restartApp();
        keepLog();
        return root(opened);
    }

    /** Logs in on the login screen the app shows. */
    static Activity logInOn(Activity login, String user, String password) throws Exception {
        keepLog();
        AppDriver.type(login, R.id.login_normal_company_field_layout, "ACME");
        AppDriver.type(login, R.id.login_normal_username_field_layout, user);
        AppDriver.type(login, R.id.login_normal_password_field_layout, password);
        View accepted = login.findViewById(R.id.login_normal_mode_legal_docs_accepted_checkbox);
        if (accepted.getVisibility() == View.VISIBLE && !((com.mibetro.common.ui.controls.CheckBox) accepted).isChecked()) AppDriver.tap(accepted);
        login.findViewById(R.id.login_normal_login_button).performClick();
        Activity home = advance();
        // home warns once that the device's location is off; the user answers "not now"
        if (dialogShown() && dialogTexts().contains(s(2131820806))) tapInDialog(s(2131820726));
        return advance();
    }

    /** The user leaves the app (Home button): the screen on top is paused and stopped. */
    static void leaveApp() throws Exception {
        STACK.peek().controller.pause().stop();
        Thread.sleep(2100); // the app counts itself in the foreground for 2 s after a pause
    }

    static Activity top() {
        return STACK.peek().activity;
    }

    /**
     * Lets the app run: starts the activities it starts, closes those it finishes (handing their result back), until
     * the screen on top is settled; returns it.
     */
    @SuppressWarnings("unchecked")
    static Activity advance() throws Exception {
        for (int guard = 0; guard < 50; guard++) {
            AppDriver.settle();
            Entry finished = null;
            for (Entry e : STACK) if (e.activity.isFinishing() && STACK.size() > 1) finished = e;
            if (finished != null) {
                boolean wasTop = finished == STACK.peek();
                STACK.remove(finished);
                if (finished.controller != null) finished.controller.pause().stop().destroy();
                if (wasTop) {
                    Entry below = STACK.peek();
                    ShadowActivity done = shadowOf(finished.activity);
                    try {
                        shadowOf(below.activity).receiveResult(finished.intent, done.getResultCode(), done.getResultIntent());
                    } catch (RuntimeException notForResult) {
                        // started without asking for a result
                    }
                    if (below.controller != null) below.controller.restart().resume();
                }
                continue;
            }
            Intent next = shadowOf(AppDriver.app()).getNextStartedActivity();
            if (next != null) {
                Entry top = STACK.peek();
                if (top.controller != null) top.controller.pause();
                if (next.getComponent() == null) { // an implicit intent: the activity whose filter takes it
                    android.content.pm.ResolveInfo target = AppDriver.app().getPackageManager().resolveActivity(next, 0);
                    next.setClassName(target.activityInfo.packageName, target.activityInfo.name);
                }
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, next).setup();
                if (top.controller != null) top.controller.stop();
                STACK.push(new Entry(c.get(), c, next));
                continue;
            }
            return show(top());
        }
        throw new AssertionError("the app keeps starting and finishing screens");
    }

    /** Answers the dialog on screen with the button or choice that shows the text, when the dialog shows the other text. */
    static void answer(String dialogText, String choice) {
        if (dialogShown() && dialogTexts().contains(dialogText)) tapInDialog(choice);
    }

    /** Types into the text field (an EditText, or a TextInputLayout's) with the id. */
    static void type(Activity activity, int id, String text) {
        View v = activity.findViewById(id);
        TextView field = v instanceof TextView ? (TextView) v : editText(v);
        field.setText(text);
    }

    private static android.widget.EditText editText(View v) {
        if (v instanceof android.widget.EditText) return (android.widget.EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.widget.EditText e = editText(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    /** Turns a number picker of the dialog on screen to the value, as the user's swipes do. */
    static void pick(int pickerId, int value) throws Exception {
        android.widget.NumberPicker picker = dialog().findViewById(pickerId);
        java.lang.reflect.Method set = android.widget.NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        set.invoke(picker, value, true);
    }

    /** Taps the view (a drawer row, a button found by id). */
    static void tapView(View view) {
        pause();
        AppDriver.tap(view);
        afterTap();
    }

    /** Back until home is on top; a screen that warns of losing its input is left all the same. */
    static Activity home() throws Exception {
        while (STACK.size() > 1 && !(top() instanceof com.mibetro.corrigonet.ui.mywork.MyWorkActivity)) {
            back();
            if (dialogTexts().contains(s(R.string.CAPTION_CANCEL))) {
                tapInDialog(s(R.string.CAPTION_CANCEL));
                advance();
            }
        }
        return top();
    }

    /** The user's Back on the screen on top. */
    static Activity back() throws Exception {
        top().onBackPressed();
        return advance();
    }

    // ---- the background jobs, as JobScheduler holds and runs them ----

    /** The run of the service's job that JobScheduler holds. */
    static android.app.job.JobInfo scheduled(Class<? extends android.app.job.JobService> cls) {
        java.util.List<String> scheduled = new java.util.ArrayList<>();
        android.app.job.JobScheduler scheduler = (android.app.job.JobScheduler) AppDriver.app().getSystemService(android.content.Context.JOB_SCHEDULER_SERVICE);
        for (android.app.job.JobInfo job : scheduler.getAllPendingJobs()) {
            if (job.getService().getClassName().equals(cls.getName())) return job;
            scheduled.add(job.getService().getClassName());
        }
        throw new AssertionError(cls + " not scheduled: " + scheduled);
    }

    /** The app polls at most once a minute: a minute has passed since the log-in's poll. */
    static void lastPollAMinuteAgo(com.mibetro.corrigonet.MibetroContext app) {
        app.getUserSettingsManager().set("LAST_ACTION_TIME_SEND_POLL_MESSAGE", System.currentTimeMillis() - 61_000);
    }

    /** Half a second passes on the device's clock (the queue waits its retries on it); true. */
    static boolean timePasses() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return true;
    }

    /** How many requests with the tag the app has sent to the server (batch members not counted). */
    static long requests(String tag) {
        return org.robolectric.shadows.ShadowLog.getLogsForTag("Http").stream().filter(i -> i.msg.matches("(?s)request: <" + tag + "[ />].*")).count();
    }

    /** Starts the scheduled job of the service as JobScheduler does, and waits until it reports its end. */
    static void runJob(Class<? extends android.app.job.JobService> cls) {
        scheduled(cls);
        android.app.job.JobService service = Robolectric.buildService(cls).create().get();
        if (!service.onStartJob(null)) throw new AssertionError(cls + " did not start its job");
        AppDriver.waitUntil(cls.getSimpleName() + " to finish", () -> shadowOf(service).getIsJobFinished());
    }

    static String s(int resId) {
        return AppDriver.app().getString(resId);
    }
}
