/*
 * Drives the app for the area C, J and K tests as a user would, following the task's stack of
 * activities through AppDriver rather than holding screens itself. Nearly every action taps or
 * presses something and then calls advance, which runs the app until the top screen settles and
 * returns it. advance also moves the newest request meant for another app into the static field
 * external, and answerExternal later hands that request its result. home clears that field and
 * launches the app, so each test calls it first.
 */
package com.mibetro.enterprise.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import androidx.appcompat.view.ActionMode;
import com.mibetro.common.ui.activities.actions.ActionModeHelper;
import com.mibetro.common.ui.core.BaseActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.mibetro.enterprise.AppDriver;
import com.mibetro.enterprise.R;
import java.lang.reflect.Field;
import java.time.Duration;
import org.robolectric.shadows.ShadowLooper;

/**
 * A user's way through the screens of areas C, J and K: the task's stack of screens (started ones on top, finished
 * ones hand their result to the one below), taps on what a screen shows, menu items, dialog choices.
 */
final class CcUi {
    private CcUi() {
    }

    /** The seeded technician logged in; returns home, the bottom of the stack. */
    static Activity home() throws Exception {
        // The field is static and outlives a test, so a request left over from an earlier test is
        // cleared here.
        external = null;
        // submitLogIn only submits the form; advance then runs the login through to the screen the
        // app lands on.
        AppDriver.submitLogIn(AppDriver.stackFrom(AppDriver.launchApp()), "ACME", "jo", "Acme-Tech-1");
        advance();
        // home reminds once that the device's location is off; the user answers "not now"
        if (dialogShown() && dialogTexts().contains(s(2131820806))) return tapInDialog(s(2131820726));
        return top();
    }

    static Activity top() {
        return AppDriver.top();
    }

    /** Lets the app run until the screen on top is settled (AppDriver.advance); a request to another app waits in external. */
    static Activity advance() throws Exception {
        Activity top = AppDriver.advance();
        // Takes only the newest request, removing it from the end of AppDriver.OUTSIDE. It
        // replaces any request still waiting in external, and older requests stay in the list for
        // later calls.
        if (!AppDriver.OUTSIDE.isEmpty()) external = AppDriver.OUTSIDE.remove(AppDriver.OUTSIDE.size() - 1);
        return top;
    }

    /** The last request to another app that the user has not answered yet. */
    static Intent external;

    /** The other app (picker, camera) hands its result to the screen that asked for it. */
    static Activity answerExternal(int resultCode, Intent data) throws Exception {
        if (external == null) throw new AssertionError("no other app was asked; top is " + top());
        Intent asked = external;
        // Cleared before the result is handed over, so a new request raised while the result is
        // handled is caught by the advance that follows.
        external = null;
        AppDriver.answerOutside(asked, resultCode, data);
        return advance();
    }

    /** The user's Back. */
    static Activity back() throws Exception {
        // Calls onBackPressed on the activity itself rather than sending a key event; advance then
        // returns whatever has come to the top.
        top().onBackPressed();
        return advance();
    }

    /** Taps a drawer row of home (by its id), then the choice of the sub-menu it opens, if given. */
    static Activity drawer(int rowId, String choice) throws Exception {
        // tapView already advances, so the sub-menu dialog is showing by the time tapInDialog
        // checks for it. A null choice skips the dialog.
        tapView(top().findViewById(rowId));
        if (choice != null) tapInDialog(choice);
        return advance();
    }

    /** Taps the row, button or list item that shows the text; returns the screen then on top. */
    static Activity tap(String text) throws Exception {
        // The top screen's name goes into the failure message, so a miss names the screen that was
        // searched.
        tapIn(top().getWindow().getDecorView(), text, top().toString());
        return advance();
    }

    static Activity tapView(View view) throws Exception {
        AppDriver.userTap(view);
        return advance();
    }

    static Activity tapInDialog(String text) throws Exception {
        // Fails at once, naming the wanted text, when no dialog is showing, instead of searching a
        // missing window.
        if (!dialogShown()) throw new AssertionError("no dialog shown; wanted " + text);
        tapIn(AppDriver.dialog().getWindow().getDecorView(), text, "dialog " + dialogTexts());
        return advance();
    }

    /** Picks the screen's menu item (action bar or overflow) with the title. */
    static Activity menu(String title) throws Exception {
        // A missing item fails with the titles the menu does offer.
        if (!AppDriver.tapMenuItem(AppDriver.optionsMenu(top()), title)) throw new AssertionError("no menu item '" + title + "' on " + top() + ": " + menuTitles());
        return advance();
    }

