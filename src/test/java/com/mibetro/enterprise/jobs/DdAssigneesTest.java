package com.mibetro.enterprise.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.mibetro.corrigonet.ui.wo.assignment.WOAddSecondaryAssigneeActivity;
import com.mibetro.corrigonet.ui.wo.assignment.WOAssignTechsActivity;
import com.mibetro.corrigonet.ui.wo.assignment.WOAssigneeActivity;
import com.mibetro.corrigonet.wo.mywork.SummaryCategory;
import com.mibetro.enterprise.AppDriver;
import com.mibetro.enterprise.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs D16, D17: the assignee of a work order (shown, then another technician of the team) and its secondary assignees. */
@RunWith(RobolectricTestRunner.class)
public class DdAssigneesTest {

    @Test
    public void assigneeIsShownAndTheWorkOrderReassigned() throws Exception {
        Activity details = DdUi.openFromHome(SummaryCategory.AllPending, "WO-1001");
        DdUi.tapRow(details, details.getString(R.string.wo_details_field_employee));
        Activity assignee = AppDriver.next();
        assertTrue(assignee.toString(), assignee instanceof WOAssigneeActivity);
        assertTrue(AppDriver.texts(assignee).toString(), AppDriver.texts(assignee).contains("jo@acme.example"));

        DdUi.tapMenu(assignee, R.string.assignee_reassign);
        Activity techs = AppDriver.next();
        assertTrue(techs.toString(), techs instanceof WOAssignTechsActivity);
        DdUi.tapRow(techs, "Sam Lead");
        DdUi.closed(techs);
        DdUi.refreshed(details);
        assertEquals("Sam Lead", DdUi.value(details, details.getString(R.string.wo_details_field_employee)));
    }

    @Test
    public void secondaryAssigneeIsAdded() throws Exception {
        Activity details = DdUi.openFromHome(SummaryCategory.AllPending, "WO-1001");
        DdUi.tapRow(details, details.getString(R.string.wo_details_field_secondaries));
        Activity add = AppDriver.next();
        assertTrue(add.toString(), add instanceof WOAddSecondaryAssigneeActivity);
        DdUi.tapRow(add, "Sam Lead");

        DdUi.closed(add);
        AppDriver.back(add, details);
        assertEquals(1, DdUi.wo(1001).getSecondaryAssigneesCount());
        assertEquals("Sam Lead", DdUi.wo(1001).getSecondaryAssigneeName());
    }
}
