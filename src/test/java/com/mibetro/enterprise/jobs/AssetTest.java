/*
 * Tests of an asset's details screen, plus the openAsset and assertShown helpers that the other
 * asset tests share. openAsset always starts from home and walks the find drawer, so each test
 * begins from a known path whatever screen the last step left. assertShown checks that each text
 * is a substring of all visible text. It cannot tell which field holds a value or how often the
 * value appears.
 */
package com.mibetro.enterprise.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.corrigonet.ui.asset.AssetDetailsWithChartsActivity;
import com.mibetro.corrigonet.ui.wo.details.LegacyWoDetailsActivity;
import com.mibetro.enterprise.AppDriver;
import com.mibetro.enterprise.R;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Area J: an asset's details screen, reached from Find asset, and what it offers. */
@RunWith(RobolectricTestRunner.class)
public class AssetTest {

    /** Home, Find asset, the work zone, the asset: its details screen. */
    static Activity openAsset(String zone, String asset) throws Exception {
        CcUi.home();
        // The find entry is named by a numeric resource id.
        CcUi.drawer(CcUi.FIND, CcUi.s(2131821570));
        CcUi.tap(zone);
        Activity details = CcUi.tap(asset);
        // Fails here if the tap lands anywhere else, so callers get either a details screen or a
        // failure.
        assertTrue(details.toString(), details instanceof AssetDetailsWithChartsActivity);
        return details;
    }

    static void assertShown(String... texts) {
        String shown = CcUi.texts();
        // A plain substring match, so a text is also found inside a longer one that contains it.
        for (String t : texts) assertTrue(t + " not in " + shown, shown.contains(t));
    }

    /**
     * J1: the details show the asset's data and counts; its work order history opens a work order. Its life: in service
     * 4000 days ago with 120 months of life, none are left; due for replacement, with WO-1001's $90 reactive spend (1% of
     * its $9,000 replacement cost).
     */
    @Test
    public void detailsAndWorkOrderHistory() throws Exception {
        openAsset("Globex Plaza", "Rooftop unit 1");
        assertShown("Globex Plaza / Roof", "RTU-0001", "RTU 10 ton", "SN-RTU-1", "Asset work order stats: 2, 2");
        Calendar inService = Calendar.getInstance();
        // inService is today minus 4000 days. That is about 131 months, more than the 120 months
        // of life, so 0 months remain.
        inService.add(Calendar.DAY_OF_MONTH, -4000);
        // The remaining-life label is the resource text with {0} replaced by 0. The date is
        // formatted with DateTools, as the app does, and $90 of $9,000 gives the 1% shown.
        assertShown(CcUi.s(R.string.asset_details_new_style_warning), CcUi.s(R.string.asset_details_remaining_life_chart_remaining_total).replace("{0}", "0"),
                DateTools.formatDate(inService.getTimeInMillis()).toString(AppDriver.app()), "$90", "1%", "$9,000", "0%");
        // With the life data known, the insufficient-data warning must not show.
        assertFalse(CcUi.texts().contains(CcUi.s(R.string.insufficient_data_warnings_asset)));

        CcUi.tap("Asset work order stats: 2, 2");
        assertShown("WO-1001", "WO-1007", "Check condensate drain");
        // Opening a work order from the history leads to the legacy work order details screen.
        assertTrue(CcUi.tap("WO-1007") instanceof LegacyWoDetailsActivity);
        assertShown("WO-1007", "Globex Plaza");
    }

    /** J2: a plain attribute is edited in place; a history-tracked one gets a new entry in its history. */
    @Test
    public void editAttributes() throws Exception {
        openAsset("Globex Plaza", "Rooftop unit 1");
        CcUi.tap("Filter size");
        CcUi.type(0, "20x25x1");
        CcUi.menu("Save");
        assertTrue(CcUi.top() instanceof AssetDetailsWithChartsActivity);
        assertShown("20x25x1");

        CcUi.tap("Serial number");
        // Serial number is history-tracked, so the tap opens its history, and Edit adds a new
        // entry there.
        CcUi.menu("Edit");
        CcUi.type(0, "SN-RTU-1B");
        CcUi.menu("Save");
        // Both the new value and the earlier one from the history are expected on screen.
        assertShown("SN-RTU-1B", "SN-RTU-1");
    }

    /** J3: the asset's action log lists what was done on it. */
    @Test
    public void actionLog() throws Exception {
        openAsset("Globex Plaza", "Rooftop unit 1");
        CcUi.tap(CcUi.s(R.string.asset_details_log));
        // Each log line pairs the work order number with its title.
        assertShown("WO-1001 Rooftop unit not cooling", "WO-1007 Check condensate drain");
    }

    /** J4: rename, duplicate and take off line: the details show what the server now holds. */
    @Test
    public void renameDuplicateAndStatus() throws Exception {
        openAsset("Globex Plaza", "Boiler B2");
        // only its replacement cost is known: too little data for its life figures
        assertShown(CcUi.s(R.string.insufficient_data_warnings_asset), "$15,000");
        // For this asset, the reverse of J1: the warning shows and the new-style notice does not.
        assertFalse(CcUi.texts().contains(CcUi.s(R.string.asset_details_new_style_warning)));
        CcUi.menu(CcUi.s(R.string.asset_details_menu_manage_asset));
        CcUi.tapInDialog(CcUi.s(R.string.asset_actions_rename_asset));
        CcUi.type(0, "Boiler B2 (east)");
        CcUi.menu("Save");
        assertShown("Boiler B2 (east)");

        // Taking the asset off line asks for a reason, which Update submits.
        CcUi.menu(CcUi.s(R.string.asset_actions_offline));
        CcUi.type(0, "Burner replaced");
        CcUi.menu("Update");
        // Afterwards the menu offers bringing it back online.
        assertTrue(CcUi.menuTitles().contains(CcUi.s(R.string.asset_actions_online)));

        CcUi.menu(CcUi.s(R.string.asset_details_menu_manage_asset));
        CcUi.tapInDialog(CcUi.s(R.string.asset_actions_duplicate_asset));
        CcUi.type(0, "Boiler B3");
        CcUi.menu("Save");
        assertShown("Boiler B3", "Globex Plaza / Boiler B3");
        // The text BLR-0002 must not appear on the duplicate's screen.
        assertFalse(CcUi.texts().contains("BLR-0002"));
    }
}
