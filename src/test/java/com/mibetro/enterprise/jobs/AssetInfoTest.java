package com.mibetro.enterprise.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.mibetro.corrigonet.ui.asset.AssetDetailsWithChartsActivity;
import com.mibetro.enterprise.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Area J: an asset's address, system and warranties, edited from its details. */
@RunWith(RobolectricTestRunner.class)
public class AssetInfoTest {

    /** J6: the asset's address is edited and shown on its details. */
    @Test
    public void editAddress() throws Exception {
        AssetTest.openAsset("Globex Plaza", "Rooftop unit 1");
        CcUi.tap(CcUi.s(R.string.asset_details_address));
        if (CcUi.dialogShown()) CcUi.tapInDialog(CcUi.s(R.string.asset_actions_edit_system));
        CcUi.type(0, "7 Elm St");
        CcUi.type(2, "Springfield");
        CcUi.menu("Save");
        assertTrue(CcUi.top() instanceof AssetDetailsWithChartsActivity);
        AssetTest.assertShown("7 Elm St");
    }

    /** J7: a system is assigned to the asset; the system's screen lists the assets in it. */
    @Test
    public void assignAndViewSystem() throws Exception {
        AssetTest.openAsset("Globex Plaza", "Rooftop unit 1");
        CcUi.tap(CcUi.s(R.string.asset_details_system));
        if (CcUi.dialogShown()) CcUi.tapInDialog(CcUi.s(R.string.asset_actions_edit_system));
        CcUi.tap("HVAC system");
        assertTrue(CcUi.top() instanceof AssetDetailsWithChartsActivity);
        AssetTest.assertShown("HVAC system");

        CcUi.tap(CcUi.s(R.string.asset_details_system));
        CcUi.tapInDialog(CcUi.s(R.string.asset_actions_view_system));
        AssetTest.assertShown("HVAC system", "Rooftop unit 1");
        assertFalse(CcUi.texts().contains("Boiler B2"));
    }

    /** J8: the asset's warranty opens its details; a new warranty is created through the wizard. */
    @Test
    public void viewAndCreateWarranty() throws Exception {
        AssetTest.openAsset("Globex Plaza", "Boiler B2");
        CcUi.tap("Boiler warranty");
        AssetTest.assertShown("Boiler warranty", "BoilerCo");
        CcUi.back();

        CcUi.menu(CcUi.s(R.string.asset_details_menu_create_warranty));
        CcUi.tap("CoolAir Services");
        CcUi.tap(CcUi.s(R.string.description));
        CcUi.type(0, "Extended warranty");
        CcUi.menu("Save");
        // a warranty that covers nothing is refused: the user is asked for a term first
        CcUi.tap(CcUi.s(R.string.button_submit));
        assertTrue(CcUi.dialogTexts(), CcUi.dialogTexts().contains(CcUi.s(R.string.warranty_warn_amount)));
        CcUi.tapInDialog(CcUi.s(R.string.ok));
        CcUi.tap(CcUi.s(R.string.warranty_labor_term));
        CcUi.type(0, "2");
        CcUi.tap(CcUi.s(2131821836));
        CcUi.tapInDialog(CcUi.s(R.string.years));
        CcUi.tap(CcUi.s(2131820751));
        CcUi.tap(CcUi.s(R.string.button_submit));
        if (CcUi.dialogShown()) CcUi.tapInDialog(CcUi.s(R.string.button_accept));
        assertTrue(CcUi.top() instanceof AssetDetailsWithChartsActivity);
        AssetTest.assertShown(CcUi.s(R.string.asset_details_warranties_count).replace("{0}", "2"));
    }
}
