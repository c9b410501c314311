package com.mibetro.enterprise.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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
        assertTrue(AppDriver.texts(list).contains("Rooftop unit 1"));

        HhUi.tapMenu(list.getString(R.string.MenuItem_NewWOEquipment));
        HhUi.tapRow("Boiler B2");
        Activity assign = HhUi.tapText(list.getString(R.string.wo_equipment_assign));
        HhUi.edits(assign.getWindow().getDecorView()).get(0).setText("Burner checked");
        HhUi.tapMenu(assign.getString(R.string.Save));
        AppDriver.waitUntil("the queue to be sent", () -> HhUi.app().getMessageManager().isEmpty());

        List<String> names = new ArrayList<>();
        WOEquipment boiler = null;
        for (WOEquipment e : HhUi.wo(1001).getNonDeletedEquipments()) {
            names.add(e.getAssetName());
            if (e.getAssetId() == 602) boiler = e;
        }
        assertTrue(names.toString(), boiler != null && boiler.getServerId() > 0);
        assertEquals("Burner checked", boiler.getComment());
    }
}
