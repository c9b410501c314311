/*
 * Robolectric tests of a work order's equipment. Assets are added either from the site's list or
 * by scanning their tags, and the work order's stored equipment then shows that the server
 * accepted them. Both tests save through the queue and wait for it to drain. Before saving, they
 * capture the dialog on screen and assert that the same dialog is still there afterwards, which
 * shows no error dialog followed. scan opens the camera scanner from whatever screen is on top and
 * hands it a tag as if the camera had read it.
 */
package com.mibetro.enterprise.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;
import com.mibetro.corrigonet.wo.equipment.WOEquipment;
import com.mibetro.corrigonet.wo.mywork.SummaryCategory;
import com.mibetro.enterprise.AppDriver;
import com.mibetro.enterprise.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job I1: the equipment of a work order, listed and added from the site's assets. */
@RunWith(RobolectricTestRunner.class)
public class HhEquipmentTest {

    /** I1: WO-1001 lists its rooftop unit; the technician adds the boiler with a note; the server gets it. */
    @Test
    public void equipmentIsAddedFromTheSitesAssets() throws Exception {
        Activity details = HhUi.openWo(SummaryCategory.New, "WO-1001");
        Activity list = HhUi.tapRow(details.getString(R.string.wo_details_field_equipment));
        // The seed already gives WO-1001 this unit, so it must be listed before anything is added.
        assertTrue(AppDriver.texts(list).contains("Rooftop unit 1"));

        HhUi.tapMenu(list.getString(R.string.MenuItem_NewWOEquipment));
        HhUi.tapRow("Boiler B2");
        Activity assign = HhUi.tapText(list.getString(R.string.wo_equipment_assign));
        // The first edit field of the assign screen takes the note.
        HhUi.edits(assign.getWindow().getDecorView()).get(0).setText("Burner checked");
        // The dialog showing now, which may be null, is kept so the assertSame after saving can
        // prove that no new dialog took its place.
        Dialog shown = AppDriver.dialog();
        HhUi.tapMenu(assign.getString(R.string.Save));
        AppDriver.waitUntil("the queue to be sent", () -> HhUi.app().getMessageManager().isEmpty());
        // the server answers the asset's circuit (the boiler has none: 404), so no error dialog follows the save
        assertSame(AppDriver.dialogTexts().toString(), shown, AppDriver.dialog());

        List<String> names = new ArrayList<>();
        WOEquipment boiler = null;
        // Every asset name is collected only for the failure message. Asset 602 is the one the
        // test treats as the boiler.
        for (WOEquipment e : HhUi.wo(1001).getNonDeletedEquipments()) {
            names.add(e.getAssetName());
            if (e.getAssetId() == 602) boiler = e;
        }
        // A positive server id shows the equipment came back from the server. The check for null
        // comes first, so a missing boiler fails this assertion rather than throwing at the next
        // line.
        assertTrue(names.toString(), boiler != null && boiler.getServerId() > 0);
        assertEquals("Burner checked", boiler.getComment());
    }

    /** I3: on WO-1002, another site's tag is not equipment; the rooftop unit's tag adds it; scanned again, the WO has it. */
    @Test
    public void scannedTagIsAddedAsEquipment() throws Exception {
        Activity details = HhUi.openWo(SummaryCategory.AllPending, "WO-1002");
        Activity list = HhUi.tapRow(details.getString(R.string.wo_details_field_equipment));
        // The first tag belongs to another site, so the not-equipment message is expected. It is
        // dismissed with OK before the next scan.
        scan("ELV-0001");
        assertTrue(AppDriver.dialogTexts().toString(), AppDriver.dialogTexts().contains(list.getString(R.string.barcodeNotEquipment)));
        HhUi.dialogTap(list.getString(R.string.ok));

        scan("RTU-0001");
        // Answering yes to the prompt after scanning the rooftop unit's tag goes on to the assign
        // screen.
        HhUi.dialogTap(list.getString(R.string.yes));
        Activity assign = HhUi.tapText(list.getString(R.string.wo_equipment_assign));
        Dialog shown = AppDriver.dialog();
        HhUi.tapMenu(assign.getString(R.string.Save));
        AppDriver.waitUntil("the queue to be sent", () -> HhUi.app().getMessageManager().isEmpty());
        assertSame(AppDriver.dialogTexts().toString(), shown, AppDriver.dialog());
        // Asset 601 must now be stored on WO-1002 with a server id, meaning the server accepted
        // it.
        assertTrue(HhUi.wo(1002).getNonDeletedEquipments().stream().anyMatch(e -> e.getAssetId() == 601 && e.getServerId() > 0));

        // The list is reopened from the same details activity kept earlier, and it must now show
        // the added unit.
        list = HhUi.tapRow(details.getString(R.string.wo_details_field_equipment));
        assertTrue(AppDriver.texts(list).contains("Rooftop unit 1"));
        scan("RTU-0001");
        // The dialog texts are searched as one joined string, since the expected message may sit
        // inside a longer text.
        assertTrue(AppDriver.dialogTexts().toString(), AppDriver.dialogTexts().toString().contains("Barcode WO exists: Rooftop unit 1"));
    }

    /** The camera scanner, opened from the equipment list's menu, reads the tag. */
    private static void scan(String tag) throws Exception {
        // The current top screen must be the equipment list, because the scan menu item is looked
        // up on it.
        Activity scanner = HhUi.tapMenu(HhUi.top().getString(R.string.MenuItem_ScanEquipmentTag));
        assertTrue(scanner.toString(), scanner instanceof CaptureActivity);
        ((CaptureActivity) scanner).deliver(tag, BarcodeFormat.CODE_128);
        // Advancing lets the delivered result be handled before the caller looks for dialogs.
        HhUi.advance();
    }
}
