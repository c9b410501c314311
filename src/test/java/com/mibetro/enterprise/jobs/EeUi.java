/*
 * Simulates a user of the app for the E, F and G job tests: logging in, opening work orders from
 * home or from search, tapping menu items, list rows and dialog buttons, and writing notes. Every
 * interaction ends with fix() and AppDriver.settle(), so posted work and any pending location
 * request are served before the next step. The static field here is shared device state: openWo
 * clears it, deviceAt sets it, and fix delivers it to the app's location listeners. Server state
 * is read through a second login as the lead, which returns raw XML that attr searches with a
 * regular expression.
 */
package com.mibetro.enterprise.jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.Menu;
import android.view.View;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.mibetro.common.CurrentTimeProvider;
import com.mibetro.common.localization.LS;
import com.mibetro.common.storage.StorageId;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.corrigonet.wo.mywork.SummaryCategory;
import com.mibetro.enterprise.AppDriver;
import com.mibetro.enterprise.R;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** What the E/F/G job tests do as a user: open a work order from home, pick menu items, answer dialogs. */
final class EeUi {
    /**
     * The private constructor keeps the class to static helpers only.
     */
    private EeUi() {
    }

    /**
     * The cast relies on the application object implementing MibetroContext, which gives tests the
     * app's managers.
     */
    static MibetroContext app() {
        return (MibetroContext) AppDriver.app();
    }

    /** Where the device is; null = no fix comes (GPS off). */
    private static Location here;

    /** The device's GPS is on at this place: it answers the app's location requests with a fix there. */
    static void deviceAt(double latitude, double longitude) {
        // fix() hands out copies of this Location, so later changes to here do not alter fixes
        // already delivered.
        here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        // Sets an accuracy of 8 meters, so each fix reports a small error radius.
        here.setAccuracy(8);
        // Enabling the GPS provider in the shadow makes the app's provider checks see it as on.
        Shadows.shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** Minutes pass on the device's clock, as the app reads it (CurrentTimeProvider; a new process reads the real one). */
    static void minutesPass(int minutes) {
        // Takes how far the app's clock already runs ahead of the real one and adds the new
        // minutes, so calls add up: 5 minutes ahead (300000 ms) plus minutesPass(10) (600000 ms)
        // gives 900000 ms; the L suffix keeps the product in long arithmetic.
        long ahead = CurrentTimeProvider.currentLocalTime() - System.currentTimeMillis() + minutes * 60_000L;
        CurrentTimeProvider.setProvider(new CurrentTimeProvider() {
            @Override
            public long currentLocalTimeImpl() {
                // Each read adds the fixed offset to the real time, so the app's clock keeps
                // running after the jump instead of freezing.
                return System.currentTimeMillis() + ahead;
            }
        });
    }

    private static LocationManager locationManager() {
        return (LocationManager) AppDriver.app().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Logs in as the seeded technician and opens the work order from a home category, as a user taps them. */
    static Activity openWo(SummaryCategory category, String number) throws Exception {
        // Clears any place left by an earlier test, so fix() delivers no location unless the test
        // calls deviceAt afterwards.
        here = null;
        Activity home = AppDriver.startLoggedIn();
        // the user allowed the app to use the location when the app first asked (on home)
        Shadows.shadowOf(AppDriver.app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // The caption is localized against home, so the tap matches the text actually on screen.
        tap(home, category.getCaption().toString(home));
        Activity list = AppDriver.followNext();
        AppDriver.settle();
        tap(list, number);
        Activity details = AppDriver.followNext();
        AppDriver.settle();
        return details;
    }

    /** Finds a work order from home's drawer by a search text and opens it, as a user does. */
    static Activity findWo(Activity home, String text, String number) throws Exception {
        AppDriver.pause();
        AppDriver.tap(home.findViewById(R.id.main_menu_find));
        fix();
        // The find button opens a dialog, and one of its options, named by a resource id, is
        // tapped to reach the search screen.
        tapDialog(LS.fromResId(2131821572));
        Activity find = AppDriver.followNext();
        AppDriver.settle();
        typeIn(find, text);
        tap(find, AppDriver.app().getString(2131821330));
        // The search either starts a result screen or lists the results on the find screen itself;
        // peeking without removing tells which, and only a started activity is followed.
        Activity found = Shadows.shadowOf(AppDriver.app()).peekNextStartedActivity() == null ? find : AppDriver.followNext();
        AppDriver.settle();
        tap(found, number);
        Activity details = AppDriver.followNext();
        AppDriver.settle();
        return details;
    }

    /** The system asks the user for the permissions the app requested; the user allows them. */
    static void allowPermissions(Activity asking) {
        // getNextStartedActivity removes the permission request from the queue, so it must come
        // before any followNext that expects the next screen.
        Intent request = Shadows.shadowOf(AppDriver.app()).getNextStartedActivity();
        // Fails unless the app actually asked for permissions; a null intent means no request was
        // started.
        assertTrue("no permission request: " + request, request != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(request.getAction()));
        AppDriver.allowPermissions(asking);
        fix();
        AppDriver.settle();
    }

    /** The action's reason list opens; the user picks the reason and writes the note. Returns the reasons offered. */
    static java.util.List<String> pickReason(Activity details, String reason, String text) throws Exception {
        Activity reasons = AppDriver.followNext();
        AppDriver.settle();
        // The texts are captured before the tap, so the caller sees the whole list as it was
        // offered.
        java.util.List<String> shown = AppDriver.texts(reasons);
        tap(reasons, reason);
        saveNote(reasons, text);
        // The note screen and the reason screen must both have finished before control returns to
        // the details screen.
        AppDriver.back(reasons, details);
        return shown;
    }

    /** The action's note screen opens; the user writes the note and saves it, back on the screen below. */
    static void saveNote(Activity below, String text) throws Exception {
        Activity note = AppDriver.followNext();
        AppDriver.settle();
        ((com.mibetro.common.ui.controls.EditText) note.findViewById(R.id.action_reason_text)).setText(text);
        AppDriver.pause();
        note.findViewById(R.id.action_reason_btn).performClick();
        AppDriver.settle();
        // Hands control back to the screen given as below, which is either the reason list or the
        // details screen.
        AppDriver.back(note, below);
    }

    /** The work order as the app's database holds it now. */
    static WorkOrder wo(int serverId) {
        // Converts the server id to the app's storage key before the lookup.
        return app().getWorkOrderManager().getAnyWoByStorageId(StorageId.fromServerId(serverId));
    }

    /** Picks the (overflow) menu item with this title, as a user's tap does. */
    static void menu(Activity activity, LS title) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.main_toolbar)).getMenu();
        String text = title.toString(activity);
        // A title that is not found fails with the titles that were offered, which shows what the
        // current status allows.
        if (!AppDriver.tapMenuItem(menu, text)) throw new AssertionError(text + " is not offered: " + AppDriver.menuTitles(menu));
        fix();
        AppDriver.settle();
    }

