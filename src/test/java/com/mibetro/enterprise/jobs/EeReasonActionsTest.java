/*
 * Drives the technician's reason-taking status actions through the real screens under Robolectric,
 * then checks both the app's local database and the server's copy of each work order. Each test
 * opens a seeded work order with EeUi.openWo and picks a menu action. It then walks the reason and
 * note screens and waits on AppDriver.sent() before reading any state, because the checks read
 * what the upload delivered. The server's copy is read back as XML by a second login and inspected
 * attribute by attribute with EeUi.attr. The two completion tests share completeWithAdjusted,
 * which answers the clock-in prompt and picks a repair code.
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

/** Area E: the status actions that take a reason, a note or a repair code, as the technician jo. */
@RunWith(RobolectricTestRunner.class)
public class EeReasonActionsTest {
    /** E7, E8: on hold needs a reason of the hold kind and takes a note; reopening opens the work order again. */
    @Test
    public void holdWithReasonThenReopen() throws Exception {
        Activity details = EeUi.openWo(SummaryCategory.AllPending, "WO-1001");
        EeUi.menu(details, Action.ONHOLD.getDisplayableName());
        // pickReason returns the texts captured before the tap, so the assertions below check what
        // the list offered, not what is left after choosing.
        List<String> shown = EeUi.pickReason(details, "Waiting for parts", "Compressor on order");
        assertTrue(shown.toString(), shown.contains("Customer not available"));
        assertFalse("cancel reasons are not hold reasons: " + shown, shown.contains("Duplicate request"));
        // Reading the server before sent() returns would show the state from before the action;
        // every check below depends on the upload having finished.
        AppDriver.sent();

        assertEquals(WorkOrder.Status.ONHOLD, EeUi.wo(1001).getStatus());
        String server = EeUi.serverWo(1001);
        assertEquals(server, "7", EeUi.attr(server, "s"));
        assertEquals(server, "41", EeUi.attr(server, "xar"));
        String log = EeUi.server("<all xw=\"1001\"/>");
        // The (?s) flag lets .* cross line breaks, so the pattern finds the entry anywhere in the
        // multi-line answer; the note is logged behind an "h: " prefix.
        assertTrue(log, log.matches("(?s).*<i [^>]*at=\"h: Compressor on order\"[^>]*>.*") && log.contains("e=\"Jo Tech\""));

        // The same details activity is reused after pickReason's back(), so the menu is read from
        // its toolbar again.
        EeUi.menu(details, Action.REOPEN.getDisplayableName());
        EeUi.saveNote(details, "Parts arrived");
        AppDriver.sent();
        assertEquals(WorkOrder.Status.NEW, EeUi.wo(1001).getStatus());
        server = EeUi.serverWo(1001);
        assertEquals(server, "6", EeUi.attr(server, "s"));
        // The reopen note is logged behind an "r: " prefix, distinct from the hold's "h: ", which
        // tells the two entries apart in the same log.
        assertTrue(EeUi.server("<all xw=\"1001\"/>").contains("at=\"r: Parts arrived\""));
    }

    /** E7: cancelling takes a reason of the cancel kind and a note. */
    @Test
    public void cancelWithReason() throws Exception {
        Activity details = EeUi.openWo(SummaryCategory.AllPending, "WO-1002");
        EeUi.menu(details, Action.CANCEL.getDisplayableName());
        // This mirrors the hold test: the cancel list must not contain the hold reason that was
        // offered there.
        List<String> shown = EeUi.pickReason(details, "Duplicate request", "Same as WO-1001");
        assertFalse(shown.toString(), shown.contains("Waiting for parts"));
        AppDriver.sent();

        assertEquals(WorkOrder.Status.CANCELLED, EeUi.wo(1002).getStatus());
        String server = EeUi.serverWo(1002);
        assertEquals(server, "3", EeUi.attr(server, "s"));
        assertEquals(server, "43", EeUi.attr(server, "xar"));
        assertTrue(EeUi.server("<all xw=\"1002\"/>").contains("at=\"ca: Same as WO-1001\""));
    }

    /** E5: a flag with its reason and a comment; the details then show it. */
    @Test
    public void setFlagWithReason() throws Exception {
        Activity details = EeUi.openWo(SummaryCategory.AllPending, "WO-1001");
        EeUi.menu(details, Action.SET_FLAG.getDisplayableName());
        EeUi.pickReason(details, "Safety issue", "Loose railing on the roof");
        AppDriver.sent();

        // getFlagReasonId holds the picked reason's id locally, and the server copy must carry the
        // same number in xfr.
        assertEquals(46, EeUi.wo(1001).getFlagReasonId());
        String server = EeUi.serverWo(1001);
        assertEquals(server, "46", EeUi.attr(server, "xfr"));
        assertTrue(server, server.contains("Loose railing on the roof"));
        // The message part of the assertion is only for the failure output; the check itself looks
        // for the reason's text anywhere on the details screen.
        assertTrue("the details show the flag: " + AppDriver.texts(details), AppDriver.texts(details).contains("Safety issue"));
    }