    /** The titles of the screen's visible menu items. */
    static String menuTitles() {
        StringBuilder titles = new StringBuilder();
        // Each title is followed by a comma and a space, the last one included; the result only
        // feeds failure messages.
        for (String title : AppDriver.menuTitles(AppDriver.optionsMenu(top()))) titles.append(title).append(", ");
        return titles.toString();
    }

    /** Presses and holds an item of a list (a RecyclerView child) until the app takes it as a long press. */
    static Activity longPress(View item) throws Exception {
        // Waits as a user does between taps before pressing, so the press does not follow the last
        // tap at once.
        AppDriver.pause();
        View list = (View) item.getParent();
        // The events go to the parent list in the parent's coordinates, so the item's left and top
        // plus half its size give its center. For example, left 0 and width 400 give x 200.
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idles the main looper 100 ms past the system long-press timeout, so the long-press
        // callback posted on ACTION_DOWN runs before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // The UP keeps the DOWN's down time, so the two events form one gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        AppDriver.afterTap();
        return advance();
    }

    /** Taps the item with the title in the bar of the screen's action mode (the bar shown while list items are selected). */
    static Activity actionModeItem(String title) throws Exception {
        // ActionModeHelper keeps the mode in its private field _actionMode, read here by
        // reflection. If that field is renamed, getDeclaredField throws NoSuchFieldException.
        Field field = ActionModeHelper.class.getDeclaredField("_actionMode");
        field.setAccessible(true);
        // The cast needs the top screen to be a BaseActivity. The field is null when no items are
        // selected, which the next line reports.
        ActionMode mode = (ActionMode) field.get(((BaseActivity) top()).getActionModeHelper());
        if (mode == null) throw new AssertionError("no action mode on " + top());
        if (!AppDriver.tapMenuItem(mode.getMenu(), title)) throw new AssertionError("no action item '" + title + "' on " + top());
        return advance();
    }

    /** Types into the n-th text field of the screen on top. */
    static void type(int n, String text) {
        // The index goes in a one-element array so the recursive findEdit can count it down across
        // all branches of the tree; n is zero-based.
        int[] left = {n};
        EditText field = findEdit(top().getWindow().getDecorView(), left);
        if (field == null) throw new AssertionError("no text field " + n + " on " + top());
        // Sets the text directly, without key events, and does not advance; the next tap or menu
        // call lets the app run.
        field.setText(text);
    }

    /** The user closes the dialog shown (Back). */
    static Activity dismissDialog() throws Exception {
        if (!dialogShown()) throw new AssertionError("no dialog shown");
        // cancel takes the dialog's cancel path, as Back does, rather than choosing one of its
        // buttons.
        AppDriver.dialog().cancel();
        return advance();
    }

    static boolean dialogShown() {
        return AppDriver.dialog() != null;
    }

    static String dialogTexts() {
        // Returns an empty string when no dialog is showing, so callers can call contains without
        // checking first.
        return dialogShown() ? AppDriver.dialogTexts().toString() : "";
    }

    static String texts() {
        return AppDriver.texts(top()).toString();
    }

    static String s(int resId, Object... args) {
        // Fills the resource's format arguments from args.
        return AppDriver.app().getString(resId, args);
    }

    static Activity show(Activity activity) {
        return AppDriver.show(activity);
    }

    /** Waits as a user does between taps (AppDriver.pause). */
    static void pause() {
        AppDriver.pause();
    }

    private static void tapIn(View root, String text, String where) {
        // Idles the main looper first, so views posted by the last step are in the tree before the
        // search.
        ShadowLooper.idleMainLooper();
        TextView found = AppDriver.findText(root, text);
        if (found == null) throw new AssertionError("'" + text + "' not shown on " + where + ": " + AppDriver.texts(root));
        // tapHolder returns false when no clickable view holds the text, which is reported apart
        // from the text not being shown.
        if (!AppDriver.tapHolder(found)) throw new AssertionError("'" + text + "' on " + where + " is not tappable");
    }

    private static EditText findEdit(View view, int[] left) {
        // Views that are not VISIBLE are skipped along with their whole subtree, so only fields a
        // user can see are counted.
        if (view.getVisibility() != View.VISIBLE) return null;
        // The count goes down only for EditTexts, because && skips the decrement otherwise, and a
        // field matches when the count reaches 0. With n = 1, the first field turns 1 into 0 and
        // is passed over, and the second field matches.
        if (view instanceof EditText && left[0]-- == 0) return (EditText) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Searches depth-first in child order, and the first match stops the search.
                EditText t = findEdit(group.getChildAt(i), left);
                if (t != null) return t;
            }
        }
        return null;
    }

    /**
     * Ids of home's drawer rows, for drawer.
     */
    static final int FIND = R.id.main_menu_find;
    static final int SCAN_TAG = R.id.main_menu_scan_tag;
}
