package com.mibetro.enterprise.jobs;

import static org.junit.Assert.assertEquals;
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
        DdUi.type(edit, R.id.wo_po_number_field, "PO-7788");
        DdUi.tap(edit.findViewById(R.id.wo_po_number_save_btn));
        DdUi.closed(edit);
        AppDriver.sent();

        DdUi.tapRow(details, details.getString(R.string.wo_details_field_action_new));
        Activity log = AppDriver.next();
        assertTrue(log.toString(), log instanceof WoActionLogActivity);
        assertTrue(AppDriver.texts(log).toString(), AppDriver.texts(log).contains("Jo Tech"));
    }

    @Test
    public void addressOpensTheRouteOnTheMap() throws Exception {
        Activity details = DdUi.openFromHome(SummaryCategory.AllPending, "WO-1001");
        DdUi.tapRow(details, details.getString(R.string.wo_details_field_address_new));

        Intent map = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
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
        AppDriver.back(note, reasons);
        AppDriver.back(reasons, details);
        AppDriver.sent();
        DdUi.tapMenu(details, R.string.MenuItem_Refresh);

        DdUi.tapRowContaining(details, "Safety issue");
        Activity flags = AppDriver.next();
        assertTrue(flags.toString(), flags instanceof FlagListActivity);
        List<String> shown = AppDriver.texts(flags);
        assertTrue(shown.toString(), shown.contains("Safety issue") && shown.contains("Loose railing on the roof") && shown.contains("Jo Tech"));
    }
}