    /** E6: completing a work order whose only item has no disposition warns that item dispositions are missing. */
    @Test
    public void completeWarnsOfTheOnlyItemWithoutDisposition() throws Exception {
        Activity details = EeUi.openWo(SummaryCategory.AllPending, "WO-1002");
        EeUi.menu(details, Action.COMPLETE.getDisplayableName());
        // Answering no to the clock-in question goes on without clocking in, the same path
        // completeWithAdjusted takes.
        EeUi.tapDialog(LS.fromResId(R.string.no));
        EeUi.tapDialog(LS.fromResId(2131820918)); // past the warning of the unfinished procedure
        String shown = AppDriver.dialogTexts().toString();
        // The expected text comes from the activity's resources, so the check follows whatever
        // locale the app runs in.
        assertTrue(shown, shown.contains(details.getString(R.string.check_complete_item_dispositions_not_supplied)));
    }

    /** E6: completing (clocked out, not clocking in) takes a comment and a repair code. */
    @Test
    public void completeWithRepairCode() throws Exception {
        Activity details = EeUi.openWo(SummaryCategory.AllPending, "WO-1003");
        // completeWithAdjusted leaves the complete screen on top with Adjusted chosen, and the
        // next check confirms the choice was carried back onto it.
        Activity complete = completeWithAdjusted(details);
        assertTrue(AppDriver.texts(complete).toString(), AppDriver.texts(complete).contains("Adjusted"));
        ((android.widget.EditText) complete.findViewById(R.id.complete_wo_comment)).setText("Reset the controller");
        // The save item is found by its resource id's text; going through EeUi.menu means a
        // missing item fails with the titles that were offered.
        EeUi.menu(complete, LS.fromResId(2131820751));
        AppDriver.sent();

        assertEquals(WorkOrder.Status.COMPLETED, EeUi.wo(1003).getStatus());
        String server = EeUi.serverWo(1003);
        assertEquals(server, "9", EeUi.attr(server, "s"));
        assertEquals(server, "51", EeUi.attr(server, "xrc"));
        assertTrue(server, server.contains("Reset the controller"));
    }

    /** E5, E6: a flag whose reason clears on completion is gone from the work order once it is completed. */
    @Test
    public void completeClearsTheAutoClearFlag() throws Exception {
        Activity details = EeUi.openWo(SummaryCategory.AllPending, "WO-1003");
        EeUi.menu(details, Action.SET_FLAG.getDisplayableName());
        EeUi.pickReason(details, "Needs follow-up", "Call the tenant back");
        AppDriver.sent();
        // The flag is set and uploaded first so that completion has a flag to clear; a nonzero id
        // here proves that precondition.
        assertEquals(45, EeUi.wo(1003).getFlagReasonId());

        Activity complete = completeWithAdjusted(details);
        EeUi.menu(complete, LS.fromResId(2131820751));
        AppDriver.sent();

        assertEquals(WorkOrder.Status.COMPLETED, EeUi.wo(1003).getStatus());
        // Zero means the work order carries no flag once completion has run.
        assertEquals(0, EeUi.wo(1003).getFlagReasonId());
    }

    /** Chooses Complete (clocked out, not clocking in) and picks the repair code Adjusted; returns the complete screen. */
    private static Activity completeWithAdjusted(Activity details) throws Exception {
        // The first dialog after Complete is the clock-in question, and answering no leads
        // straight to the complete screen.
        EeUi.menu(details, Action.COMPLETE.getDisplayableName());
        EeUi.tapDialog(LS.fromResId(R.string.no));
        // followNext takes the next started activity, so each screen must be followed before
        // another one starts.
        Activity complete = AppDriver.followNext();
        AppDriver.settle();
        AppDriver.pause();
        // The repair-code row opens a separate list screen, and settle lets that start be queued
        // before it is followed.
        complete.findViewById(R.id.complete_wo_repair_code).performClick();
        AppDriver.settle();
        Activity codes = AppDriver.followNext();
        AppDriver.settle();
        EeUi.tap(codes, "Adjusted");
        // back() finishes the codes screen and returns to the complete screen, which must have
        // received the chosen code before the caller reads or saves it.
        AppDriver.back(codes, complete);
        return complete;
    }
}
