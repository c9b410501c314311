/*
 * Tests what a work order's details show, on both the MibetroX and the legacy screen, and where
 * their rows lead. Each test opens the details from the pending list on home, taps rows by their
 * label, and follows the next activity. Most tests also compare the values shown with the stored
 * work order, the server's log, or the intent the app started. Changes are sent before the screens
 * that show them are read.
 */
package com.mibetro.enterprise.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import com.mibetro.corrigonet.action.Action;
import com.mibetro.corrigonet.ui.wo.FlagListActivity;
import java.util.List;
import com.mibetro.corrigonet.ui.wo.actionlog.WoActionLogActivity;
import com.mibetro.corrigonet.ui.wo.actionlog.WoActionLogItemDetailsActivity;
import com.mibetro.common.ui.controls.YesNo;
import android.widget.CompoundButton;
import com.mibetro.corrigonet.ui.wo.workplans.ChildWOsListActivity;
import com.mibetro.corrigonet.ui.wo.details.LegacyWoDetailsActivity;
import com.mibetro.corrigonet.ui.wo.details.WoDetailsActivity;
import com.mibetro.corrigonet.wo.mywork.SummaryCategory;
import com.mibetro.enterprise.AppDriver;
import com.mibetro.enterprise.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs D1, D2, D15, D18, D19, D23: a work order's details (MibetroX and legacy screens) and what they lead to. */
@RunWith(RobolectricTestRunner.class)
public class DdDetailsTest {

    @Test
    public void mibetroXDetailsShowTheWorkOrderFromTheServer() throws Exception {
        // Home is tapped directly here, while openFromHome in the other tests lands on the legacy
        // screen.
        Activity home = DdUi.startMibetroX();
        DdUi.tapText(home.getWindow().getDecorView(), SummaryCategory.AllPending.getCaption().toString(home));
        DdUi.tapRow(home, "WO-1001");
        Activity details = AppDriver.next();

        assertTrue(details.toString(), details instanceof WoDetailsActivity);
        assertEquals("Rooftop unit not cooling", DdUi.value(details, details.getString(R.string.Wo_CellTitle_WorkDescription)));
        assertEquals("Globex Plaza", DdUi.value(details, details.getString(R.string.Wo_CellTitle_Customer)));
        assertEquals("Jo Tech", DdUi.value(details, details.getString(R.string.Wo_CellTitle_Assignee)));
        assertTrue(DdUi.wo(1001).isFull()); // fetched with its children from the server
    }

    @Test
    public void legacyDetailsShowTheWorkOrder() throws Exception {
        Activity details = DdUi.openFromHome(SummaryCategory.AllPending, "WO-1001");

        assertTrue(details.toString(), details instanceof LegacyWoDetailsActivity);
        assertEquals("Rooftop unit not cooling", DdUi.value(details, details.getString(R.string.wo_details_field_description_new)));
        assertEquals("Globex Plaza", DdUi.value(details, details.getString(R.string.wo_details_field_customer)));
        assertEquals("PO-5521", DdUi.value(details, details.getString(R.string.wo_details_field_po_number)));
        assertTrue(AppDriver.texts(details).contains("WO-1001"));
    }

    /** WO-1002 is on Boiler B2, whose warranty is active: its description and the assets of its items, a new one too, carry the warranty tip. */
    @Test
    public void itemUnderWarrantyShowsTheTip() throws Exception {
        Activity details = DdUi.openFromHome(SummaryCategory.AllPending, "WO-1002");
        // The tip is appended after a space, so a row's whole label is the field name plus the
        // tip.
        String tip = " " + details.getString(R.string.wo_details_field_description_warranty_tip);
        String description = details.getString(R.string.wo_details_field_description_new) + tip;
        DdUi.tapRow(details, description);
        Activity items = AppDriver.next();
        DdUi.tapMenu(items, R.string.button_woItem_add);
        Activity tasks = AppDriver.next(); // the WO's asset is taken: its tasks
        EeUi.tap(tasks, "Inspect burner");
        Activity comments = AppDriver.next();
        EeUi.typeIn(comments, "Burner flame flickers");
        EeUi.tap(comments, AppDriver.app().getString(R.string.save));
        LlUi.unwind(items, tasks, comments); // the wizard winds back to the items
        List<String> shown = AppDriver.texts(items);
        assertTrue(shown.toString(), shown.contains("Burner flame flickers"));
        // Exactly two asset rows carry the tip: the existing item and the one just added.
        assertEquals(shown.toString(), 2, shown.stream().filter((items.getString(R.string.label_detailsAsset) + tip)::equals).count());
    }

