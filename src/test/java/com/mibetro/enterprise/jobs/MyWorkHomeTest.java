/*
 * Each test logs in against the seeded server, drives the legacy home and the lists it opens
 * through the shared helper classes, and checks the screens, the folder counts, and the state of
 * both the app and the server. Folder counts are read as the text right after a folder's caption.
 * Another user's changes are sent straight to the server through PpOtherUser, and server state is
 * read back the same way. Location permission is granted or answered by hand through Robolectric,
 * and the map test reads the markers HostPlayServices recorded.
 */
package com.mibetro.enterprise.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mibetro.common.localization.LS;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.corrigonet.action.Action;
import com.mibetro.corrigonet.data.StoredGpsFix;
import com.mibetro.corrigonet.gps.GpsReason;
import com.mibetro.corrigonet.ui.ShowMyDayActivity;
import com.mibetro.corrigonet.ui.mywork.AlertsListActivity;
import com.mibetro.corrigonet.ui.mywork.DefaultWOListActivity;
import com.mibetro.corrigonet.ui.mywork.MyWorkActivity;
import com.mibetro.corrigonet.ui.wo.details.LegacyWoDetailsActivity;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.corrigonet.wo.mywork.SummaryCategory;
import com.mibetro.enterprise.AppDriver;
import com.mibetro.enterprise.HostPlayServices;
import com.mibetro.enterprise.R;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

/** Jobs B5, B6, B8 and B13 on the legacy home (server 9.7): category folders, refresh, bulk pick-up, the alerts folder. */
@RunWith(RobolectricTestRunner.class)
public class MyWorkHomeTest {
    @Before
    public void keepLog() throws Exception {
        BbUi.keepLog();
    }

    private static String count(Activity home, String label) {
        // The count must be the text directly after the caption; if the caption is missing,
        // indexOf gives -1, so texts.get(0) is returned instead of a failure.
        List<String> texts = AppDriver.texts(home);
        return texts.get(texts.indexOf(label) + 1);
    }

    @Test
    public void categoryFolderListsItsWorkOrdersAndOpensOne() throws Exception {
        Activity home = AppDriver.startLoggedIn();
        assertTrue(home instanceof MyWorkActivity);
        String scheduled = SummaryCategory.Scheduled.getCaption().toString(home);
        assertEquals("3", count(home, scheduled));

        BbUi.tap(home, scheduled);
        Activity list = AppDriver.followNext();
        AppDriver.settle();
        assertTrue(list.toString(), list instanceof DefaultWOListActivity);
        List<List<String>> rows = BbUi.rows(list); // the active work orders with a start date, the earliest first
        // Only the first text of each of the first three rows is compared.
        assertEquals(List.of("WO-1003", "WO-1001", "WO-1004"), List.of(rows.get(0).get(0), rows.get(1).get(0), rows.get(2).get(0)));
        BbUi.tap(list, "WO-1001");

        Activity details = AppDriver.followNext();
        AppDriver.settle();
        assertTrue(details.toString(), details instanceof LegacyWoDetailsActivity);
        assertTrue(AppDriver.texts(details).toString(), AppDriver.texts(details).contains("WO-1001"));
    }

    @Test
    public void refreshBringsWorkAssignedMeanwhileAndItsAlertOpensIt() throws Exception {
        Activity home = AppDriver.startLoggedIn();
        String fresh = SummaryCategory.New.getCaption().toString(home);
        assertEquals("1", count(home, fresh));
        // The assignment goes to the server as another user, so the app can learn of it only
        // through its own sync.
        PpOtherUser.logIn("sam", "Acme-Lead-2").send("<uwm id=\"1005\" cid=\"1\" xe=\"17\" xeo=\"0\"/>");
        BbUi.minutePassesSinceLastPoll();

        BbUi.tapMenu(home, R.string.MenuItem_Refresh);

        WorkOrder wo = BbUi.app().getWorkOrderManager().getByServerId(1005);
        // After the refresh the work order exists locally and is not marked deleted.
        assertFalse(wo.isDeleted());
        assertEquals("2", count(home, fresh));
        // The refresh also brought one alert, the one for the assignment.
        assertEquals("1", count(home, home.getString(R.string.ALERTS)));

        BbUi.tap(home, home.getString(R.string.ALERTS));
        Activity alerts = AppDriver.followNext();
        AppDriver.settle();
        assertTrue(alerts.toString(), alerts instanceof AlertsListActivity);
        // The alert's row is found by its full message.
        BbUi.tap(alerts, "Work order WO-1005 was assigned to you by Sam Lead.");
        Activity details = AppDriver.followNext();
        AppDriver.settle();
        assertTrue(details.toString(), details instanceof LegacyWoDetailsActivity);
        assertTrue(AppDriver.texts(details).contains("WO-1005"));
    }

    private static Dialog shown() {
        Dialog shown = null;
        // The last showing dialog in the order they were shown wins; the result is null when none
        // is showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) if (dialog.isShowing()) shown = dialog;
        return shown;
    }

