/*
 * Sets filters and a sort order on the filters screen of the my-work list, then checks which work
 * order numbers the list shows, and that a filter is stored on the server for the user. Each test
 * starts the app and opens the filters screen from the my-work tab's button. It then adds a filter
 * or sort in a sub-screen, backs out to the filters screen and saves, after which the home list is
 * read row by row. The sub-screens must be left in the order they were opened, since each back
 * call names the screen it returns to.
 */
package com.mibetro.enterprise.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import com.mibetro.common.ui.activities.lists.AddFilterActivity;
import com.mibetro.common.ui.activities.lists.FiltersListActivity;
import com.mibetro.corrigonet.ui.filters.allwork.sort.FilterForSortEditorActivity;
import com.mibetro.corrigonet.ui.filters.allwork.sort.WoListSortBy;
import com.mibetro.corrigonet.ui.mywork.navigation.BottomTabId;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.enterprise.AppDriver;
import com.mibetro.enterprise.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs S1, S2 and S3: filters and sort order of the my-work list, set on the filters screen the list's button opens. */
@RunWith(RobolectricTestRunner.class)
public class FiltersTest {
    /**
     * Runs before every test, so it takes effect before each test starts the app.
     */
    @Before
    public void keepLog() throws Exception {
        BbUi.keepLog();
    }

    /** The work order numbers the my-work list shows, top to bottom. */
    private static List<String> numbers(Activity home) {
        List<String> out = new ArrayList<>();
        // Keeps every cell starting with "WO-" in row order; rows without a number add nothing, so
        // an empty result means the list shows no work orders.
        for (List<String> row : BbUi.rows(home)) for (String text : row) if (text.startsWith("WO-")) out.add(text);
        return out;
    }

    /** The my-work tab and, from its filter button, the filters screen. */
    private static Activity openFilters(Activity home) throws Exception {
        BbUi.tab(home, BottomTabId.MY_WORK_ORDERS);
        // Settling lets the filters screen start before next() takes it as the newest activity.
        home.findViewById(R.id.fab_btn).performClick();
        AppDriver.settle();
        Activity filters = AppDriver.next();
        assertTrue(filters.toString(), filters instanceof FiltersListActivity);
        return filters;
    }

    /** Saves the filters screen; the list comes back with them. */
    private static void save(Activity filters, Activity home) {
        filters.findViewById(R.id.filter_views_save_btn).performClick();
        // The save must settle before going back, so the home list is rebuilt with the new
        // filters.
        AppDriver.settle();
        BbUi.back(filters, home);
    }

    @Test
    public void addedFilterNarrowsTheListAndIsKeptForTheUser() throws Exception {
        Activity home = BbUi.startMibetroX();
        Activity filters = openFilters(home);
        BbUi.tap(filters, filters.getString(R.string.add_filter));
        Activity add = AppDriver.next();
        assertTrue(add.toString(), add instanceof AddFilterActivity);
        BbUi.tap(add, "Scheduled");
        Activity yesNo = AppDriver.next();
        // Scheduled set to No keeps only work orders without a start date.
        BbUi.tap(yesNo, yesNo.getString(R.string.No));
        BbUi.back(yesNo, add);
        BbUi.back(add, filters);
        // Until saved, the filters screen marks the new filter as unsaved.
        assertTrue(AppDriver.texts(filters).toString(), AppDriver.texts(filters).contains(filters.getString(R.string.unsaved_filter)));
        save(filters, home);

        // A separate session for the same user reads the stored states, in which the filter sits
        // as HTML-escaped JSON with type Scheduled and value No.
        String stored = PpOtherUser.logIn("jo", "Acme-Tech-1").send("<get_states/>");
        assertEquals(List.of(), numbers(home)); // every work order of jo's has a start date
        assertTrue(stored, stored.contains("{&quot;type&quot;:&quot;Scheduled&quot;,&quot;value&quot;:&quot;No&quot;}"));
    }

    @Test
    public void statusFilterNeedsAChoiceAndShowsOnlyThatStatus() throws Exception {
        Activity home = BbUi.startMibetroX();
        Activity filters = openFilters(home);
        BbUi.tap(filters, filters.getString(R.string.add_filter));
        Activity add = AppDriver.next();
        BbUi.tap(add, "Status");
        Activity editor = AppDriver.next();
        BbUi.tapMenu(editor, R.string.Save); // with nothing ticked the editor refuses to close
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(refused.isShowing());
        assertTrue(AppDriver.texts(refused.getWindow().getDecorView())
                .contains(editor.getString(R.string.warning_filterByEnum_mustSelectAtLeastOneItem)));
        // The refusal keeps the editor open; the dialog must be dismissed before an item can be
        // ticked.
        assertFalse(editor.isFinishing());
        refused.dismiss();
        // Only the on-hold status is ticked, and WO-1004 is the only work order left in the list.
        BbUi.check(editor, WorkOrder.Status.ONHOLD.getDisplayableName().toString(editor));
        BbUi.tapMenu(editor, R.string.Save);
        BbUi.back(editor, add);
        BbUi.back(add, filters);
        save(filters, home);

        assertEquals(List.of("WO-1004"), numbers(home));
    }

    @Test
    public void sortByPriorityOrdersTheList() throws Exception {
        Activity home = BbUi.startMibetroX();
        Activity filters = openFilters(home);
        BbUi.tap(filters, "Sort");
        Activity sort = AppDriver.next();
        assertTrue(sort.toString(), sort instanceof FilterForSortEditorActivity);
        BbUi.tap(sort, WoListSortBy.PRIORITY.getDisplayableName().toString(sort));
        // Raw resource id of the ascending choice, tapped after the sort field.
        BbUi.tap(sort, sort.getString(2131821355)); // ascending
        BbUi.tapMenu(sort, R.string.Save);
        BbUi.back(sort, filters);
        save(filters, home);

        // Ascending by priority with WO-1003 first; the whole order is compared, so any change in
        // tie order fails.
        assertEquals(List.of("WO-1003", "WO-1001", "WO-1006", "WO-1002", "WO-1004"), numbers(home));
    }
}