    /** Sam may ask approval for WO-1007, which has no proposal; its parent WO-1001 shows its pending proposal and offers no new one. */
    @Test
    public void approvalStatusOfTheWorkOrderIsShown() throws Exception {
        Activity child = DdUi.openAsSam(SummaryCategory.AllPending, "WO-1007");
        String approval = child.getString(R.string.wo_details_field_approval_status), getApproval = child.getString(R.string.wo_menu_get_approval);
        // The child shows no approval status row, yet its options menu offers to get approval.
        assertTrue(DdUi.rows(child).toString(), DdUi.rows(child).stream().noneMatch(r -> r.contains(approval)));
        assertTrue(AppDriver.menuTitles(AppDriver.optionsMenu(child)).contains(getApproval));

        DdUi.tapRow(child, child.getString(R.string.wo_details_field_work_plan_parent));
        Activity parent = AppDriver.next();
        // The parent shows its pending proposal and offers no get-approval entry.
        assertEquals(parent.getString(R.string.proposal_status_pending), DdUi.value(parent, approval));
        assertFalse(AppDriver.menuTitles(AppDriver.optionsMenu(parent)).contains(getApproval));
    }

    @Test
    public void parentAndChildWorkOrdersOfTheWorkPlanOpen() throws Exception {
        Activity child = DdUi.openAsSam(SummaryCategory.AllPending, "WO-1007");
        DdUi.tapRow(child, child.getString(R.string.wo_details_field_work_plan_parent));
        Activity parent = AppDriver.next();
        assertTrue(AppDriver.texts(parent).toString(), AppDriver.texts(parent).contains("WO-1001"));
        assertEquals("Rooftop unit not cooling", DdUi.value(parent, parent.getString(R.string.wo_details_field_description_new)));

        DdUi.tapRow(parent, parent.getString(R.string.wo_details_field_work_plan_node));
        Activity children = AppDriver.next();
        assertTrue(children.toString(), children instanceof ChildWOsListActivity);
        assertTrue(AppDriver.texts(children).toString(), AppDriver.texts(children).contains("WO-1007"));
        DdUi.tapText(children.getWindow().getDecorView(), "WO-1007");
        Activity opened = AppDriver.next();
        assertEquals("Check condensate drain", DdUi.value(opened, opened.getString(R.string.wo_details_field_description_new)));
    }

