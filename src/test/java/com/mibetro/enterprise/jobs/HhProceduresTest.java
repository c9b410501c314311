/*
 * Robolectric tests of a work order's procedures. They open WO-1001's steps and work through them,
 * flag a step, open a step's instructions, add a procedure from a template, propose corrective
 * work from a failed step on WO-1002, and open a procedure's asset. The step helper reads a step
 * from the work-order manager by its server id. After the queue drains, the tests check what the
 * server returned on the stored objects, or in the server's own XML for the corrective work.
 */
package com.mibetro.enterprise.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.controls.DefaultSwitchFieldLayout;
import com.mibetro.corrigonet.ui.wo.procedure.correctivework.CorrectiveWorkActivity;
import com.mibetro.corrigonet.wo.mywork.SummaryCategory;
import com.mibetro.corrigonet.wo.ProcedureStatus;
import com.mibetro.corrigonet.wo.WOProcedure;
import com.mibetro.corrigonet.wo.WOProcedureStep;
import com.mibetro.enterprise.AppDriver;
import com.mibetro.enterprise.R;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs H1-H5, H7: a work order's procedures, worked through from its details screen. */
@RunWith(RobolectricTestRunner.class)
public class HhProceduresTest {
    /**
     * This raw resource id is the menu label for saving a step and opening the next one.
     */
    private static final int SAVE_AND_NEXT = 2131821821;

    static WOProcedureStep step(int serverId) throws Exception {
        return HhUi.app().getWorkOrderManager().getExistingWOChildByStorageId(StorageId.fromServerId(serverId), WOProcedureStep.class, true);
    }

    /** The steps of WO-1001's one procedure, opened from its details. */
    static Activity stepsOfWo1001() throws Exception {
        Activity details = HhUi.openWo(SummaryCategory.New, "WO-1001");
        return HhUi.tapRow(details.getString(R.string.wo_details_field_procedures));
    }

    /** H1: the technician opens the first step, marks it done with a comment, goes on to the next and records a reading. */
    @Test
    public void stepsAreWorkedThroughAndReachTheServer() throws Exception {
        // The returned list is not kept. The step screens are reached by tapping rows on the
        // current top screen.
        stepsOfWo1001();
        Activity first = HhUi.tapRow("Check filter");
        AppDriver.type(first, R.id.wo_procedure_step_comment_layout, "Filter was clean");
        DefaultSwitchFieldLayout done = first.findViewById(R.id.wo_procedure_step_done_switch);
        // The switch is tapped only when it is off, because tapping it when already checked would
        // turn it off.
        if (!done.isChecked()) AppDriver.tap(done);
        // Save-and-next returns the next step's screen.
        Activity second = HhUi.tapMenu(first.getString(SAVE_AND_NEXT));

        assertTrue(AppDriver.texts(second).contains("Record supply air temperature"));
        ViewGroup field = second.findViewById(R.id.wo_procedure_step_inline_field_container);
        // The first edit field inside the inline field container takes the reading.
        HhUi.edits(field).get(0).setText("55.5");
        HhUi.tapMenu(second.getString(SAVE_AND_NEXT));
        // Saving on the last step finishes that screen, with no next step to open.
        assertTrue(second.isFinishing());
        AppDriver.waitUntil("the queue to be sent", () -> HhUi.app().getMessageManager().isEmpty());

        // 2511 and 2512 are the server ids of the two steps just edited.
        WOProcedureStep checked = step(2511), reading = step(2512);
        assertEquals(ProcedureStatus.DONE, checked.getStatus());
        assertEquals("Filter was clean", checked.getComment());
        assertEquals("55.5", reading.getCustomFieldValue());
        // the server's replies carry the steps' new concurrency ids
        assertEquals(2, checked.getConcurrencyId());
        assertEquals(2, reading.getConcurrencyId());
    }

    /** H2: a step is flagged with a reason from the list, then the flag is cleared; both reach the server. */
    @Test
    public void stepIsFlaggedAndTheFlagCleared() throws Exception {
        stepsOfWo1001();
        Activity screen = HhUi.tapRow("Check filter");
        HhUi.moreAction(screen.getString(R.string.WoProcedure_Btn_SetFlag));
        HhUi.tapRow("Not applicable");
        AppDriver.waitUntil("the queue to be sent", () -> HhUi.app().getMessageManager().isEmpty());
        // 111 is the id stored for the reason chosen from the list.
        assertEquals(111, step(2511).getFlagReasonId());
        // Each accepted change raises the step's concurrency id by one: 2 after setting the flag,
        // 3 after clearing it.
        assertEquals(2, step(2511).getConcurrencyId());

        HhUi.moreAction(screen.getString(R.string.WoProcedure_Btn_ClearFlag));
        AppDriver.waitUntil("the queue to be sent", () -> HhUi.app().getMessageManager().isEmpty());
        assertEquals(0, step(2511).getFlagReasonId());
        assertEquals(3, step(2511).getConcurrencyId());
    }

    /** H3: the step's instructions open from the step. */
    @Test
    public void stepInstructionsAreShown() throws Exception {
        stepsOfWo1001();
        Activity screen = HhUi.tapRow("Check filter");
        // This raw resource id is the label that opens the step's instructions.
        Activity instructions = HhUi.tapText(screen.getString(2131822057));
        WebView page = HhUi.find(instructions.getWindow().getDecorView(), WebView.class);
        // The shadow WebView records the data last passed to loadDataWithBaseURL, which is the
        // instructions text.
        assertEquals("Replace if dirty", shadowOf(page).getLastLoadDataWithBaseURL().data);
    }

