/*
 * Reaches work orders, assets and customer locations through the find entries of home's drawer,
 * and an asset through the tag scanner. Each test checks which entries a search or tree shows and
 * which details screen a tap opens. All steps go through CcUi, which opens home, picks drawer
 * entries, types, taps and returns the screen that comes up. Several labels are looked up by raw
 * resource id.
 */
package com.mibetro.enterprise.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;
import com.mibetro.corrigonet.ui.asset.AssetDetailsWithChartsActivity;
import com.mibetro.corrigonet.ui.customer.CustomerDetailsActivity;
import com.mibetro.corrigonet.ui.wo.details.LegacyWoDetailsActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Area C: find a work order, an asset, a customer from home's drawer; scan an asset tag. */
@RunWith(RobolectricTestRunner.class)
public class FindTest {
    /** C1: the search text picks the matching work orders from the server; a tap opens one. */
    @Test
    public void findWorkOrderByText() throws Exception {
        CcUi.home();
        CcUi.drawer(CcUi.FIND, CcUi.s(2131821572));
        // Text goes into the first input field, then the search button is tapped; only work orders
        // matching the text come back, so WO-1001 must be absent.
        CcUi.type(0, "Initech");
        Activity list = CcUi.tap(CcUi.s(2131821330));
        String found = CcUi.texts();
        assertTrue(found, found.contains("WO-1003") && found.contains("WO-1004"));
        assertFalse(found, found.contains("WO-1001"));

        Activity details = CcUi.tap("WO-1004");
        assertTrue(details.toString(), details instanceof LegacyWoDetailsActivity);
        assertTrue(CcUi.texts(), CcUi.texts().contains("Initech Tower"));
    }

    /** C2: a work zone, then an asset of its tree, opens the asset's details. */
    @Test
    public void findAssetInWorkZone() throws Exception {
        CcUi.home();
        CcUi.drawer(CcUi.FIND, CcUi.s(2131821570));
        CcUi.tap("Globex Plaza");
        String tree = CcUi.texts();
        // The tree holds the assets of the chosen work zone only, so an asset seeded elsewhere is
        // absent.
        assertTrue(tree, tree.contains("Rooftop unit 1") && tree.contains("Boiler B2"));
        assertFalse(tree, tree.contains("Elevator E1"));

        Activity details = CcUi.tap("Boiler B2");
        assertTrue(details.toString(), details instanceof AssetDetailsWithChartsActivity);
        assertTrue(CcUi.texts(), CcUi.texts().contains("Boiler B2"));
    }

    /** C3: a customer location from the list opens the customer's details with its contacts. */
    @Test
    public void findCustomer() throws Exception {
        CcUi.home();
        CcUi.drawer(CcUi.FIND, CcUi.s(2131821571));
        Activity details = CcUi.tap("Initech Tower");
        assertTrue(details.toString(), details instanceof CustomerDetailsActivity);
        String shown = CcUi.texts();
        // The details include the location's contacts, with name and phone number.
        assertTrue(shown, shown.contains("Lou Smith") && shown.contains("555-0201"));
    }

    /** C4: a scanned tag opens the asset that carries it. */
    @Test
    public void scanAssetTag() throws Exception {
        CcUi.home();
        // The scan entry needs no sub-entry, hence the null, and it opens the barcode capture
        // screen directly.
        Activity scanner = CcUi.drawer(CcUi.SCAN_TAG, null);
        assertTrue(scanner.toString(), scanner instanceof CaptureActivity);
        ((CaptureActivity) scanner).deliver("ELV-0001", BarcodeFormat.CODE_128);
        Activity details = CcUi.advance();
        assertTrue(details.toString(), details instanceof AssetDetailsWithChartsActivity);
        assertTrue(CcUi.texts(), CcUi.texts().contains("Elevator E1"));
    }
}