    /** The GPS reports the device's place to the listeners the app registered, as a device does once it has a fix. */
    static void fix() {
        // what the tap posted to run shortly after (a closing drawer's action, a dialog's)
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        // With no place set, only the posted work runs and no location is delivered, as on a
        // device with its GPS off.
        if (here == null) return;
        // Sends a fresh copy stamped with the current time, so each delivery looks like a new fix
        // rather than a repeat of an old one.
        Location now = new Location(here);
        now.setTime(System.currentTimeMillis());
        Shadows.shadowOf(locationManager()).simulateLocation(now);
        // Runs the listeners' callbacks, and anything they post, before the caller goes on.
        ShadowLooper.idleMainLooper();
    }

    /** The work order as the server holds it now, read by another user of the company (the lead) from another device. */
    static String serverWo(int id) throws Exception {
        // Builds the request element for one work order from its id and sends it through server().
        return server("<w id=\"" + id + "\" rm=\"f\"/>");
    }

    /** The server's answer to the request, asked by the lead from another device. */
    static String server(String request) throws Exception {
        // Each call logs in anew as the lead, so the server is read outside the app session under
        // test.
        return PpOtherUser.logIn("sam", "Acme-Lead-2").send(request);
    }

    /** The value of the attribute of the (first) element in the XML, or null. */
    static String attr(String xml, String name) {
        // The leading \s keeps a name from matching the end of a longer one: attr(x, "e") skips
        // ep="2" and xe="17" and matches only a standalone e=.
        Matcher m = Pattern.compile("\\s" + name + "=\"([^\"]*)\"").matcher(xml);
        // Only the first match is returned, so with several elements the value comes from
        // whichever appears first in the text.
        return m.find() ? m.group(1) : null;
    }

    /** The titles of the screen's visible menu items. */
    static java.util.List<String> menuTitles(Activity activity) {
        return AppDriver.menuTitles(((Toolbar) activity.findViewById(R.id.main_toolbar)).getMenu());
    }

    /**
     * Reports the visibility of the first item whose title matches exactly; a title that is absent
     * counts as not shown.
     */
    static boolean menuShows(Activity activity, LS title) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.main_toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // contentEquals compares the String with the item's CharSequence title without needing
            // that title to be a String.
            if (title.toString(activity).contentEquals(menu.getItem(i).getTitle())) return menu.getItem(i).isVisible();
        }
        return false;
    }

    /** The dialog on screen, or null. */
    static Dialog dialog() {
        return AppDriver.dialog();
    }

    /** Taps the button or row of the dialog on screen that shows this text. */
    static void tapDialog(LS text) {
        Dialog dialog = dialog();
        assertTrue("no dialog shown", dialog != null);
        // The text is localized with the dialog's own context, so it matches the dialog's
        // resources.
        tap(dialog.getWindow().getDecorView(), text.toString(dialog.getContext()));
    }

    static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Taps the clickable view that shows this text, scrolling lists down to it as a user would. */
    static void tap(View root, String text) {
        View view = AppDriver.findText(root, text);
        // A RecyclerView is searched for only when the text is not on screen at once.
        RecyclerView list = view == null ? AppDriver.find(root, RecyclerView.class) : null;
        // Scrolls one position at a time and idles after each step so the new rows bind before the
        // next search; it stops when the text appears or the adapter's items run out.
        for (int i = 0; view == null && list != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            view = AppDriver.findText(root, text);
        }
        if (view == null) throw new AssertionError("no '" + text + "' on screen: " + AppDriver.texts(root));
        // Fails when AppDriver.tapHolder reports that the view showing the text could not be
        // tapped.
        if (!AppDriver.tapHolder(view)) throw new AssertionError("'" + text + "' is not tappable");
        fix();
        AppDriver.settle();
    }

    /** Types into the screen's first text field. */
    static void typeIn(Activity screen, String text) {
        // Only the first platform EditText found in the view tree gets the text.
        AppDriver.find(screen.getWindow().getDecorView(), android.widget.EditText.class).setText(text);
    }
}
