package com.mibetro.enterprise.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import androidx.appcompat.view.ActionMode;
import com.mibetro.common.ui.activities.actions.ActionModeHelper;
import com.mibetro.common.ui.core.BaseActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.view.menu.MenuBuilder;
import com.mibetro.common.ui.controls.AbstractSafeClickListener;
import com.mibetro.enterprise.AppDriver;
import com.mibetro.enterprise.R;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * A user's way through the screens of areas C, J and K: the task's stack of screens (started ones on top, finished
 * ones hand their result to the one below), taps on what a screen shows, menu items, dialog choices.
 */
final class CcUi {
    private CcUi() {
    }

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
    private static long started = System.currentTimeMillis();

    /** The seeded technician logged in; returns home, the bottom of the stack. */
    static Activity home() throws Exception {
        STACK.clear();
        external = null;
        started = System.currentTimeMillis();
        Activity login = AppDriver.launchApp();
        STACK.push(new Entry(login, null, login.getIntent()));
        AppDriver.type(login, R.id.login_normal_company_field_layout, "ACME");
        AppDriver.type(login, R.id.login_normal_username_field_layout, "jo");
        AppDriver.type(login, R.id.login_normal_password_field_layout, "Acme-Tech-1");
        com.mibetro.common.ui.controls.CheckBox accepted = login.findViewById(R.id.login_normal_mode_legal_docs_accepted_checkbox);
        if (accepted.getVisibility() == View.VISIBLE && !accepted.isChecked()) AppDriver.tap(accepted);
        login.findViewById(R.id.login_normal_login_button).performClick();
        advance();
        // home reminds once that the device's location is off; the user answers "not now"
        if (dialogShown() && dialogTexts().contains(s(2131820806))) return tapInDialog(s(2131820726));
        return top();
    }

    static Activity top() {
        return STACK.peek().activity;
    }