    private static int[] denied(int count) {
        // Every requested permission is answered as denied, and the array is as long as the
        // request, so the two line up.
        int[] results = new int[count];
        java.util.Arrays.fill(results, android.content.pm.PackageManager.PERMISSION_DENIED);
        return results;
    }

    @Test
    public void pickUpAllTakesTheNewMaintenanceWorkOrders() throws Exception {
        Activity home = AppDriver.logIn(AppDriver.launchApp(), "ACME", "max", "Acme-Tech-5"); // works planned maintenance
        AppDriver.settle();
        BbUi.tap(home, SummaryCategory.PmRm.getCaption().toString(home));
        Activity list = AppDriver.next();
        // Only each row's first text, the work-order number, is compared.
        assertEquals(List.of(List.of("WO-1008"), List.of("WO-1009")), BbUi.rows(list).stream().map(r -> r.subList(0, 1)).collect(Collectors.toList()));

        // The menu item is tapped by its resource id.
        BbUi.tapMenu(list, 2131820710);
        PermissionsRequest asked = shadowOf(list).getLastRequestedPermission(); // the user keeps the location to himself
        // The denial is delivered straight to the activity's permission callback, as the system
        // does after its prompt.
        list.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied(asked.requestedPermissions.length));
        AppDriver.settle();
        BbUi.tap(shown().getWindow().getDecorView(), list.getString(2131820915)); // and goes on without it

        Dialog done = shown(); // "2 of 2 picked up"
        // The finished dialog is recognised by that string resource's text.
        assertTrue(AppDriver.texts(done.getWindow().getDecorView()).contains(list.getString(2131820847)));
        for (String id : new String[] {"1008", "1009"}) {
            // Each work order is read back from the server as the other user, to check its status
            // there.
            String wo = PpOtherUser.logIn("sam", "Acme-Lead-2").send("<w id=\"" + id + "\"/>");
            assertTrue(wo, wo.contains(" s=\"1\"")); // picked up (open) on the server
        }
        // The app's local copies must be open as well.
        assertEquals(WorkOrder.Status.OPEN, BbUi.app().getWorkOrderManager().getByServerId(1008).getStatus());
        assertEquals(WorkOrder.Status.OPEN, BbUi.app().getWorkOrderManager().getByServerId(1009).getStatus());
    }

    /**
     * B11: the drawer's My day maps today's work: a check-in and a check-out 6 minutes later on one site share one
     * marker, violet with the time interval, as the actions span more than 5 minutes.
     */
    @Test
    public void myDayFromTheDrawerMarksTodaysWorkOrders() throws Exception {
        Activity home = AppDriver.startLoggedIn();
        // Location permission is granted up front, so check-in and check-out can read a position.
        shadowOf(AppDriver.app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        BbUi.tap(home, SummaryCategory.AllPending.getCaption().toString(home));
        BbUi.tap(AppDriver.next(), "WO-1002");
        Activity details = AppDriver.next();
        EeUi.deviceAt(EeUi.wo(1002).getAddressLatitude(), EeUi.wo(1002).getAddressLongitude()); // on its site
        EeUi.menu(details, Action.CHECK_IN.getDisplayableName());
        EeUi.tapDialog(LS.fromResId(R.string.clock_in));
        EeUi.tapDialog(LS.fromResId(2131821881)); // checks in now, the travel time left out
        // Waits until the check-in has gone out before the clock moves on.
        AppDriver.sent();
        EeUi.minutesPass(6); // the user works on site past the 5-minute threshold
        EeUi.menu(details, Action.CHECK_OUT.getDisplayableName());
        EeUi.tap(AppDriver.next(), home.getString(R.string.check_out_doing_nothing_action_title));
        AppDriver.sent();

        // The drawer entry is chosen by its view id.
        Activity myDay = SessionUi.drawer(home, R.id.main_menu_show_my_day);
        assertTrue(myDay.toString(), myDay instanceof ShowMyDayActivity);
        // The markers are those of the map fragment HostPlayServices recorded as shown.
        List<MarkerOptions> markers = HostPlayServices.MapFragment.shown.markers;
        assertEquals(1, markers.size()); // check-in and check-out on one site share a marker
        assertEquals(new LatLng(39.7817, -89.6501), markers.get(0).getPosition()); // WO-1002's site
        assertEquals("WO-1002: " + GpsReason.CHECK_IN.getTitle().toString(home), markers.get(0).getSnippet());
        List<StoredGpsFix> fixes = EeUi.app().getWorkOrderManager().getStoredGpsFixes(0);
        // The title must be the time interval from the first stored fix to the last one.
        assertEquals(DateTools.formatTimeInterval(fixes.get(0).getTimestamp(), fixes.get(fixes.size() - 1).getTimestamp()).toString(home), markers.get(0).getTitle());
        // The hue is compared with zero tolerance.
        assertEquals(BitmapDescriptorFactory.HUE_VIOLET, HostPlayServices.Icons.hue(markers.get(0)), 0); // actions spanning over 5 minutes
        // Exactly one camera move is expected, to the marker's position at zoom 15.
        assertEquals(List.of("zoom 15.0 at " + markers.get(0).getPosition()), HostPlayServices.MapFragment.shown.cameraMoves);
    }
}
