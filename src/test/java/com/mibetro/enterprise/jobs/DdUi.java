/*
 * Helpers that drive the app in a Robolectric host as a user would: start and log in, open a work
 * order's details from a home category, tap rows, texts and menu items, type into fields, and read
 * label/value rows back. Taps end in AppDriver.settle, or return through AppDriver.next, so the
 * following call sees the screen the tap produced. Lookups that miss call fail with what the
 * screen does show, so a failing job test reports the screen rather than a null pointer.
 */
package com.mibetro.enterprise.jobs;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.preferences.PrefManager;
import com.mibetro.corrigonet.ui.settings.MibetroXMode;
import com.mibetro.corrigonet.ui.wo.details.LegacyWoDetailsActivity;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.corrigonet.wo.mywork.SummaryCategory;
import com.mibetro.enterprise.AppDriver;
import com.mibetro.enterprise.R;
import com.mibetro.enterprise.StandinServer;
import java.util.ArrayList;
import java.util.List;

/** What the work-order details job tests share: opening a work order from home, taps on rows and menu items. */
final class DdUi {
    private DdUi() {
    }

    static MibetroContext app() {
        // Every test relies on the running application being a MibetroContext; the cast fails at
        // once otherwise.
        return (MibetroContext) AppDriver.app();
    }

    static WorkOrder wo(int serverId) {
        // Looks up by server id, so tests name work orders by the numeric id, not by the WO-
        // number shown on screen.
        return app().getWorkOrderManager().getByServerId(serverId);
    }

    /** Logs in, taps the home category, then the work order's row: returns its details screen, loaded. */
    static Activity openFromHome(SummaryCategory category, String number) throws Exception {
        return open(AppDriver.startLoggedIn(), category, number);
    }

    /** The same as the lead, Sam, who works with work plans and the NTEs of work orders. */
    static Activity openAsSam(SummaryCategory category, String number) throws Exception {
        // Launching and logging in are done separately here, unlike startLoggedIn, so another
        // account can be used; settle lets home finish loading before its rows are searched.
        Activity home = AppDriver.logIn(AppDriver.launchApp(), "ACME", "sam", "Acme-Lead-2");
        AppDriver.settle();
        return open(home, category, number);
    }

    private static Activity open(Activity home, SummaryCategory category, String number) throws Exception {
        tapRow(home, category.getCaption().toString(home));
        Activity list = AppDriver.next();
        if (list instanceof LegacyWoDetailsActivity) return list; // a folder of one opens its work order
        // Otherwise the category showed a list, and the row with the work order's number is tapped
        // to reach its details.
        tapRow(list, number);
        return AppDriver.next();
    }

    /** The seeded technician on a 9.8 server with the app's MibetroX mode on: home is the dashboard. */
    static Activity startMibetroX() throws Exception {
        AppDriver.startHost(); // this test's own preferences, where the option is stored as the app stores it
        // The preference and the server version are set after startHost and before startLoggedIn,
        // so the login already sees both.
        PrefManager.getInstance(app()).setMibetroXMode(MibetroXMode.ENABLED);
        StandinServer.nextVersion = "9.8.100";
        return AppDriver.startLoggedIn();
    }

    /** Taps the details row with the label; returns the screen it opens, loaded. */
    static Activity openRow(Activity details, int rowLabel) throws Exception {
        tapRow(details, details.getString(rowLabel));
        return AppDriver.next();
    }

    /** After the queue has reached the server, the user refreshes the details: the work order comes back from it. */
    static void refreshed(Activity details) {
        // sent comes first, so the refresh reads the server's state after the queued change rather
        // than before it.
        AppDriver.sent();
        tapMenu(details, R.string.MenuItem_Refresh);
    }

    /** Asserts that the screen has closed; if not, says what it shows (and the dialog it may show). */
    static void closed(Activity screen) {
        AppDriver.settle();
        if (screen.isFinishing()) return;
        // The texts of any open dialog are added to the failure message, next to the screen's own
        // texts.
        String shown = AppDriver.dialog() == null ? "" : " dialog: " + AppDriver.dialogTexts();
        fail(screen + " is still open: " + AppDriver.texts(screen) + shown);
    }

