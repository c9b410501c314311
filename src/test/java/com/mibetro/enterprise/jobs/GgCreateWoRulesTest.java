/*
 * Checks rules of work order creation from an asset and from a downloaded procedure step. The
 * asset tests go through the asset's create menu and its dialogs. One follows the basic option to
 * a saved work order and checks the server's record; the other alters the seed so no creation
 * choice is left and checks nothing is created. The last test reuses GgCreateWoTest.downloadedStep
 * with a model that has one task, and checks the wizard skips the task list.
 */
package com.mibetro.enterprise.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.mibetro.common.storage.StorageId;
import com.mibetro.corrigonet.ui.wo.procedure.workorder.OfflineCreateWoActivity;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.enterprise.AppDriver;
import com.mibetro.enterprise.R;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Area G rules: the basic work order from an asset, and the offline wizard picking the only task itself. */
@RunWith(RobolectricTestRunner.class)
public class GgCreateWoRulesTest {

    /** G2 basic option: no customer; the work zone is the asset's, from the community settings. */
    @Test
    public void basicWorkOrderFromAsset() throws Exception {
        AssetTest.openAsset("Globex Plaza", "Rooftop unit 1");
        // The create menu asks about clocking in first; No goes on without it, and then the
        // creation options are offered.
        CcUi.menu(CcUi.s(R.string.MenuItem_CreateWOAddLaborOrExpense));
        CcUi.tapInDialog(CcUi.s(R.string.no));
        CcUi.tapInDialog(CcUi.s(R.string.create_wo_basic_option));
        CcUi.tap("Replace filter");
        CcUi.type(0, "Basic filter job");
        CcUi.tap(CcUi.s(R.string.cont));
        // The review lists the work zone under a label looked up by raw resource id.
        assertTrue(HhUi.rows(CcUi.top()).toString(), HhUi.rows(CcUi.top()).contains(List.of(CcUi.s(2131820926), "Globex Plaza"))); // the work zone
        // the review warns that the asset is due for replacement (its life is used up)
        String warning = CcUi.s(R.string.new_wo_asset_replacement_warning_format).replace("{0}",
                CcUi.s(R.string.new_wo_asset_replacement_warning_item_format).replace("{0}", "Rooftop unit 1"));
        // The expected warning is built by putting the asset's name into the item format's "{0}",
        // and that text into the outer format's "{0}", so the row must match word for word.
        assertTrue(HhUi.rows(CcUi.top()).toString(), HhUi.rows(CcUi.top()).contains(List.of(warning)));
        // Save is a row at the end of the review, and it returns the new work order's details.
        Activity details = HhUi.tapRow(CcUi.s(R.string.save));

        // The details screen's intent carries the new work order's StorageId under "woId", used
        // here to fetch it from the manager.
        WorkOrder created = EeUi.app().getWorkOrderManager().getAnyWoByStorageId((StorageId) details.getIntent().getSerializableExtra("woId"));
        assertTrue(CcUi.texts(), CcUi.texts().contains(created.getNumber()));
        String server = EeUi.serverWo(created.getServerId());
        // The server record has the asset's work zone, no customer attribute, and one item with
        // the asset and the chosen task.
        assertEquals(server, "401", EeUi.attr(server, "xcm"));
        assertNull(server, EeUi.attr(server, "cs")); // no customer
        assertTrue(server, server.matches("(?s).*<i [^>]*xa=\"601\"[^>]*>.*") && server.contains("xt=\"662\""));
    }

    /** G2 rule: no customer location in the asset's work zone and no right to basic work orders: an error, no work order. */
    @Test
    public void noLocationAndNoBasicRight() throws Exception {
        // Two pairs: the customer location moves to another work zone, and right 23 is dropped
        // from the user's rights list.
        HhUi.nextServer(null, "n=\"Globex Corporation\" xcm=\"401\"", "n=\"Globex Corporation\" xcm=\"402\"", // location moved away
                "up=\"1,2,3,4,6,7,8,11,20,22,23,24,", "up=\"1,2,3,4,6,7,8,11,20,22,24,"); // jo without right 23
        Activity asset = AssetTest.openAsset("Globex Plaza", "Rooftop unit 1");
        // The asset's server history is read before the attempt, so an equal read afterwards shows
        // no work order was added.
        String history = EeUi.server("<sh m=\"a\" id=\"601\"/>");
        CcUi.menu(CcUi.s(R.string.MenuItem_CreateWOAddLaborOrExpense));
        CcUi.tapInDialog(CcUi.s(R.string.no));
        String shown = CcUi.dialogTexts();
        assertTrue(shown, shown.contains(CcUi.s(R.string.create_wo_asset_contact_not_found)));
        assertFalse(shown, shown.contains(CcUi.s(R.string.create_wo_basic_option)));
        // Dismissing the error returns to the same asset screen, so no wizard was started.
        assertSame(asset, CcUi.dismissDialog()); // no wizard
        assertEquals(history, EeUi.server("<sh m=\"a\" id=\"601\"/>")); // no new work order for the asset
    }

    /** G3 rule: a model with one task: the wizard picks it, and the technician cannot change it. */
    @Test
    public void onlyTaskIsPickedByTheWizard() throws Exception {
        // Model 652 has a single task, so the wizard has nothing to choose.
        Activity step = GgCreateWoTest.downloadedStep("WO-1002", "602", "652", "Inspect burner flame"); // model Gas boiler
        Activity create = HhUi.moreAction(step.getString(R.string.CreateWO_Btn_CreateWO));
        // no task list: the description screen at once, with the model's only task, which does not open the list
        assertTrue(create.toString(), create instanceof OfflineCreateWoActivity);
        assertTrue(AppDriver.texts(create).contains("Inspect"));
        // Tapping the task's holder does nothing, so the single task cannot be changed.
        assertFalse(AppDriver.tapHolder(AppDriver.findText(create.getWindow().getDecorView(), "Inspect")));
    }
}