    /**
     * H4: a procedure is added from a template (the WO's one asset is taken); the server creates it with its steps, and
     * as its template does not allow it, the steps cannot be marked all done or all not applicable at once.
     */
    @Test
    public void procedureIsAddedFromATemplate() throws Exception {
        Activity details = HhUi.openWo(SummaryCategory.New, "WO-1001");
        HhUi.tapMenu(details.getString(R.string.wo_procedures__add_existing));
        HhUi.tapRow("Filter replacement");
        // Adding from a template sends a message, so the test waits for the reply before looking
        // for the created procedure.
        AppDriver.waitUntil("the queue to be sent", () -> HhUi.app().getMessageManager().isEmpty());

        WOProcedure added = null;
        // If several procedures match the name, the last one wins. If none matches, added stays
        // null and the next line throws NullPointerException.
        for (WOProcedure p : HhUi.wo(1001).getNonDeletedProcedures()) {
            if (p.getDisplayableName().equals("Filter replacement")) added = p;
        }
        assertEquals("Rooftop unit 1", added.getAssetName());
        List<String> steps = new ArrayList<>();
        // getSortedSteps gives the steps in their order, so the list is compared in sequence.
        for (WOProcedureStep st : added.getSortedSteps()) steps.add(st.getDisplayableName());
        assertEquals(List.of("Remove old filter", "Install new filter"), steps);

        HhUi.tapRow(details.getString(R.string.wo_details_field_procedures));
        Activity procedure = HhUi.tapRow("Filter replacement");
        List<String> actions = AppDriver.texts(HhUi.tapText(procedure.getString(R.string.menu_actions_more)));
        assertTrue(actions.toString(), actions.contains(procedure.getString(R.string.WoProcedure_Btn_DeleteProcedure)));
        assertFalse(actions.toString(), actions.contains(procedure.getString(R.string.WoProcedure_Btn_MarkAllDone)));
        // The raw id is the mark-not-applicable action, as the trailing note says. It must be
        // missing because the template does not allow it.
        assertFalse(actions.toString(), actions.contains(procedure.getString(2131822046))); // mark not applicable
    }

    /**
     * H5: on a 9.8 SU1 server (procedure constraints), WO-1002's won step answered "Fail" needs a work order; corrective
     * work is proposed from the step with a task of the asset's model, and the server creates the work order for the step.
     */
    @Test
    public void correctiveWorkIsProposedFromAStep() throws Exception {
        // This version string selects the server with procedure constraints.
        Activity details = HhUi.openWoX("9.8.200", "WO-1002");
        HhUi.tapRow(details.getString(R.string.Wo_CellTitle_Procedures));
        Activity step = HhUi.tapRow("Check flue for leaks");
        // The step's "Flue" answer field is tapped, then "Fail" is chosen from its list.
        HhUi.tapText("Flue");
        HhUi.tapRow("Fail");
        Activity corrective = HhUi.moreAction(step.getString(2131822047)); // propose corrective work
        assertTrue(corrective instanceof CorrectiveWorkActivity);
        HhUi.tapText(corrective.getString(2131822054)); // the task: those of the boiler's model
        HhUi.tapRow("Inspect burner");
        HhUi.edits(corrective.getWindow().getDecorView()).get(0).setText("Flue pipe cracked, replace it");
        HhUi.tapMenu(corrective.getString(2131821806)); // send
        // Confirming after sending must return to the step screen.
        assertSame(step, HhUi.dialogTap(corrective.getString(2131820755)));
        AppDriver.waitUntil("the queue to be sent", () -> HhUi.app().getMessageManager().isEmpty());
        Activity actions = HhUi.tapText(step.getString(R.string.menu_actions_more));
        assertTrue(AppDriver.texts(actions).contains(step.getString(R.string.WoProcedure_Btn_SetFlag)));
        // Once the work order exists, the step no longer offers corrective work.
        assertFalse(AppDriver.texts(actions).contains(step.getString(2131822047))); // no longer offered

        // the server created the work order for the step, with the step's asset and the task, and the constraint is met
        String parent = EeUi.serverWo(1002);
        // The pattern uses (?s) so . also matches newlines. Group 1 is the opening tag of step
        // element i with id 2522, and group 2 is the id of the first w element after it, the work
        // order created under that step. \b stops attributes that merely end in "id" from
        // matching.
        Matcher created = Pattern.compile("(?s)(<i\\s[^>]*?\\bid=\"2522\"[^>]*>).*?<w\\s[^>]*?\\bid=\"(\\d+)\"").matcher(parent);
        assertTrue(parent, created.find());
        // The step's actionsTaken attribute is compared as the server records it.
        assertEquals("4", EeUi.attr(created.group(1), "actionsTaken"));
        String wo = EeUi.serverWo(Integer.parseInt(created.group(2)));
        // The created work order must carry the description typed in, with 1002 in its xwu
        // attribute.
        assertTrue(wo, wo.contains("d=\"Flue pipe cracked, replace it\"") && wo.contains("xwu=\"1002\""));
        // The task element must hold xa="602" followed by xt="663" in that order, as the pattern
        // requires.
        assertTrue(wo, wo.matches("(?s).*<i [^>]*xa=\"602\"[^>]*xt=\"663\".*"));
    }

    /** H7: the procedure's asset opens from the head of its steps list. */
    @Test
    public void stepsAssetOpens() throws Exception {
        stepsOfWo1001();
        // The asset's name heads the steps list, and tapping it opens the asset's screen.
        Activity asset = HhUi.tapText("Rooftop unit 1");
        assertTrue(AppDriver.texts(asset).contains("SN-RTU-1"));
    }
}
