/*
 * Robolectric tests of work orders created from WO-1001's procedure step "Check filter".
 * stepCreated changes the server's seed before the app starts so the step already holds one
 * created work order, which is given as XML. One test creates a second work order from the step
 * with the wizard. It checks that the step records both and that its work-orders row opens a list
 * of the two. The other checks that a single created work order opens its details directly.
 */
package com.mibetro.enterprise.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.mibetro.common.storage.StorageId;
import com.mibetro.corrigonet.ui.wo.procedure.step.WoProcedureStepWoListActivity;
import com.mibetro.corrigonet.wo.ProcedureWoData;
import com.mibetro.corrigonet.wo.WOProcedureStep;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.corrigonet.wo.mywork.SummaryCategory;
import com.mibetro.enterprise.AppDriver;
import com.mibetro.enterprise.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

/** Job H6: a work order created from a procedure step, and the work orders created from the step opened from it. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the wizard test last: what Firebase does after it can stall the next app start
public class HhStepWorkOrdersTest {
    /** The row of the step's work-orders section that opens them. */
    private static final int WORK_ORDERS_ROW = 2131822059;
    /**
     * The step's exact attribute text in the seed. It is used both to find the step's self-closing
     * element and to rebuild it with a child.
     */
    private static final String CHECK_FILTER = "d=\"Check filter\" c=\"\" dv=\"\" i=\"Replace if dirty\" xst=\"1\" t=\"1\" dt=\"1\" xad=\"0\" xpfr=\"0\" idx=\"1\" r=\"1\"";

    /** The server starts with the work order already created from WO-1001's step "Check filter". */
    private static void stepCreated(String wo) throws Exception {
        // The step's "/>" ending is replaced with ">" plus the work order plus "</i>", so the
        // server starts with that work order nested inside the step.
        HhUi.nextServer(null, CHECK_FILTER + "/>", CHECK_FILTER + ">" + wo + "</i>");
    }

    /** WO-1001's step "Check filter", opened from the work order's procedures. */
    private static Activity checkFilterStep() throws Exception {
        Activity details = HhUi.openWo(SummaryCategory.New, "WO-1001");
        HhUi.tapRow(details.getString(R.string.wo_details_field_procedures));
        return HhUi.tapRow("Check filter");
    }

    /**
     * This does the same lookup as HhProceduresTest.step: the step is read from the work-order
     * manager by its server id.
     */
    private static WOProcedureStep step(int serverId) throws Exception {
        return HhUi.app().getWorkOrderManager().getExistingWOChildByStorageId(StorageId.fromServerId(serverId), WOProcedureStep.class, true);
    }

    /**
     * H6: from the step (which already created WO-1007, another technician's), the technician creates a work order
     * with the wizard; the server creates it for the step; the step's row then opens the list of both.
     */
    @Test
    public void workOrderCreatedFromStepIsListedUnderTheStep() throws Exception {
        // WO-1007 belongs to xe="18", not to the technician using the app.
        stepCreated("<w id=\"1007\" n=\"WO-1007\" s=\"6\" p=\"3\" d=\"Check condensate drain\" xe=\"18\" e=\"Sam Lead\" cs=\"Globex Plaza\" sa=\"100 Main St\"/>");
        Activity step = checkFilterStep();
        HhUi.moreAction(step.getString(R.string.CreateWO_Btn_CreateWO));
        HhUi.dialogTap("No"); // not clocked in: goes on without clocking in
        // The wizard is worked through in order: task row, description in the first edit field,
        // continue, then save, which opens the new work order.
        HhUi.tapRow("Replace filter");
        HhUi.edits(HhUi.top().getWindow().getDecorView()).get(0).setText("Filter torn, replace it");
        HhUi.tapText(HhUi.top().getString(R.string.cont));
        Activity created = HhUi.tapRow(HhUi.top().getString(R.string.save));

        // The new work order is found by the StorageId the opened screen received in its "woId"
        // extra.
        WorkOrder wo = HhUi.app().getWorkOrderManager().getAnyWoByStorageId((StorageId) created.getIntent().getSerializableExtra("woId"));
        assertTrue(wo.getServerId() > 0);
        assertTrue(AppDriver.texts(created).contains(wo.getNumber()));
        // the step records it
        List<String> numbers = new ArrayList<>();
        for (ProcedureWoData d : step(2511).getCreatedWos()) numbers.add(d.getNumber());
        // The existing work order comes first and the new one after it, in the order the step
        // stores them.
        assertEquals(List.of("WO-1007", wo.getNumber()), numbers);

        // Going back returns to the step screen, whose work-orders row is tapped next.
        HhUi.back();
        Activity list = HhUi.tapText(step.getString(WORK_ORDERS_ROW));
        assertTrue(list instanceof WoProcedureStepWoListActivity);
        List<List<String>> rows = HhUi.rows(list);
        assertEquals(rows.toString(), 2, rows.size());
        assertEquals(List.of("WO-1007"), rows.get(0)); // not on this phone: its number only
        // The new work order is on the phone, so only its row's first column is checked against
        // its number.
        assertEquals(rows.toString(), wo.getNumber(), rows.get(1).get(0));
    }

    /** H6 rule: a step that created exactly one work order opens that work order's details at once. */
    @Test
    public void oneWorkOrderFromStepOpensItsDetails() throws Exception {
        // Here the step starts with only WO-1002, which belongs to the technician using the app.
        stepCreated("<w id=\"1002\" n=\"WO-1002\" s=\"1\" p=\"3\" d=\"Quarterly boiler maintenance\" xe=\"17\" e=\"Jo Tech\" cs=\"Globex Plaza\" sa=\"100 Main St\"/>");
        Activity step = checkFilterStep();
        // With exactly one work order, the row opens its details instead of the list.
        Activity details = HhUi.tapText(step.getString(WORK_ORDERS_ROW));
        assertTrue(AppDriver.texts(details).toString(), AppDriver.texts(details).contains("WO-1002"));
    }
}
