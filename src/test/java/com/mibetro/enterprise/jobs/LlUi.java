/*
 * Action bar menus and pick-list dialogs are found again on every call, from the given activity or
 * from the dialog AppDriver reports, then driven with AppDriver's taps and settling. These steps
 * take the screen as an argument and mostly return nothing; logIn, openWo and unwind hand back the
 * next screen. unwind passes finished screens' results down the list it is given, so callers must
 * pass the screens in the order they were opened.
 */
package com.mibetro.enterprise.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import androidx.appcompat.widget.Toolbar;
import com.mibetro.enterprise.AppDriver;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowDialog;

/** Steps the time card, cost and proposal tests share: the screen's action bar menu and the pick lists it opens. */
final class LlUi {
    private LlUi() {
    }

    /** The action bar menu the screen built (its toolbar's; built on the next frame after the screen changed). */
    static Menu menu(Activity activity) {
        // Idling the main looper for 100 ms runs the posted work that builds the menu before it is
        // read.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        AppDriver.settle();
        // The first Toolbar in layout order is used, so on a screen with several only the first
        // one's menu is seen.
        Toolbar toolbar = find(activity.getWindow().getDecorView(), Toolbar.class);
        if (toolbar == null) throw new AssertionError("no toolbar on " + activity);
        return toolbar.getMenu();
    }

    /** Taps the menu item with the given title, as the user does in the action bar or its overflow. */
    static void tapMenu(Activity activity, String title) {
        Menu menu = menu(activity);
        // A false result means no item had the title; the failure then lists the titles that were
        // there.
        if (!AppDriver.tapMenuItem(menu, title)) throw new AssertionError("no menu item " + title + " in " + AppDriver.menuTitles(menu));
        AppDriver.settle();
    }

    /** The rows of the pick list the app shows last. */
    static List<String> rows() {
        ListView list = list();
        List<String> rows = new ArrayList<>();
        // Rows are the adapter items' string values, not the rendered views' texts, so items
        // scrolled out of view are included and a null item reads "null".
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(String.valueOf(list.getAdapter().getItem(i)));
        return rows;
    }