    /** Lets the app run until the screen on top is settled: starts what it starts, closes what it finishes. */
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
                        // it was started without asking for a result
                    }
                    if (below.controller != null) below.controller.restart().resume();
                }
                continue;
            }
            Intent next = shadowOf(AppDriver.app()).getNextStartedActivity();
            if (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                // the system asks the user for the permissions; the user allows them
                Activity asking = STACK.peek().activity;
                ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
                shadowOf(AppDriver.app()).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
                afterTap();
                continue;
            }
            if (next != null && next.getComponent() == null) {
                // for another app (a document picker, the camera): the test answers it with answerExternal
                external = next;
                continue;
            }
            if (next != null) {
                Entry top = STACK.peek();
                if (top.controller != null) top.controller.pause();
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

    /** The last request to another app that the user has not answered yet. */
    static Intent external;

    /** The other app (picker, camera) hands its result to the screen that asked for it. */
    static Activity answerExternal(int resultCode, Intent data) throws Exception {
        if (external == null) throw new AssertionError("no other app was asked; top is " + top());
        Intent asked = external;
        external = null;
        shadowOf(top()).receiveResult(asked, resultCode, data);
        return advance();
    }

    /** The user's Back. */
    static Activity back() throws Exception {
        top().onBackPressed();
        return advance();
    }

    /** Taps a drawer row of home (by its id), then the choice of the sub-menu it opens, if given. */
    static Activity drawer(int rowId, String choice) throws Exception {
        tapView(top().findViewById(rowId));
        if (choice != null) tapInDialog(choice);
        return advance();
    }

    /** Taps the row, button or list item that shows the text; returns the screen then on top. */
    static Activity tap(String text) throws Exception {
        tapIn(top().getWindow().getDecorView(), text, top().toString());
        return advance();
    }

    static Activity tapView(View view) throws Exception {
        pause();
        AppDriver.tap(view);
        afterTap();
        return advance();
    }

    static Activity tapInDialog(String text) throws Exception {
        if (!dialogShown()) throw new AssertionError("no dialog shown; wanted " + text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        tapIn(dialog.getWindow().getDecorView(), text, "dialog " + dialogTexts());
        return advance();
    }

    /** Picks the screen's menu item (action bar or overflow) with the title. */
    static Activity menu(String title) throws Exception {
        Activity activity = top();
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            titles.append(item.getTitle()).append(item.isVisible() ? "" : "(hidden)").append(", ");
            if (item.isVisible() && String.valueOf(item.getTitle()).equals(title)) {
                pause();
                menu.performItemAction(item, 0);
                afterTap();
                return advance();
            }
        }
        throw new AssertionError("no menu item '" + title + "' on " + activity + ": " + titles);
    }

    /** The titles of the screen's visible menu items. */
    static String menuTitles() {
        Activity activity = top();
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) if (menu.getItem(i).isVisible()) titles.append(menu.getItem(i).getTitle()).append(", ");
        return titles.toString();
    }

    /** Presses and holds an item of a list (a RecyclerView child) until the app takes it as a long press. */
    static Activity longPress(View item) throws Exception {
        pause();
        View list = (View) item.getParent();
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        afterTap();
        return advance();
    }

    /** Taps the item with the title in the bar of the screen's action mode (the bar shown while list items are selected). */
    static Activity actionModeItem(String title) throws Exception {
        Field field = ActionModeHelper.class.getDeclaredField("_actionMode");
        field.setAccessible(true);
        ActionMode mode = (ActionMode) field.get(((BaseActivity) top()).getActionModeHelper());
        if (mode == null) throw new AssertionError("no action mode on " + top());
        Menu menu = mode.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible() && String.valueOf(item.getTitle()).equals(title)) {
                pause();
                ((MenuBuilder) menu).performItemAction(item, 0); // the app's items share one id
                afterTap();
                return advance();
            }
        }
        throw new AssertionError("no action item '" + title + "' on " + top());
    }

    /** Types into the n-th text field of the screen on top. */
    static void type(int n, String text) {
        int[] left = {n};
        EditText field = findEdit(top().getWindow().getDecorView(), left);
        if (field == null) throw new AssertionError("no text field " + n + " on " + top());
        field.setText(text);
    }

    /** The user closes the dialog shown (Back). */
    static Activity dismissDialog() throws Exception {
        if (!dialogShown()) throw new AssertionError("no dialog shown");
        ShadowDialog.getLatestDialog().cancel();
        return advance();
    }

    static boolean dialogShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    static String dialogTexts() {
        return dialogShown() ? AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString() : "";
    }

    static String texts() {
        return AppDriver.texts(top()).toString();
    }

    static String s(int resId, Object... args) {
        return AppDriver.app().getString(resId, args);
    }

    static Activity show(Activity activity) {
        AppDriver.settle();
        ShadowLog.stream.println("== SCREEN " + (System.currentTimeMillis() - started) + "ms " + activity.getClass().getSimpleName() + " " + AppDriver.texts(activity)
                + (dialogShown() ? " DIALOG " + dialogTexts() : ""));
        return activity;
    }

    /** Waits as a user does between taps: the app ignores a tap that follows the last handled one too closely. */
    static void pause() {
        try {
            Field last = AbstractSafeClickListener.class.getDeclaredField("_lastClickTime");
            Field guard = AbstractSafeClickListener.class.getDeclaredField("_safeDuration");
            last.setAccessible(true);
            guard.setAccessible(true);
            long wait = last.getLong(null) + guard.getLong(null) + 50 - System.currentTimeMillis();
            if (wait > 0) Thread.sleep(wait);
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs what the tap posted to the main thread, including the short delays the app posts with. */
    private static void afterTap() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static void tapIn(View root, String text, String where) {
        pause();
        ShadowLooper.idleMainLooper();
        TextView found = find(root, text);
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

    private static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && String.valueOf(((TextView) view).getText()).equals(text)) return (TextView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView t = find(group.getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static EditText findEdit(View view, int[] left) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof EditText && left[0]-- == 0) return (EditText) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText t = findEdit(group.getChildAt(i), left);
                if (t != null) return t;
            }
        }
        return null;
    }

    static final int FIND = R.id.main_menu_find;
    static final int SCAN_TAG = R.id.main_menu_scan_tag;
}
