/*
 * Creates work orders in two ways and checks the result on the server: from an asset's details
 * through the online wizard, and offline from a procedure step of a downloaded work order. The
 * asset test alters the seed, walks task, description and review, fails auto-assign once, then
 * saves, and compares the server's due date with the time the priority was picked. downloadedStep,
 * which GgCreateWoRulesTest also uses, prepares the offline case. It enables offline work and
 * gives the asset a model, downloads the work order, waits for the message queue to empty and
 * opens a step. The offline test then waits for the queue again before reading the server.
 */
package com.mibetro.enterprise.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.corrigonet.wo.ProcedureWoData;
import com.mibetro.corrigonet.wo.WOProcedureStep;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.enterprise.AppDriver;
import com.mibetro.enterprise.R;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Area G: a work order created from an asset's details, and one created offline from a procedure step. */
@RunWith(RobolectricTestRunner.class)
public class GgCreateWoTest {

    /**
     * G2: from the asset's details, for its customer location: task, description, review, where the asset has no warranty
     * and the priority picked (SLA dates recalculated) gives the due date; the server has the new work order. Auto-assign
     * is refused for a specialty no technician has, and for HVAC goes to the HVAC technician with the fewest open work.
     */
    @Test
    public void createWorkOrderFromAsset() throws Exception {
        // Two pairs: SLA recalculation is turned on, and a plumbing specialty is added after the
        // electrical one for auto-assign to fail on.
        String sp = "<sp id=\"92\" d=\"Electrical\" xws=\"0\"/>";
        HhUi.nextServer(null, "wrsla=\"0\"", "wrsla=\"1\"", sp, sp + "<sp id=\"93\" d=\"Plumbing\" xws=\"0\"/>");
        AssetTest.openAsset("Globex Plaza", "Rooftop unit 1");
        CcUi.menu(CcUi.s(R.string.MenuItem_CreateWOAddLaborOrExpense));
        CcUi.tapInDialog(CcUi.s(R.string.no)); // not clocked in: goes on without clocking in
        // the asset's customer locations: those of its work zone only, after the basic option
        String offered = CcUi.dialogTexts();
        assertTrue(offered, offered.contains(CcUi.s(R.string.create_wo_basic_option)));
        assertFalse(offered, offered.contains("Initech Tower"));
        // The option label is the location format with its "{0}" replaced by the location's name.
        CcUi.tapInDialog(CcUi.s(R.string.create_wo_with_contact_option).replace("{0}", "Globex Plaza"));
        assertTrue(CcUi.texts(), CcUi.texts().contains("Rooftop unit 1")); // the tasks for the asset
        CcUi.tap("Replace filter");
        CcUi.type(0, "Filter torn after storm");
        CcUi.tap(CcUi.s(R.string.cont));
        assertTrue(HhUi.rows(HhUi.top()).toString(), HhUi.rows(HhUi.top()).contains(List.of(CcUi.s(2131822262), CcUi.s(2131820902)))); // Warranty: No
        HhUi.tapRow(CcUi.s(2131822263)); // Priority
        // The time is taken just before High is chosen, so the expected due date is measured from
        // the pick.
        long picked = System.currentTimeMillis();
        HhUi.tapRow("High");
        HhUi.tapRow(CcUi.s(2131820925)); // Assignee
        HhUi.tapRow(CcUi.s(R.string.auto_assign_new_wo));
        HhUi.tapRow(CcUi.s(2131820928)); // Specialty
        HhUi.tapRow("Plumbing");
        HhUi.tapRow(CcUi.s(R.string.save));
        // Auto-assign for plumbing fails with a dialog; after dismissing it the review stays open
        // and the specialty can be changed.
        assertTrue(CcUi.dialogTexts(), CcUi.dialogTexts().contains(CcUi.s(2131821286))); // auto-assign failed (417)
        CcUi.dismissDialog();
        HhUi.tapRow(CcUi.s(2131820928));
        HhUi.tapRow("HVAC");
        // The review rows are captured before save, since save leaves the review.
        List<List<String>> review = HhUi.rows(HhUi.top());
        Activity details = HhUi.tapRow(CcUi.s(R.string.save)); // at the end of the review

        WorkOrder created = EeUi.app().getWorkOrderManager().getAnyWoByStorageId((StorageId) details.getIntent().getSerializableExtra("woId"));
        assertTrue(CcUi.texts(), CcUi.texts().contains(created.getNumber()));
        String server = EeUi.serverWo(created.getServerId());
        assertEquals(server, "301", EeUi.attr(server, "lid"));
        assertEquals(server, "401", EeUi.attr(server, "xcm"));
        assertTrue(server, server.matches("(?s).*<i [^>]*xa=\"601\"[^>]*>.*") && server.contains("xt=\"662\""));
        assertTrue(server, server.contains("Filter torn after storm"));
        // a day from the pick for High, on the review and on the server
        long due = new SimpleDateFormat("yyyyMMdd HHmmss", Locale.US).parse(EeUi.attr(server, "dd")).getTime();
        assertEquals(server, "2", EeUi.attr(server, "p"));
        // High is priority 2 and its due date falls one day after the pick, within one minute: a
        // pick at 10:00:00 must give a due date between 09:59:00 and 10:01:00 the next day.
        assertTrue(server, Math.abs(due - picked - 24 * 3_600_000L) < 60_000L);
        // The review's due date row must show the server's due date in DateTools' relative format,
        // so the review and the server agree.
        assertTrue(review.toString(), review.contains(List.of(CcUi.s(2131822240), DateTools.formatDateTimeRelative(due).toString(details)))); // Due date
        // auto-assigned: Lee New, of HVAC with no open work orders (first in the seed of those), shown on the details
        assertEquals(server, "91", EeUi.attr(server, "xsp"));
        assertEquals(server, "19", EeUi.attr(server, "xe"));
        assertTrue(HhUi.rows(details).toString(), HhUi.rows(details).toString().contains("Lee New"));
    }