    /** The dialog on screen now. */
    static Dialog dialog() {
        Dialog dialog = AppDriver.dialog();
        if (dialog == null) fail("no dialog shown");
        return dialog;
    }

    /** Chooses the item with the text in the list the dialog on screen shows, as a user taps it. */
    static void choose(String text) {
        Dialog dialog = dialog();
        // Both the AndroidX and the platform AlertDialog are accepted; any other Dialog type fails
        // the cast with ClassCastException.
        ListView list = dialog instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) dialog).getListView()
                : ((android.app.AlertDialog) dialog).getListView();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are compared by String.valueOf and collected as they are tried, so a failure
            // lists every item in the list.
            items.add(String.valueOf(list.getAdapter().getItem(i)));
            if (text.equals(items.get(i))) {
                // performItemClick with a null view still calls the list's item-click listener
                // with the position and id, as a tap would.
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                AppDriver.settle();
                return;
            }
        }
        fail("no '" + text + "' in the dialog: " + items);
    }

    static void tapRow(Activity screen, String text) {
        tapRow(screen.getWindow().getDecorView(), text);
    }

    /** Taps the first row, in any list of the screen, showing the text (scrolled into view as a user would). */
    static void tapRow(View root, String text) {
        // A row's texts must hold the text exactly; tapRowContaining below accepts a part of one
        // text.
        View row = AppDriver.findRow(root, r -> AppDriver.texts(r).contains(text));
        if (row == null) fail("no row shows " + text + ": " + AppDriver.rows(root));
        tap(row);
    }

    /** Taps the first row whose texts hold the text as a part of one of them. */
    static void tapRowContaining(Activity screen, String part) {
        View root = screen.getWindow().getDecorView();
        View row = AppDriver.findRow(root, r -> AppDriver.texts(r).stream().anyMatch(t -> t.contains(part)));
        if (row == null) fail("no row shows " + part + ": " + AppDriver.rows(root));
        tap(row);
    }

    /** Taps the clickable view that shows the text. */
    static void tapText(View root, String text) {
        View view = AppDriver.findText(root, text);
        if (view == null) fail("no '" + text + "' on screen: " + AppDriver.texts(root));
        // A false from tapHolder fails the test here, instead of settling on a screen that did not
        // change.
        if (!AppDriver.tapHolder(view)) fail("'" + text + "' is not tappable");
        AppDriver.settle();
    }

    /** A user's tap, once the app's guard against double taps has passed. */
    static void tap(View view) {
        AppDriver.userTap(view);
    }

    /** Types into the text box of a field (the box itself, or the one a field wrapper holds). */
    static void type(Activity screen, int fieldId, String text) {
        View field = screen.findViewById(fieldId);
        // A field id may name a wrapper around the box; the EditText that find returns from under
        // it is used.
        EditText box = field instanceof EditText ? (EditText) field : find(field, EditText.class);
        if (box == null) fail("no text box in " + field);
        box.setText(text);
    }

    static <T extends View> T find(View view, Class<T> type) {
        return AppDriver.find(view, type);
    }

    static List<List<String>> rows(Activity screen) {
        return AppDriver.rows(screen.getWindow().getDecorView());
    }

    /** The value shown next to a label on a label/value row. */
    static String value(Activity screen, String label) {
        for (List<String> row : rows(screen)) {
            // Only a row whose first text equals the label counts. A row holding just the label
            // gives an empty string, and only its second text is taken even when more follow.
            if (!row.isEmpty() && row.get(0).equals(label)) return row.size() > 1 ? row.get(1) : "";
        }
        fail("no row " + label + ": " + rows(screen));
        // fail throws, so this return is never reached; Java needs it for the method to compile.
        return null;
    }

    /** Opens the screen's options menu as the system does and taps the item with the title. */
    static void tapMenu(Activity activity, int titleResId) {
        tapMenu(activity, activity.getString(titleResId));
    }

    static void tapMenu(Activity activity, String title) {
        // optionsMenu builds the menu as the system would; a missing title fails with the activity
        // named.
        if (!AppDriver.tapMenuItem(AppDriver.optionsMenu(activity), title)) fail("no menu item " + title + " on " + activity);
        AppDriver.settle();
    }
}