    /** Taps the first row of the shown pick list whose text contains the given text. */
    static void pick(String text) {
        ListView list = list();
        List<String> rows = rows();
        for (int i = 0; i < rows.size(); i++) {
            // This is a substring match and the first row wins: pick("10") takes "WO-1001" even if
            // a later row reads just "10".
            if (rows.get(i).contains(text)) {
                AppDriver.pause();
                // A row view is built fresh from the adapter, and the adapter's real position and
                // id are passed, so listeners that read either get the real values.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                // afterTap and settle let the app's handling and its posted work run before the
                // next step.
                AppDriver.afterTap();
                AppDriver.settle();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + rows);
    }

    private static ListView list() {
        Dialog dialog = AppDriver.dialog();
        if (dialog == null) throw new AssertionError("no dialog shown");
        // Only the first ListView of the dialog is used.
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
        if (list == null) throw new AssertionError("the dialog has no list: " + AppDriver.texts(dialog.getWindow().getDecorView()));
        return list;
    }

    /**
     * The screens the user went through, oldest first: while the top one has finished, its result goes to the
     * nearest one below that is still open (which may finish in turn, as a wizard winds back). Returns the screen
     * left on top.
     */
    static Activity unwind(Activity... screens) {
        // The screens are copied into a new list, so the caller's array is left as it was.
        List<Activity> open = new ArrayList<>(java.util.Arrays.asList(screens));
        // The bottom screen is never removed, even if it is finishing.
        while (open.size() > 1 && open.get(open.size() - 1).isFinishing()) {
            Activity done = open.remove(open.size() - 1);
            while (open.size() > 1 && open.get(open.size() - 1).isFinishing()) open.remove(open.size() - 1);
            // After delivery, the outer loop checks again whether the receiving screen has
            // finished in turn.
            AppDriver.back(done, open.get(open.size() - 1));
        }
        // A single screen is returned as it is; an empty call fails on get(-1).
        return open.get(open.size() - 1);
    }

    /**
     * A user's tap, at a user's pace: the app ignores a tap that follows the last one it handled too closely (a guard
     * that grows after slow handlers), so the tap waits that out; afterwards the app's work and its short delayed
     * posts run.
     */
    static void tap(View view) {
        AppDriver.userTap(view);
    }

    /** Types into the text box of a field (the box itself, or the one a field wrapper holds). */
    static void type(View field, String text) {
        // The text is set directly on the first EditText under the field, so no key events are
        // sent; a field without one throws NullPointerException.
        find(field, android.widget.EditText.class).setText(text);
    }

    /** Opens the home's side drawer and taps its entry with the given id. */
    static void drawer(Activity home, int entryId) {
        // A home without a DrawerLayout throws NullPointerException on the next line.
        androidx.drawerlayout.widget.DrawerLayout drawer = find(home.getWindow().getDecorView(), androidx.drawerlayout.widget.DrawerLayout.class);
        // Settling lets the drawer finish opening before the entry is looked up.
        drawer.openDrawer(android.view.Gravity.START);
        AppDriver.settle();
        View entry = home.findViewById(entryId);
        if (entry == null) throw new AssertionError("no drawer entry " + entryId + " in " + AppDriver.texts(drawer));
        tap(entry);
    }

    /** Taps the row or field that shows the given text (the nearest clickable view around it). */
    static void tapText(View root, String text) {
        // This matches a substring of the text, not the exact text as HhUi.tapText does.
        View view = AppDriver.findTextContaining(root, text);
        if (view == null) throw new AssertionError("no " + text + " in " + AppDriver.texts(root));
        if (!AppDriver.tapHolder(view)) throw new AssertionError(text + " is not tappable");
        AppDriver.settle();
    }

    static void tapText(Activity activity, String text) {
        tapText(activity.getWindow().getDecorView(), text);
    }

    /** Taps the button of the shown dialog with the given text. */
    static void dialogButton(String text) {
        Dialog dialog = AppDriver.dialog();
        if (dialog == null) throw new AssertionError("no dialog shown");
        tapText(dialog.getWindow().getDecorView(), text);
    }

    /** The texts of the dialog shown last, or an empty list. */
    static List<String> dialogTexts() {
        return AppDriver.dialogTexts();
    }

    /** Logs the user in from the launcher; returns home with its data loaded. */
    static Activity logIn(String user, String password) throws Exception {
        Activity home = AppDriver.logIn(AppDriver.launchApp(), "ACME", user, password);
        AppDriver.settle();
        return home;
    }

    /** From home, the scheduled work folder, then the work order's row: its details screen, loaded. */
    static Activity openWo(Activity home, String number) throws Exception {
        // The caption is resolved in the home's locale, so the match follows the app's language.
        tapText(home, com.mibetro.corrigonet.wo.mywork.SummaryCategory.Scheduled.getCaption().toString(home));
        // The screen the folder's tap opened is taken from next() before the row is tapped.
        Activity list = AppDriver.next();
        tapRow(list, number);
        return AppDriver.next();
    }

    /** Taps the first row, in any list of the screen, that shows the text (scrolled into view as a user would). */
    static void tapRow(Activity screen, String text) {
        View root = screen.getWindow().getDecorView();
        // The first row with any text containing the given text is tapped.
        View row = AppDriver.findRow(root, r -> AppDriver.texts(r).stream().anyMatch(t -> t.contains(text)));
        if (row == null) throw new AssertionError("no row shows " + text + ": " + AppDriver.rows(root));
        tap(row);
    }

    /** Taps the add button of the section whose header shows the text. */
    static void tapAdd(Activity screen, String header) {
        View label = AppDriver.findTextContaining(screen.getWindow().getDecorView(), header);
        if (label == null) throw new AssertionError("no section " + header + " in " + AppDriver.texts(screen));
        // The climb goes from the label up through its ancestors and takes the first ImageButton
        // under each, so the nearest enclosing group's button wins, even an unrelated one beside
        // the label.
        for (View v = label; v.getParent() instanceof ViewGroup; v = (View) v.getParent()) {
            android.widget.ImageButton add = find((View) v.getParent(), android.widget.ImageButton.class);
            if (add != null) {
                tap(add);
                return;
            }
        }
        // Reached when the climb reaches the top without finding any ImageButton.
        throw new AssertionError("no add button by " + header);
    }

    /** The device's GPS finds its position (the app asks for one while the user picks a clock-in/out choice). */
    static void gpsFix() {
        android.location.LocationManager gps = (android.location.LocationManager) AppDriver.app().getSystemService(android.content.Context.LOCATION_SERVICE);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.7817);
        fix.setLongitude(-89.6501);
        fix.setAccuracy(5);
        // Both timestamps are set to now, so the fix carries the current time on the wall clock
        // and on the elapsed-time clock.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        // Robolectric's shadow hands the fix to the registered listeners, and settling lets the
        // app act on it.
        org.robolectric.Shadows.shadowOf(gps).simulateLocation(fix);
        AppDriver.settle();
    }

    /** Sets the hours on the duration dialog shown and confirms it. */
    static void duration(int hours) {
        // The dialog is the latest one Robolectric recorded, not AppDriver.dialog(), and the hour
        // picker is found in it by id.
        android.widget.NumberPicker hour = ShadowDialog.getLatestDialog().findViewById(com.mibetro.enterprise.R.id.hour);
        int old = hour.getValue();
        hour.setValue(hours);
        // NumberPicker.setValue does not notify its listener, so the listener is called by hand
        // with the old and new values.
        org.robolectric.Shadows.shadowOf(hour).getOnValueChangeListener().onValueChange(hour, old, hours);
        // The confirm button is found by the text of that string resource, in the dialog AppDriver
        // reports.
        dialogButton(AppDriver.app().getString(2131820908));
    }

    static <T extends View> T find(View view, Class<T> type) {
        return AppDriver.find(view, type);
    }
}