    /**
     * The work order downloaded for offline work (offline work on, server 9.10), its procedure's asset (seeded without
     * a model) of the given model; opens the procedure's step from the details and returns it.
     */
    static Activity downloadedStep(String number, String asset, String model, String step) throws Exception {
        // The replacement inserts the model attribute before "ama", giving the seeded asset the
        // model.
        String procedureAsset = "xa=\"" + asset + "\" ama=\"1\"";
        // Opens the work order on a server of the given version, with offline work switched on and
        // the asset's model set.
        Activity details = HhUi.openWoX("9.10.100", number, "offlineWoEnabled=\"0\"", "offlineWoEnabled=\"1\"",
                procedureAsset, procedureAsset.replace(" ama", " xm=\"" + model + "\" ama"));
        HhUi.tapText(details.getString(R.string.wo_actions_void));
        HhUi.tapRow(details.getString(R.string.download_work_order));
        HhUi.composeTap(details.getString(R.string.general_download));
        // Waits until the message manager's queue is empty, so the download has been sent and
        // answered before the procedures row is opened.
        AppDriver.waitUntil("the queue to be sent", () -> HhUi.app().getMessageManager().isEmpty());
        HhUi.tapRow(details.getString(R.string.Wo_CellTitle_Procedures));
        return HhUi.tapRow(step);
    }

    private static WOProcedureStep step(int serverId) throws Exception {
        // Looks up a downloaded procedure step whose storage id is built from its server id.
        return HhUi.app().getWorkOrderManager().getExistingWOChildByStorageId(StorageId.fromServerId(serverId), WOProcedureStep.class, true);
    }

    /**
     * G3: WO-1001 downloaded for offline work; from its step "Check filter" the technician picks a task of the asset's
     * model and writes a comment; the queued request makes the server create the work order for the step.
     */
    @Test
    public void createWorkOrderOfflineFromStep() throws Exception {
        Activity step = downloadedStep("WO-1001", "601", "651", "Check filter"); // model RTU 10 ton
        HhUi.moreAction(step.getString(R.string.CreateWO_Btn_CreateWO));
        // the tasks of the asset's model, as downloaded with the work order
        assertEquals(List.of(List.of("Inspect"), List.of("Replace filter")), HhUi.rows(HhUi.top()));
        HhUi.tapRow("Replace filter");
        assertTrue(AppDriver.texts(HhUi.top()).contains("Replace filter"));
        // The comment goes into the first edit field of the screen on top.
        HhUi.edits(HhUi.top().getWindow().getDecorView()).get(0).setText("Filter torn, replace it");
        HhUi.tapMenu(step.getString(2131821806)); // send
        // Confirming the warning returns to the same step screen, which is then left waiting for
        // the queued request.
        assertSame(step, HhUi.dialogTap(step.getString(2131820726))); // the warning confirmed: back on the step
        AppDriver.waitUntil("the queue to be sent", () -> HhUi.app().getMessageManager().isEmpty());

        // the server created the work order for the step, with the step's asset and the task
        List<ProcedureWoData> created = step(2511).getCreatedWos();
        assertEquals(1, created.size());
        String number = created.get(0).getNumber();
        // The created work order's storage id is used as its server id for the server lookup.
        String server = EeUi.serverWo(created.get(0).getStorageId().getId());
        // The new work order carries the comment, refers back to WO-1001, and has the step's asset
        // with the chosen task.
        assertTrue(server, server.contains("d=\"Filter torn, replace it\"") && server.contains("xwu=\"1001\""));
        assertTrue(server, server.matches("(?s).*<i [^>]*xa=\"601\"[^>]*xt=\"662\".*"));
        // The source work order on the server now names the new work order's number.
        assertTrue(EeUi.serverWo(1001).contains("n=\"" + number + "\""));
        // the step lists it
        HhUi.back();
        // Reopening the step reloads it, and its screen shows the new number.
        HhUi.tapRow("Check filter");
        assertTrue(AppDriver.texts(HhUi.top()).toString(), AppDriver.texts(HhUi.top()).contains(number));
    }
}
