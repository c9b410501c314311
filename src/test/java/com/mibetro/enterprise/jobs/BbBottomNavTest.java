/*
 * Tests how a bottom-tab reorder flows from the editor to local UI state, to the server and to the
 * home bar. dragTab simulates a drop by moving one item in a copy of the editor's list and
 * reporting it through onListItemsOrderChanged. Save stores the order, which is checked locally
 * with tabsSaved and on the server with storedTabs, as another session reads it. The More rows
 * change at once, but the bar is compared only after the dashboard reloads.
 */
package com.mibetro.enterprise.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.mibetro.common.ui.dialogs.DialogButton;
import com.mibetro.corrigonet.ui.mywork.navigation.BottomTabId;
import com.mibetro.corrigonet.ui.mywork.navigation.BottomTabs;
import com.mibetro.corrigonet.ui.mywork.navigation.EditBottomNavigationItemsActivity;
import com.mibetro.corrigonet.ui.mywork.navigation.EditBottomNavigationItemsActivity.BottomTabWrapper;
import com.mibetro.enterprise.AppDriver;
import com.mibetro.enterprise.R;
import java.util.ArrayList;
import java.util.List;
import mibetro.enterprise.database.orm.table.state.OrmUiState;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job B3 on the MibetroX home: the user reorders the bottom tabs from the More tab's editor. The editor hands its
 * save back to the More list that opened it, which reloads at once; the bar is the dashboard's own data and takes
 * the saved order the next time the dashboard loads (back from another screen, or at the next start).
 */
@RunWith(RobolectricTestRunner.class)
public class BbBottomNavTest {
    /**
     * The bar before any saved order: four tabs and then More. The remaining tabs appear as More's
     * rows.
     */
    private static final List<Integer> DEFAULT_BAR = List.of(BottomTabId.DASHBOARD.getId(), BottomTabId.MY_WORK_ORDERS.getId(),
            BottomTabId.ALERTS.getId(), BottomTabId.TIME_CARD.getId(), BottomTabId.MORE.getId());

    @Before
    public void keepLog() throws Exception {
        BbUi.keepLog();
    }

    /**
     * Wrapped in a one-item list to match the entries of BbUi.rows, each of which is a list of
     * texts.
     */
    private static List<String> title(Activity home, BottomTabId tab) {
        return List.of(BottomTabs.getTab(tab).getTitle().toString(home));
    }

    /** From the More tab, the tab editor; the user drags the tab at one place of its list to another. */
    private static EditBottomNavigationItemsActivity dragTab(Activity home, int from, int to) throws Exception {
        BbUi.tab(home, BottomTabId.MORE);
        BbUi.tapMenu(home, R.string.edit_tabs_menu);
        // The editor is the activity launched by the menu tap.
        EditBottomNavigationItemsActivity edit = (EditBottomNavigationItemsActivity) AppDriver.next();
        // getListItems(null) gives the editor's current order. It is copied into a new list, so
        // the move is handed over only through the report below.
        List<BottomTabWrapper> items = new ArrayList<>(edit.getListItems(null));
        // Remove, then insert at the new index. With from 4 and to 1, the fifth item becomes
        // second and the items at 1 to 3 shift down one place.
        items.add(to, items.remove(from));
        edit.onListItemsOrderChanged(items); // what the list's drag handle reports when the row is dropped
        return edit;
    }

    /** The tabs state the server holds for jo, as jo's other devices get it. */
    private static String storedTabs() throws Exception {
        // Waits until the app's outgoing queue is empty, so the server has the save before it is
        // read.
        AppDriver.waitUntil("the queue to be sent", () -> BbUi.app().getMessageManager().isEmpty());
        // Logs in as a separate session and asks for the stored states. The reply is XML, so the
        // JSON inside has its quotes escaped as &quot;.
        return PpOtherUser.logIn("jo", "Acme-Tech-1").send("<get_states/>");
    }

    private static boolean tabsSaved() {
        OrmUiState state = BbUi.app().getUiStateManager().getCurrentLocalState("Tabs");
        // No state at all, or one still marked as the local default, counts as not saved.
        return state != null && !state.isDefaultLocal();
    }

