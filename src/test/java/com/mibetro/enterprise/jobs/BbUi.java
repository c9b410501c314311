package com.mibetro.enterprise.jobs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;
import com.mibetro.common.settings.UserSettingsManager;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.preferences.PrefManager;
import com.mibetro.corrigonet.ui.settings.MibetroXMode;
import com.mibetro.corrigonet.ui.mywork.navigation.BottomTabId;
import com.mibetro.enterprise.AppDriver;
import com.mibetro.enterprise.R;
import com.mibetro.enterprise.StandinServer;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import timber.log.Timber;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/** What the home, work-list and filter job tests share: the MibetroX start, taps on list rows and menu items. */
final class BbUi {
    private BbUi() {
    }

    /** The seeded technician on a 9.8 server with the app's MibetroX mode on: home is the dashboard. */
    static Activity startMibetroX() throws Exception {
        return startMibetroX("jo", "Acme-Tech-1");
    }

    /** The seeded user on a 9.8 server with MibetroX mode on, logged in from the launcher; returns the dashboard. */
    static Activity startMibetroX(String user, String password) throws Exception {
        AppDriver.startHost(); // this test's own preferences, where the option is stored as the app stores it
        PrefManager.getInstance((MibetroContext) AppDriver.app()).setMibetroXMode(MibetroXMode.ENABLED);
        StandinServer.nextVersion = "9.8.100";
        Activity home = AppDriver.logIn(AppDriver.launchApp(), "ACME", user, password);
        AppDriver.settle();
        return home;
    }

    /** Robolectric resets the log stream between tests; the app's log of every test goes to target/app.log. */
    static void keepLog() throws Exception {
        if (ShadowLog.stream == null) ShadowLog.stream = new PrintStream(new FileOutputStream("target/app.log", true), true);
        if (Timber.forest().stream().noneMatch(t -> t instanceof Timber.DebugTree)) Timber.plant(new Timber.DebugTree());
    }

    /** The app polls the server at most once a minute; the last poll is made a minute older, as if that time had passed. */
    static void minutePassesSinceLastPoll() {
        UserSettingsManager settings = app().getUserSettingsManager();
        String key = "LAST_ACTION_TIME_SEND_POLL_MESSAGE";
        settings.set(key, settings.getLong(key, 0L) - 61_000L);
    }

    static MibetroContext app() {
        return (MibetroContext) AppDriver.app();
    }

    static void tap(Activity screen, String text) {
        tap(screen.getWindow().getDecorView(), text);
    }

    static List<List<String>> rows(Activity screen) {
        return rows(screen.getWindow().getDecorView());
    }

    /**
     * Taps what shows the text as a user would: the nearest clickable view that holds it (a button, a tile, a list
     * row), scrolling the screen's lists to bring it into view.
     */
    static void tap(View root, String text) {
        View target = clickable(root, text);
        for (RecyclerView list : lists(root)) {
            for (int p = 0; target == null && p < list.getAdapter().getItemCount(); p++) {
                View row = row(list, p);
                if (row != null) target = clickable(row, text);
            }
        }
        if (target == null) fail("nothing shows " + text + ": " + AppDriver.texts(root));
        target.performClick();
        AppDriver.settle();
    }

    /** Taps the check box of the list row that shows the text. */
    static void check(Activity screen, String text) {
        View root = screen.getWindow().getDecorView();
        for (RecyclerView list : lists(root)) {
            for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
                View row = row(list, p);
                if (row != null && AppDriver.texts(row).contains(text)) {
                    box(row).performClick();
                    AppDriver.settle();
                    return;
                }
            }
        }
        fail("no row " + text + ": " + rows(root));
    }

    private static View box(View view) {
        if (view instanceof CompoundButton) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = box(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View clickable(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            if (view instanceof Button && view.isClickable() && view.isEnabled()) return view; // toggles its own state
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners() && v.isEnabled()) return v;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Follows the screen the app opened and waits for its data. */
    static Activity next() throws Exception {
        Activity next = AppDriver.followNext();
        AppDriver.settle();
        return next;
    }

    /** The screen that finished hands its result back to the one that started it, which comes to the front again. */
    static void back(Activity finished, Activity caller) {
        if (!finished.isFinishing()) fail(finished + " has not finished: " + AppDriver.texts(finished));
        ActivityController<Activity> below = ReflectionHelpers.callConstructor(ActivityController.class, // the host's, already attached
                ClassParameter.from(Activity.class, caller), ClassParameter.from(Intent.class, caller.getIntent()));
        below.pause().stop();
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        below.restart().start().resume();
        AppDriver.settle();
    }

    /** Taps the bottom navigation tab, as a user does. */
    static void tab(Activity dashboard, BottomTabId tab) {
        dashboard.findViewById(R.id.navigation).findViewById(tab.getId()).performClick();
        AppDriver.settle();
    }

    /** Whether the screen shows the text somewhere, its lists scrolled through. */
    static boolean shows(Activity screen, String text) {
        View root = screen.getWindow().getDecorView();
        if (AppDriver.texts(root).contains(text)) return true;
        for (List<String> row : rows(root)) if (row.contains(text)) return true;
        return false;
    }

    /** The texts of every row of the screen's lists, row by row. */
    static List<List<String>> rows(View root) {
        List<List<String>> out = new ArrayList<>();
        for (RecyclerView list : lists(root)) {
            for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
                View row = row(list, p);
                if (row != null) out.add(AppDriver.texts(row));
            }
        }
        return out;
    }

    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(Math.max(list.getWidth(), 320), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(Math.max(list.getHeight(), 470), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + list.getMeasuredWidth(), list.getTop() + list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static List<RecyclerView> lists(View view) {
        List<RecyclerView> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) out.add((RecyclerView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(lists(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** Opens the screen's options menu (with its fragments' items) as the system does and taps the item with the title. */
    static void tapMenu(Activity activity, int titleResId) {
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        String title = activity.getString(titleResId);
        if (!tapIn(menu, title)) fail("no menu item " + title + " on " + activity);
        AppDriver.settle();
    }

    private static boolean tapIn(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (!item.isVisible() || !item.isEnabled()) continue;
            if (title.contentEquals(item.getTitle())) {
                ((MenuBuilder) menu).performItemAction(item, 0);
                return true;
            }
            if (item.hasSubMenu() && tapIn(item.getSubMenu(), title)) return true;
        }
        return false;
    }
}