    @Test
    public void activityLogListsTheChangesMadeOnTheServer() throws Exception {
        Activity details = DdUi.openFromHome(SummaryCategory.AllPending, "WO-1001");
        DdUi.tapRow(details, details.getString(R.string.wo_details_field_po_number));
        Activity edit = AppDriver.next();
        // The PO number is changed first, so the log holds a change made on the server.
        DdUi.type(edit, R.id.wo_po_number_field, "PO-7788");
        DdUi.tap(edit.findViewById(R.id.wo_po_number_save_btn));
        DdUi.closed(edit);
        AppDriver.sent();
        // a public note, then on hold for a reason
        Activity notes = DdUi.openRow(details, R.string.wo_details_field_notes_new);
        DdUi.tapMenu(notes, R.string.button_addNote);
        Activity add = AppDriver.next();
        DdUi.type(add, R.id.wo_add_note_field, "Roof hatch key is at the front desk.");
        // The public toggle is the CompoundButton inside its container.
        DdUi.tap(DdUi.find(add.findViewById(R.id.wo_add_note_public), CompoundButton.class));
        DdUi.tap(add.findViewById(R.id.wo_add_note_btn));
        DdUi.closed(add);
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The on-hold action runs from the details menu and needs the location permission granted
        // above.
        EeUi.menu(details, Action.ONHOLD.getDisplayableName());
        EeUi.pickReason(details, "Waiting for parts", "Compressor on order");
        AppDriver.sent();

        DdUi.tapRow(details, details.getString(R.string.wo_details_field_action_new));
        Activity log = AppDriver.next();
        assertTrue(log.toString(), log instanceof WoActionLogActivity);
        assertTrue(AppDriver.texts(log).toString(), AppDriver.texts(log).contains("Jo Tech"));

        // The on-hold entry's row shows "h: " before its description.
        DdUi.tapRow(log, "h: Compressor on order");
        Activity entry = AppDriver.next();
        assertTrue(entry.toString(), entry instanceof WoActionLogItemDetailsActivity);
        assertEquals("Waiting for parts", DdUi.value(entry, entry.getString(R.string.wo_actionlog_item_reason)));
        assertEquals("Compressor on order", DdUi.value(entry, entry.getString(R.string.wo_actionlog_item_description)));
        DdUi.tapRow(log, "Roof hatch key is at the front desk.");
        entry = AppDriver.next();
        assertEquals(YesNo.YES.getDisplayableName().toString(entry), DdUi.value(entry, entry.getString(R.string.wo_actionlog_item_is_public)));
        // the seeded document: its file name opens the file from the server
        DdUi.tapRow(log, "checklist.txt");
        entry = AppDriver.next();
        DdUi.tapRow(entry, "checklist.txt");
        Intent[] view = new Intent[1];
        // The file opens asynchronously, so the wait polls for the next started activity and keeps
        // the intent it finds.
        AppDriver.waitUntil("the file to open", () -> (view[0] = shadowOf(AppDriver.app()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        // The view intent's data must end with the document's path on the server.
        assertTrue(view[0].getDataString(), view[0].getDataString().endsWith("/doc/2601"));
    }

    @Test
    public void addressOpensTheRouteOnTheMap() throws Exception {
        Activity details = DdUi.openFromHome(SummaryCategory.AllPending, "WO-1001");
        DdUi.tapRow(details, details.getString(R.string.wo_details_field_address_new));

        // The address tap starts the map at once, so the intent is read without waiting.
        Intent map = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The route's destination is carried in the daddr query parameter.
        assertTrue(map.getData().toString(), map.getData().getQueryParameter("daddr").contains("100 Main St"));
    }

    @Test
    public void flagsOfTheWorkOrderAreListed() throws Exception {
        Activity details = DdUi.openFromHome(SummaryCategory.AllPending, "WO-1001");
        // the user let the app use the location when it first asked (status actions record where they were taken)
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        DdUi.tapMenu(details, Action.SET_FLAG.getDisplayableName().toString(details));
        Activity reasons = AppDriver.next();
        DdUi.tapRow(reasons, "Safety issue");
        Activity note = AppDriver.next();
        DdUi.find(note.findViewById(R.id.action_reason_text), EditText.class).setText("Loose railing on the roof");
        DdUi.tap(note.findViewById(R.id.action_reason_btn));
        // Backs out of the note and the reasons to the details before waiting for the send.
        AppDriver.back(note, reasons);
        AppDriver.back(reasons, details);
        AppDriver.sent();
        DdUi.tapMenu(details, R.string.MenuItem_Refresh);

        // The flag's row holds the reason among other text, hence the partial match.
        DdUi.tapRowContaining(details, "Safety issue");
        Activity flags = AppDriver.next();
        assertTrue(flags.toString(), flags instanceof FlagListActivity);
        List<String> shown = AppDriver.texts(flags);
        assertTrue(shown.toString(), shown.contains("Safety issue") && shown.contains("Loose railing on the roof") && shown.contains("Jo Tech"));
    }
}
