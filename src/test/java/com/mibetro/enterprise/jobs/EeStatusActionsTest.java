/*
 * Checks the status actions that need no reason by reading the details screen's menu before and
 * after each action, then comparing the local status with the server's XML copy. name() turns an
 * Action into the same localized title the menu shows, so the menu's contents can be compared as
 * strings. Tests run either as the seeded technician through EeUi.openWo or as the lead through
 * login and search, and each waits for AppDriver.sent() before reading the server. The check-in
 * test also places the device with EeUi.deviceAt, so the app's location requests get a fix.
 */
package com.mibetro.enterprise.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.controls.EditText;
import com.mibetro.corrigonet.action.Action;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.corrigonet.wo.mywork.SummaryCategory;
import com.mibetro.enterprise.AppDriver;
import com.mibetro.enterprise.R;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Area E: the status actions of a work order that need no reason, from its details screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class EeStatusActionsTest {
    /**
     * Resolves the displayable name against the application context, so it matches the titles
     * EeUi.menuTitles returns.
     */
    private static String name(Action action) {
        return action.getDisplayableName().toString(AppDriver.app());
    }

    /** E0, E1: a new work order offers pick-up (not check-in); picking it up opens it on the server. */
    @Test
    public void pickUpOpensNewWorkOrder() throws Exception {
        Activity details = EeUi.openWo(SummaryCategory.AllPending, "WO-1001");
        List<String> offered = EeUi.menuTitles(details);
        // Before pick-up, the menu must offer pick-up, hold, cancel and flag, while the check
        // below rules out the in-work actions.
        assertTrue(offered.toString(), offered.contains(name(Action.PICKUP)) && offered.contains(name(Action.ONHOLD))
                && offered.contains(name(Action.CANCEL)) && offered.contains(name(Action.SET_FLAG)));
        assertFalse(offered.toString(), offered.contains(name(Action.CHECK_IN)) || offered.contains(name(Action.COMPLETE)));

        EeUi.menu(details, Action.PICKUP.getDisplayableName());
        AppDriver.sent();

        assertEquals(WorkOrder.Status.OPEN, EeUi.wo(1001).getStatus());
        String server = EeUi.serverWo(1001);
        assertEquals(server, "1", EeUi.attr(server, "s"));
        // The menu is read again from the same activity: after pick-up the offer switches to
        // check-in and complete and drops pick-up.
        offered = EeUi.menuTitles(details);
        assertTrue(offered.toString(), offered.contains(name(Action.CHECK_IN)) && offered.contains(name(Action.COMPLETE)));
        assertFalse(offered.toString(), offered.contains(name(Action.PICKUP)));
    }

    /** E2: a lead who is not an assignee starts the work on an open work order, then pauses it. */
    @Test
    public void startAndPauseAsNonAssignee() throws Exception {
        // Logs in as the lead instead of the seeded technician, so the work order belongs to
        // someone else and the menu offers start instead of check-in.
        Activity home = AppDriver.logIn(AppDriver.launchApp(), "ACME", "sam", "Acme-Lead-2");
        AppDriver.settle();
        Activity details = EeUi.findWo(home, "Globex", "WO-1002");
        List<String> offered = EeUi.menuTitles(details);
        assertTrue(offered.toString(), offered.contains(name(Action.START)));
        assertFalse(offered.toString(), offered.contains(name(Action.CHECK_IN)) || offered.contains(name(Action.PAUSE)));

        EeUi.menu(details, Action.START.getDisplayableName());
        // the app asks for the device's location for the action; the user allows it
        EeUi.allowPermissions(details);
        // a manager starting another's work order confirms it, then adds a note
        EeUi.tapDialog(Action.START.getDisplayableName());
        // The note screen opens over details, and saveNote returns to details once the note is
        // saved.
        EeUi.saveNote(details, "Covering for Jo today");
        AppDriver.sent();
        String server = EeUi.serverWo(1002);
        assertEquals(server, "8", EeUi.attr(server, "s"));
        assertEquals(WorkOrder.Status.OPEN_IN_PROGRESS, EeUi.wo(1002).getStatus());
        // Pause is offered only once the start has taken effect.
        assertTrue(EeUi.menuTitles(details).contains(name(Action.PAUSE)));

        EeUi.menu(details, Action.PAUSE.getDisplayableName());
        AppDriver.sent();
        server = EeUi.serverWo(1002);
        assertEquals(server, "2", EeUi.attr(server, "s"));
        String log = EeUi.server("<all xw=\"1002\"/>");
        // Both actions appear in the log: the note behind "st: ", the pause as a bare "pa", and
        // the entries carry the lead's display name.
        assertTrue(log, log.contains("at=\"st: Covering for Jo today\"") && log.contains("at=\"pa\"") && log.contains("e=\"Sam Lead\""));
    }

    /** E3, E9: checking in while clocked out asks to clock in first; checking out offers to record the labor. */
    @Test
    public void checkInClocksInThenCheckOut() throws Exception {
        Activity details = EeUi.openWo(SummaryCategory.AllPending, "WO-1002");
        // The place is set before the menu tap so the location the action asks for gets answered;
        // without it fix() delivers no location.
        EeUi.deviceAt(39.7817, -89.6501);
        EeUi.menu(details, Action.CHECK_IN.getDisplayableName());
        // While clocked out, the app first asks to clock in, and choosing clock in is what makes
        // isClockedIn true below.
        EeUi.tapDialog(LS.fromResId(R.string.clock_in));
        // the reminder to record the travel time first: the user checks in now
        EeUi.tapDialog(LS.fromResId(2131821881));
        AppDriver.sent();

        assertTrue(EeUi.app().getTimeCardManager().isClockedIn());
        assertTrue(EeUi.wo(1002).isCurrentUserCheckedIn());
        assertEquals(WorkOrder.Status.OPEN_IN_PROGRESS, EeUi.wo(1002).getStatus());
        String server = EeUi.serverWo(1002);
        assertEquals(server, "8", EeUi.attr(server, "s"));
        // opcic reads "1" while the technician is checked in and "0" after checkout.
        assertEquals("jo is checked in: " + server, "1", EeUi.attr(server, "opcic"));

        EeUi.menu(details, Action.CHECK_OUT.getDisplayableName());
        // Checkout starts a screen that asks about labor, not a dialog, so it is followed like any
        // other screen.
        Activity labor = AppDriver.followNext();
        AppDriver.settle();
        assertTrue(AppDriver.texts(labor).toString(), AppDriver.texts(labor).contains(AppDriver.app().getString(R.string.if_yes_check_out_please_enter_details)));
        // Choosing the do-nothing option checks out without recording labor.
        EeUi.tap(labor, AppDriver.app().getString(R.string.check_out_doing_nothing_action_title));
        AppDriver.sent();

        assertFalse(EeUi.wo(1002).isCurrentUserCheckedIn());
        server = EeUi.serverWo(1002);
        // Checkout puts the server status back to "2", the same value the pause gives in the test
        // above.
        assertEquals(server, "2", EeUi.attr(server, "s"));
        assertEquals(server, "0", EeUi.attr(server, "opcic"));
    }
}