    /** B3: Find, moved up from More, is saved; the bar shows it once the dashboard is back from a work order. */
    @Test
    public void tabMovedIntoTheBarIsSavedAndShownWhenTheDashboardReloads() throws Exception {
        Activity home = BbUi.startMibetroX();
        assertEquals(DEFAULT_BAR, BbUi.bar(home));
        EditBottomNavigationItemsActivity edit = dragTab(home, 4, 1); // Find, first of the More tabs, to second place
        BbUi.tapMenu(edit, R.string.Save);
        BbUi.back(edit, home);

        // The More list reloads at once: TimeCard, pushed out of the first four, now leads More's
        // rows ahead of MyDay and Options.
        assertEquals(List.of(title(home, BottomTabId.TIME_CARD), title(home, BottomTabId.MY_DAY), title(home, BottomTabId.OPTIONS)), BbUi.rows(home));
        // The bar itself keeps the default until the dashboard reloads.
        assertEquals(DEFAULT_BAR, BbUi.bar(home));
        assertTrue(storedTabs().contains("&quot;tabs&quot;:[&quot;Dashboard&quot;,&quot;Find&quot;,&quot;MyWorkOrders&quot;,"
                + "&quot;Alerts&quot;,&quot;TimeCard&quot;,&quot;MyDay&quot;,&quot;Options&quot;]"));

        BbUi.tab(home, BottomTabId.MY_WORK_ORDERS);
        BbUi.tap(home, "WO-1001");
        Activity details = AppDriver.next();
        assertTrue(AppDriver.texts(details).contains("WO-1001"));
        details.onBackPressed();
        // Coming back from the work order makes the dashboard reload, and it picks up the saved
        // order.
        BbUi.back(details, home);
        // The first four saved tabs, then More.
        assertEquals(List.of(BottomTabId.DASHBOARD.getId(), BottomTabId.FIND.getId(), BottomTabId.MY_WORK_ORDERS.getId(),
                BottomTabId.ALERTS.getId(), BottomTabId.MORE.getId()), BbUi.bar(home));
    }

    /** Taking Dashboard out of the bar asks first: Cancel keeps the old order, Proceed saves the new one. */
    @Test
    public void hidingTheDashboardAsksFirst() throws Exception {
        Activity home = BbUi.startMibetroX();
        // Moving index 0 to 6, the last place, gives the order MyWorkOrders, Alerts, TimeCard,
        // Find, MyDay, Options, Dashboard.
        EditBottomNavigationItemsActivity edit = dragTab(home, 0, 6); // Dashboard to the end of the list
        BbUi.tapMenu(edit, R.string.Save);
        assertTrue(PpUi.dialogTexts(), PpUi.dialogTexts().contains(edit.getString(R.string.dashboard_hidden_warning)));
        PpUi.tapInDialog(edit.getString(DialogButton.CANCEL_LABEL));
        AppDriver.settle();
        assertFalse(edit.isFinishing());
        // Cancel keeps the editor open and stores nothing locally.
        assertFalse(tabsSaved());

        // Saving again raises the same warning, and Proceed stores the order.
        BbUi.tapMenu(edit, R.string.Save);
        PpUi.tapInDialog(edit.getString(DialogButton.PROCEED_LABEL));
        AppDriver.settle();
        BbUi.back(edit, home);
        // More's rows are places 4 to 6 of the new order: MyDay, Options, Dashboard.
        assertEquals(List.of(title(home, BottomTabId.MY_DAY), title(home, BottomTabId.OPTIONS), title(home, BottomTabId.DASHBOARD)), BbUi.rows(home));
        assertTrue(storedTabs().contains("&quot;tabs&quot;:[&quot;MyWorkOrders&quot;,&quot;Alerts&quot;,&quot;TimeCard&quot;,"
                + "&quot;Find&quot;,&quot;MyDay&quot;,&quot;Options&quot;,&quot;Dashboard&quot;]"));
    }

    /** Closing the editor with a changed order warns that the changes are lost; leaving saves nothing. */
    @Test
    public void closingWithAChangedOrderWarnsAndSavesNothing() throws Exception {
        Activity home = BbUi.startMibetroX();
        // Moves the tab at index 5, MyDay in the default order, to second place without saving.
        EditBottomNavigationItemsActivity edit = dragTab(home, 5, 1);
        // Going back with an unsaved change raises the warning dialog.
        edit.onBackPressed();
        AppDriver.settle();
        assertTrue(PpUi.dialogTexts(), PpUi.dialogTexts().contains(edit.getString(R.string.unsaved_changes_warning)));
        // The cancel caption discards the change, and the editor is then left.
        PpUi.tapInDialog(edit.getString(R.string.CAPTION_CANCEL));
        AppDriver.settle();
        BbUi.back(edit, home);
        assertFalse(tabsSaved());
        // Both the bar and More's rows keep the default, with Find, MyDay and Options in More.
        assertEquals(DEFAULT_BAR, BbUi.bar(home));
        assertEquals(List.of(title(home, BottomTabId.FIND), title(home, BottomTabId.MY_DAY), title(home, BottomTabId.OPTIONS)), BbUi.rows(home));
    }
}
