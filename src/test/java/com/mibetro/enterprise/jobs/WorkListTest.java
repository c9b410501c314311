/*
 * Checks jobs on the MibetroX home: that the user's tab order and work-list fields take effect,
 * and that a manager sees all work. Each editing test opens its editor screen from a home menu,
 * changes it, saves and backs out. It then checks the home and what a second login by the same
 * user receives from get_states, which is where the stored layout reaches other devices. keepLog
 * runs before every test.
 */
package com.mibetro.enterprise.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.mibetro.corrigonet.ui.mywork.EditWoListActivity;
import com.mibetro.corrigonet.ui.mywork.WoListField;
import com.mibetro.corrigonet.ui.mywork.navigation.BottomTabId;
import com.mibetro.corrigonet.ui.mywork.navigation.BottomTabs;
import com.mibetro.corrigonet.ui.mywork.navigation.EditBottomNavigationItemsActivity;
import com.mibetro.corrigonet.ui.mywork.navigation.EditBottomNavigationItemsActivity.BottomTabWrapper;
import com.mibetro.enterprise.AppDriver;
import com.mibetro.enterprise.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs B3, B7 and B10 on the MibetroX home: the bottom tabs and the work list as the user arranges them, all work. */
@RunWith(RobolectricTestRunner.class)
public class WorkListTest {
    @Before
    public void keepLog() throws Exception {
        BbUi.keepLog();
    }

    private static String title(Activity home, BottomTabId tab) {
        // Tab titles come from BottomTabs as localized text, rendered with the home's context.
        return BottomTabs.getTab(tab).getTitle().toString(home);
    }

    @Test
    public void movedTabTakesItsPlaceInTheBottomBar() throws Exception {
        Activity home = BbUi.startMibetroX();
        // The default bar, before any change.
        assertEquals(List.of(BottomTabId.DASHBOARD.getId(), BottomTabId.MY_WORK_ORDERS.getId(), BottomTabId.ALERTS.getId(),
                BottomTabId.TIME_CARD.getId(), BottomTabId.MORE.getId()), BbUi.bar(home));
        BbUi.tab(home, BottomTabId.MORE);
        BbUi.tapMenu(home, R.string.edit_tabs_menu);
        EditBottomNavigationItemsActivity edit = (EditBottomNavigationItemsActivity) AppDriver.next();

        List<BottomTabWrapper> items = new ArrayList<>(edit.getListItems(null)); // the user drags the last tab to second place
        // Moves the last item to index 1, as a drag would: [A, B, C, D, E] becomes [A, E, B, C,
        // D].
        items.add(1, items.remove(items.size() - 1));
        // Handing the reordered list to onListItemsOrderChanged does what the drag's callback
        // would do.
        edit.onListItemsOrderChanged(items);
        BbUi.tapMenu(edit, R.string.Save);
        BbUi.back(edit, home);

        // More now starts with TIME_CARD, which the moved tab pushed out, followed by FIND and
        // MY_DAY.
        assertEquals(List.of(List.of(title(home, BottomTabId.TIME_CARD)), List.of(title(home, BottomTabId.FIND)), List.of(title(home, BottomTabId.MY_DAY))),
                BbUi.rows(home)); // More
        home = AppDriver.restartApp(); // the bar shows the saved order from the next start on
        assertEquals(List.of(BottomTabId.DASHBOARD.getId(), BottomTabId.OPTIONS.getId(), BottomTabId.MY_WORK_ORDERS.getId(),
                BottomTabId.ALERTS.getId(), BottomTabId.MORE.getId()), BbUi.bar(home));
        String stored = PpOtherUser.logIn("jo", "Acme-Tech-1").send("<get_states/>"); // what jo's other devices get
        // The tabs are stored as JSON inside an XML reply, hence the &quot; escapes; only the
        // first three tabs are checked.
        assertTrue(stored, stored.contains("&quot;tabs&quot;:[&quot;Dashboard&quot;,&quot;Options&quot;,&quot;MyWorkOrders&quot;"));
    }

    @Test
    public void fieldTakenOffTheWorkListIsNoLongerShown() throws Exception {
        Activity home = BbUi.startMibetroX();
        BbUi.tab(home, BottomTabId.MY_WORK_ORDERS);
        assertTrue(BbUi.shows(home, "Initech Tower"));
        BbUi.tapMenu(home, R.string.menu_customizeWOList);
        Activity edit = AppDriver.next();
        assertTrue(edit.toString(), edit instanceof EditWoListActivity);

        // Tapping the customer field's label takes that field off the list.
        BbUi.tap(edit, WoListField.CUSTOMER.getLabel().toString(edit));
        BbUi.tapMenu(edit, R.string.Save);
        BbUi.back(edit, home);

        assertTrue(BbUi.shows(home, "WO-1003"));
        // The work order number still shows, while the customer name no longer does.
        assertFalse(BbUi.shows(home, "Initech Tower"));
        String stored = PpOtherUser.logIn("jo", "Acme-Tech-1").send("<get_states/>");
        // The remaining fields must be stored in exactly this order.
        assertTrue(stored, stored.contains("&quot;tileFields&quot;:[&quot;Description&quot;,&quot;Priority&quot;,&quot;Status&quot;,&quot;WoNumber&quot;,&quot;WoType&quot;]"));
    }

    @Test
    public void managerSeesAllWorkIncludingUnassigned() throws Exception {
        Activity home = BbUi.startMibetroX("sam", "Acme-Lead-2");
        // sam's bar has the all work orders tab, which jo's default bar lacks.
        assertTrue(BbUi.bar(home).contains(BottomTabId.ALL_WORK_ORDERS.getId())); // a manager's tab
        BbUi.tab(home, BottomTabId.ALL_WORK_ORDERS);
        // Each of these work order numbers must show on the all-work tab.
        for (String wo : new String[] {"WO-1001", "WO-1005", "WO-1007"}) assertTrue(wo, BbUi.shows(home, wo));
        BbUi.tap(home, "WO-1005");
        Activity details = AppDriver.next();
        // Tapping a row opens its details, which show the same number.
        assertTrue(AppDriver.texts(details).toString(), AppDriver.texts(details).contains("WO-1005"));
    }
}
