/*
 * Tests the assignee row of a work order's details and its secondary assignees. Each test opens
 * the details from the home list, acts on the screen the row opens, answers the dialogs the app
 * raises, and then checks both the refreshed details and the stored work order.
 */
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

/** Jobs D16, D17: the assignee of a work order (shown, then another technician of the team, past the warnings) and its secondary assignees. */
@RunWith(RobolectricTestRunner.class)
public class DdAssigneesTest {

    @Test
    public void assigneeIsShownAndTheWorkOrderReassigned() throws Exception {
        Activity details = DdUi.openFromHome(SummaryCategory.AllPending, "WO-1002");
        DdUi.tapRow(details, details.getString(R.string.wo_details_field_employee));
        Activity assignee = AppDriver.next();
        assertTrue(assignee.toString(), assignee instanceof WOAssigneeActivity);
        // The assignee screen must show the assignee's email address.
        assertTrue(AppDriver.texts(assignee).toString(), AppDriver.texts(assignee).contains("jo@acme.example"));

        DdUi.tapMenu(assignee, R.string.assignee_reassign);
        Activity techs = AppDriver.next();
        assertTrue(techs.toString(), techs instanceof WOAssignTechsActivity);
        // Max has as many new work orders as he takes: the app warns, and Cancel assigns nothing
        DdUi.tapRow(techs, "Max Tech");
        // The dialog texts are joined into one string and searched for the warning, taken from a
        // raw resource id.
        assertTrue(AppDriver.dialogTexts().toString(), AppDriver.dialogTexts().toString().contains(techs.getString(2131822320)));
        LlUi.dialogButton(techs.getString(2131820894)); // cancel
        // The server copy's xe attribute stays 17, so Cancel sent nothing.
        assertEquals("17", EeUi.attr(EeUi.serverWo(1002), "xe"));
        // again, going on: then the boiler's warranty is held by another warrantor than Max
        DdUi.tapRow(techs, "Max Tech");
        LlUi.dialogButton(techs.getString(2131820793)); // proceed
        // Proceeding past the first warning raises a second, different warning before the
        // assignment goes through.
        assertTrue(AppDriver.dialogTexts().toString(), AppDriver.dialogTexts().toString().contains(techs.getString(2131822319)));
        LlUi.dialogButton(techs.getString(2131820793));
        // The picker closes and the details reload, and then both the row and the server attribute
        // (now 22) show the new assignee.
        DdUi.closed(techs);
        DdUi.refreshed(details);
        assertEquals("Max Tech", DdUi.value(details, details.getString(R.string.wo_details_field_employee)));
        assertEquals("22", EeUi.attr(EeUi.serverWo(1002), "xe"));
    }

    @Test
    public void secondaryAssigneeIsAdded() throws Exception {
        Activity details = DdUi.openFromHome(SummaryCategory.AllPending, "WO-1001");
        DdUi.tapRow(details, details.getString(R.string.wo_details_field_secondaries));
        Activity add = AppDriver.next();
        assertTrue(add.toString(), add instanceof WOAddSecondaryAssigneeActivity);
        // Kim is on vacation: the app offers Ana, who takes her work over, and the user takes her
        DdUi.tapRow(add, "Kim Tech");
        assertTrue(AppDriver.dialogTexts().toString(), AppDriver.dialogTexts().toString().contains("Ana Tech"));
        // The dialog button assigns the offered replacement instead of the technician tapped.
        LlUi.dialogButton(add.getString(2131822310)); // the replacement

        DdUi.closed(add);
        AppDriver.back(add, details);
        // One secondary with the replacement's name shows that only the replacement was added.
        assertEquals(1, DdUi.wo(1001).getSecondaryAssigneesCount());
        assertEquals("Ana Tech", DdUi.wo(1001).getSecondaryAssigneeName());
    }
}
