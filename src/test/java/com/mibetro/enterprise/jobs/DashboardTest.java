/*
 * Robolectric tests that drive the MibetroX home screen. Each test starts the app, taps views by
 * their shown text, and checks both the screen and the state the app or the server keeps
 * afterwards. The private helpers read the screen. tile and allWork take the count shown just
 * before a category label in a row, and allWork also compares tile background colours to mark a
 * highlight. numbers collects work order numbers. addAllWorkWidget walks the edit, settings and
 * filter screens in the order they are opened, then goes back through them in reverse so each save
 * lands on the screen beneath.
 */
package com.mibetro.enterprise.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;
import android.widget.TextView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.controls.TextInputEditText;
import com.mibetro.corrigonet.gps.GpsReason;
import com.mibetro.corrigonet.ui.mywork.DashboardActivity;
import com.mibetro.corrigonet.ui.mywork.EditDashboardWidgetsActivity;
import com.mibetro.corrigonet.ui.mywork.navigation.BottomTabId;
import com.mibetro.corrigonet.ui.mywork.widgets.DashboardUiState;
import com.mibetro.corrigonet.ui.mywork.widgets.WidgetData;
import com.mibetro.corrigonet.ui.mywork.widgets.WidgetType;
import com.mibetro.corrigonet.ui.mywork.widgets.allwork.AllWorkCategory;
import com.mibetro.corrigonet.ui.wo.details.WoDetailsActivity;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.corrigonet.wo.mywork.SummaryCategory;
import com.mibetro.enterprise.AppDriver;
import com.mibetro.enterprise.HostPlayServices;
import com.mibetro.enterprise.R;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs B1, B2, B4 and B12: the MibetroX home (server 9.8) with its widgets and bottom tabs. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    @Before
    public void keepLog() throws Exception {
        BbUi.keepLog();
    }

    /** The count a tile of the my-work widget shows above its category's name. */
    private static String tile(Activity home, SummaryCategory category) {
        // The caption is turned into text with the activity, so it matches the label as displayed.
        String label = category.getCaption().toString(home);
        // The rows are scanned in order and the first row holding the label wins. The count is the
        // text just before the label, so a row of ["5", "All"] gives "5".
        for (List<String> row : BbUi.rows(home)) if (row.contains(label)) return row.get(row.indexOf(label) - 1);
        // Reached only when no row shows the label, so the failure names the missing tile.
        throw new AssertionError("no tile " + label);
    }

    @Test
    public void dashboardCountsWorkAndBottomTabsSwitchScreens() throws Exception {
        Activity home = BbUi.startMibetroX();
        assertTrue(home instanceof DashboardActivity);
        // Both counts come from the seeded work: All shows 5, and Scheduled is a subset of 3.
        assertEquals("5", tile(home, SummaryCategory.All));
        assertEquals("3", tile(home, SummaryCategory.Scheduled));

        BbUi.tab(home, BottomTabId.MY_WORK_ORDERS);
        // Each number is also the assertion message, so a miss names the absent work order.
        // WO-1005 must be left out of this list.
        for (String wo : new String[] {"WO-1001", "WO-1002", "WO-1003", "WO-1004", "WO-1006"}) assertTrue(wo, BbUi.shows(home, wo));
        assertFalse(BbUi.shows(home, "WO-1005"));

        // Returning to the dashboard tab must show the same counts as before the switch.
        BbUi.tab(home, BottomTabId.DASHBOARD);
        assertEquals("5", tile(home, SummaryCategory.All));
    }

    @Test
    public void myWorkTileListsItsWorkOrdersAndOpensOne() throws Exception {
        Activity home = BbUi.startMibetroX();
        // The tile is tapped by its caption, and its list opens on the same home activity, so rows
        // are read from home again.
        BbUi.tap(home, SummaryCategory.Scheduled.getCaption().toString(home));

        List<List<String>> rows = BbUi.rows(home); // the active work orders with a start date, the earliest first
        assertEquals(3, rows.size());
        // Index 1 of each row is the work order number, and the order shown is checked, not just
        // membership.
        assertEquals(List.of("WO-1003", "WO-1001", "WO-1004"), List.of(rows.get(0).get(1), rows.get(1).get(1), rows.get(2).get(1)));
        BbUi.tap(home, "WO-1001");
        // The details screen is the activity the tap started. It is settled before its texts are
        // read.
        Activity details = AppDriver.followNext();
        AppDriver.settle();
        assertTrue(details.toString(), details instanceof WoDetailsActivity);
        assertTrue(AppDriver.texts(details).contains("WO-1001"));
    }

    @Test
    public void visitedWorkOrderShowsInHistoryWidget() throws Exception {
        Activity home = BbUi.startMibetroX();
        BbUi.tab(home, BottomTabId.MY_WORK_ORDERS);
        BbUi.tap(home, "WO-1004");
        // Opening the details and backing out leaves the home activity in place for the dashboard
        // steps below.
        AppDriver.followNext().onBackPressed();
        AppDriver.settle();

        BbUi.tab(home, BottomTabId.DASHBOARD);
        // On the dashboard tab the number is now tapped as an entry of the history widget, not of
        // the work order list.
        BbUi.tap(home, "WO-1004");
        Activity details = AppDriver.followNext();
        AppDriver.settle();
        assertTrue(details.toString(), details instanceof WoDetailsActivity);
        assertTrue(AppDriver.texts(details).contains("WO-1004"));
    }

    @Test
    public void editDashboardRemovesAWidgetAndTheServerKeepsTheLayout() throws Exception {
        Activity home = BbUi.startMibetroX();
        // The logout text is both the widget's visible content and the row tapped on the edit
        // screen to remove that widget.
        String logout = home.getString(R.string.Cmn_Btn_Logout);
        assertTrue(BbUi.shows(home, logout));
        BbUi.tap(home, home.getString(2131820982));
        Activity edit = AppDriver.followNext();
        AppDriver.settle();
        assertTrue(edit.toString(), edit instanceof EditDashboardWidgetsActivity);

        BbUi.tap(edit, logout);
        // Saving must finish the edit screen within the tap, which the next line checks.
        BbUi.tapMenu(edit, R.string.Save);
        assertTrue(edit.isFinishing());

        // A new DashboardUiState reads the layout the app kept, so this checks the saved widget
        // types rather than the views.
        List<WidgetType> widgets = new DashboardUiState().getUiState(BbUi.app(), false).getWidgets().stream()
                .map(WidgetData::getWidgetType).collect(Collectors.toList());
        assertFalse(widgets.toString(), widgets.contains(WidgetType.LOGOUT));
        assertTrue(widgets.contains(WidgetType.MY_WORK));
        // Reselecting the tab redraws the home from the saved layout, so the logout text must be
        // gone.
        BbUi.tab(home, BottomTabId.DASHBOARD);
        assertFalse(BbUi.shows(home, logout));
        String stored = PpOtherUser.logIn("jo", "Acme-Tech-1").send("<get_states/>"); // what jo's other devices get
        // The server returns the layout as JSON inside XML, so its quotes appear as &quot;
        // entities in the stored text.
        assertTrue(stored, stored.contains("&quot;type&quot;:&quot;MyWork&quot;"));
        assertFalse(stored, stored.contains("&quot;type&quot;:&quot;Logout&quot;"));
    }

    /** What each all-work widget's tile of the category shows, in the dashboard's order: its count, "!" added when highlighted. */
    private static List<String> allWork(Activity home, AllWorkCategory category) {
        String label = category.getCaption().toString(home), plain = AllWorkCategory.New.getCaption().toString(home); // New is never highlighted
        List<String> out = new ArrayList<>();
        // The visitor always returns false, so every row is visited and each widget's tile adds
        // one entry, in screen order.
        AppDriver.findRow(home.getWindow().getDecorView(), row -> {
            List<String> texts = AppDriver.texts(row);
            // Example: a tile showing "1" whose colour matches its widget's New tile gives "1",
            // and a differing colour gives "1!".
            if (texts.contains(label)) out.add(texts.get(texts.indexOf(label) - 1)
                    + (tileColor(AppDriver.findText(row, label)) != tileColor(AppDriver.findText(row, plain)) ? "!" : ""));
            return false;
        });
        return out;
    }

    /** The colour of the tile that shows the label. */
    private static int tileColor(View label) {
        View tile = label;
        while (!(tile.getBackground() instanceof RippleDrawable)) tile = (View) tile.getParent();
        // Layer 0 of the ripple is the tile's GradientDrawable. Its default colour is compared, so
        // pressed or focused states play no part.
        return ((GradientDrawable) ((RippleDrawable) tile.getBackground()).getDrawable(0)).getColor().getDefaultColor();
    }

    /**
     * B2, B10: a manager's all-work widgets count the active work through each widget's own filters. Sam adds a second
     * widget for emergencies only, named before its filter is picked: all of its work is emergency, above the widget's
     * 75%, so its tile is highlighted; the first widget's one emergency among 8 active work orders is not.
     */
    @Test
    public void allWorkWidgetsCountThroughTheirOwnFilters() throws Exception {
        // Starts as the lead user, whose dashboard has the all-work widgets.
        Activity home = BbUi.startMibetroX("sam", "Acme-Lead-2");
        // Before anything is added there is one all-work widget, and it shows a single emergency.
        assertEquals(List.of("1"), allWork(home, AllWorkCategory.Emergency));
        // Unticking the other three priorities leaves emergency as the only one, so the new widget
        // counts emergencies alone.
        addAllWorkWidget(home, "Emergencies only", 2131821378, priorities -> { // its priorities filter
            for (String p : new String[] {"High", "Normal", "Low"}) BbUi.check(priorities, p); // all were ticked
            BbUi.tapMenu(priorities, R.string.Save);
        });

        assertTrue(BbUi.shows(home, "Emergencies only"));
        // Entries follow dashboard order: the first widget, then the new one. Its single emergency
        // is 1 of 1 active, which is 100% and above 75%, hence "1!".
        assertEquals(List.of("1", "1!"), allWork(home, AllWorkCategory.Emergency));
        // The new widget's one work order is Open rather than New, so it shows 0 New and 1 Open.
        assertEquals(List.of("5", "0"), allWork(home, AllWorkCategory.New));
        assertEquals(List.of("2", "1"), allWork(home, AllWorkCategory.Open));
        assertEquals(List.of("1!", "0"), allWork(home, AllWorkCategory.OnHold)); // the app's own rule: at least 1 on hold
    }

    /**
     * Adds an all-work widget on the dashboard's edit screen: its name typed first, kept in the settings screen's saved
     * state while the filter's screen covers it; then one filter, picked on that screen; all saved.
     */
    private static void addAllWorkWidget(Activity home, String widgetName, int filter, Consumer<Activity> pick) throws Exception {
        // The edit screen is opened by the text of a string resource given by raw id, as in the
        // earlier edit test.
        BbUi.tap(home, home.getString(2131820982));
        Activity edit = AppDriver.followNext();
        AppDriver.settle();
        String name = edit.getString(R.string.all_work_widget_name), available = edit.getString(R.string.のAvailable_widgets);
        boolean[] below = {false}; // the widget is added from the available ones, under their header
        // The predicate sets below[0] once the header row has been passed, so only a row at or
        // after that header with the default name matches. The widget already placed under that
        // name is skipped.
        AppDriver.tapHolder(AppDriver.findText(AppDriver.findRow(edit.getWindow().getDecorView(),
                r -> (below[0] |= AppDriver.texts(r).contains(available)) && AppDriver.texts(r).contains(name)), name));
        AppDriver.settle();
        // The next activity is the widget's settings screen, opened by the tap.
        Activity settings = AppDriver.next();
        TextView typed = AppDriver.find(settings.getWindow().getDecorView(), TextInputEditText.class);
        // The default name must be prefilled before it is replaced.
        assertEquals(name, typed.getText().toString());
        typed.setText(widgetName);
        // The filter row is found by the text of the resource id the caller passes.
        BbUi.tap(settings, LS.fromResId(filter).toString(settings));
        Activity filterScreen = AppDriver.next();
        // The caller acts on the filter screen itself: the priorities caller saves there, while
        // the zones caller only taps.
        pick.accept(filterScreen);
        // Backs out in reverse order of opening (filter, settings, then edit), saving settings and
        // edit on the way, so each save happens on the screen beneath.
        BbUi.back(filterScreen, settings);
        BbUi.tapMenu(settings, R.string.Save);
        BbUi.back(settings, edit);
        BbUi.tapMenu(edit, R.string.Save);
        // Reselecting the tab redraws the dashboard so callers read it with the new widget.
        BbUi.tab(home, BottomTabId.DASHBOARD);
    }

    /** The work order numbers the list on the home screen shows, in number order. */
    private static List<String> numbers(Activity home) {
        List<String> out = new ArrayList<>();
        // Every text starting with "WO-" in any row is taken, whatever its column.
        for (List<String> row : BbUi.rows(home)) for (String text : row) if (text.startsWith("WO-")) out.add(text);
        // Sorting as strings makes the result independent of the list's own order; numbers of
        // equal length sort numerically, so WO-1008 precedes WO-1009.
        return out.stream().sorted().collect(Collectors.toList());
    }

    /**
     * The tile of an all-work widget filtered to one work zone lists only that zone's work orders of its
     * category (not all work orders); the list's own status filter, widened to On hold, adds that zone's one on hold.
     */
    @Test
    public void allWorkWidgetTileListsOnlyItsWorkOrders() throws Exception {
        Activity home = BbUi.startMibetroX("sam", "Acme-Lead-2");
        addAllWorkWidget(home, "Initech Tower work", 2131821414, zones -> BbUi.tap(zones, "Initech Tower")); // its work zone filter
        assertTrue(BbUi.shows(home, "Initech Tower work"));
        // The zone widget counts 2 New, against 5 on the first widget.
        assertEquals(List.of("5", "2"), allWork(home, AllWorkCategory.New));

        String label = AllWorkCategory.New.getCaption().toString(home);
        int[] seen = {0}; // the new widget's tile, the second
        // The predicate counts rows with the New label and matches only the second. Pre-increment
        // makes the first such row count 1, so the tap lands on the new widget's tile.
        AppDriver.tapHolder(AppDriver.findText(AppDriver.findRow(home.getWindow().getDecorView(),
                r -> AppDriver.texts(r).contains(label) && ++seen[0] == 2), label));
        AppDriver.settle();
        assertEquals(List.of("WO-1008", "WO-1009"), numbers(home)); // not 1001, 1005, 1007 (Globex Plaza), nor 1006 (completed)

        home.findViewById(R.id.fab_btn).performClick(); // the list's filters
        AppDriver.settle();
        Activity filters = AppDriver.next();
        BbUi.tap(filters, filters.getString(R.string.Status));
        Activity statuses = AppDriver.next();
        // On hold is ticked on top of the statuses the list already filters by.
        BbUi.check(statuses, WorkOrder.Status.ONHOLD.getDisplayableName().toString(statuses));
        BbUi.tapMenu(statuses, R.string.Save);
        BbUi.back(statuses, filters);
        // The filters screen saves with its own button rather than a menu item.
        filters.findViewById(R.id.filter_views_save_btn).performClick();
        AppDriver.settle();
        BbUi.back(filters, home);
        // The zone's on-hold WO-1004 joins the two, and the sort puts it first.
        assertEquals(List.of("WO-1004", "WO-1008", "WO-1009"), numbers(home));
    }

    /**
     * B11: the My day tab (under More) maps today's work: a marker where the user checked in, green for an action's fix;
     * with check-ins at two sites, the camera fits both markers.
     */
    @Test
    public void myDayTabMarksTodaysWorkOrders() throws Exception {
        Activity home = BbUi.startMibetroX();
        // Location permission is granted first, because check-ins read the device's location.
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        BbUi.tab(home, BottomTabId.MY_WORK_ORDERS);
        // Two passes in this order: first WO-1002, then WO-1003 at a second site.
        for (int wo : new int[] {1002, 1003}) {
            if (wo == 1003) EeUi.minutesPass(3); // later, at WO-1003 in Shelbyville: the fix at WO-1002 is out of date
            BbUi.tap(home, "WO-" + wo);
            Activity details = AppDriver.next();
            EeUi.deviceAt(EeUi.wo(wo).getAddressLatitude(), EeUi.wo(wo).getAddressLongitude()); // on its site
            details.findViewById(R.id.fab_btn).performClick(); // its actions
            Activity actions = AppDriver.next();
            String checkIn = actions.getString(R.string.CHECK_IN);
            // The check-in row is the first row containing its text, and that row's holder is
            // tapped.
            AppDriver.tapHolder(AppDriver.findText(AppDriver.findRow(actions.getWindow().getDecorView(), r -> AppDriver.findText(r, checkIn) != null), checkIn));
            String locating = LS.fromResId(2131821416).toString(actions); // the app waits for the device's location
            // The location is supplied only after the locating dialog shows, so the answer reaches
            // a pending request.
            AppDriver.waitUntil("the app to ask for the location", () -> AppDriver.dialogTexts().contains(locating));
            EeUi.fix(); // the device's GPS answers
            AppDriver.settle();
            if (wo == 1002) EeUi.tapDialog(LS.fromResId(R.string.clock_in)); // the day's first check-in clocks in
            EeUi.tapDialog(LS.fromResId(2131821881)); // checks in now, the travel time left out
            // The check-in must be sent before the details are left.
            AppDriver.sent();
            // Back from the actions screen, then from the details to home, so the next pass starts
            // from the list.
            details.onBackPressed();
            BbUi.back(details, home);
        }

        // My day is reached through the More tab.
        BbUi.tab(home, BottomTabId.MORE);
        BbUi.tap(home, home.getString(R.string.map_main_view_title));
        // The markers are read from the map fragment that was last shown.
        List<MarkerOptions> markers = HostPlayServices.MapFragment.shown.markers;
        assertEquals(2, markers.size());
        // The first marker is at WO-1002's site, with a snippet made of the number and the
        // check-in reason's title.
        assertEquals(new LatLng(39.7817, -89.6501), markers.get(0).getPosition());
        assertEquals("WO-1002: " + GpsReason.CHECK_IN.getTitle().toString(home), markers.get(0).getSnippet());
        // The hue is compared as a float with zero tolerance.
        assertEquals(BitmapDescriptorFactory.HUE_GREEN, HostPlayServices.Icons.hue(markers.get(0)), 0);
        assertEquals(new LatLng(39.4064, -88.7901), markers.get(1).getPosition()); // WO-1003's site
        assertEquals("WO-1003: " + GpsReason.CHECK_IN.getTitle().toString(home), markers.get(1).getSnippet());
        // Southwest takes the smaller latitude and longitude of the two sites (39.4064, -89.6501),
        // and northeast takes the larger (39.7817, -88.7901), so both markers fit.
        LatLngBounds both = new LatLngBounds(new LatLng(39.4064, -89.6501), new LatLng(39.7817, -88.7901));
        // Exactly one camera move is expected, a fit with zero padding, compared through its
        // string form.
        assertEquals(List.of("fit " + both + " padding 0"), HostPlayServices.MapFragment.shown.cameraMoves);
    }
}
