/*
 * Robolectric tests that drive an asset's details screen through the CcUi and AssetTest helpers.
 * They cover editing the address by hand and from a location fix, assigning a system and viewing
 * its assets, and deactivating and creating warranties. Steps tap labels resolved from string
 * resources. Several checks fetch the record with EeUi.server and look for attributes in the
 * reply, so they confirm what was stored and not only what the screen shows.
 */
package com.mibetro.enterprise.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.corrigonet.ui.asset.AssetDetailsWithChartsActivity;
import com.mibetro.enterprise.AppDriver;
import com.mibetro.enterprise.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import java.util.Calendar;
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
        // Tapping the address row may first open a chooser. The edit action is picked only when a
        // dialog is actually shown.
        if (CcUi.dialogShown()) CcUi.tapInDialog(CcUi.s(R.string.asset_actions_edit_system));
        // Fields are addressed by their position in the form, so adding or reordering form fields
        // changes which field gets each text.
        CcUi.type(0, "7 Elm St");
        CcUi.type(2, "Springfield");
        CcUi.menu("Save");
        assertTrue(CcUi.top() instanceof AssetDetailsWithChartsActivity);
        AssetTest.assertShown("7 Elm St");

        // on site near Initech Tower, the user takes the address from the device's GPS fix instead of what was typed
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Permissions are granted before the location is set, so the app may read it when it asks.
        EeUi.deviceAt(39.4101, -88.7952);
        CcUi.tap(CcUi.s(R.string.asset_details_address));
        if (CcUi.dialogShown()) CcUi.tapInDialog(CcUi.s(R.string.asset_actions_edit_system));
        CcUi.type(0, "9 Oak Ave");
        // tapMenuItem reports whether an item with that title was found, so the assert fails if
        // the menu lacks it.
        assertTrue(AppDriver.tapMenuItem(AppDriver.optionsMenu(CcUi.top()), CcUi.s(2131820559))); // the app asks the GPS for a fix
        // Both steps run before the screen is read, because the filled-in address appears only
        // after the app has handled the location.
        EeUi.fix();
        CcUi.advance();
        AssetTest.assertShown("42 Office Park", "Shelbyville");
        // The street typed before the fix must be replaced, not kept alongside the fixed address.
        assertFalse(CcUi.texts().contains("9 Oak Ave"));
        CcUi.menu("Save");
        AssetTest.assertShown("42 Office Park");
        // The server's copy must hold the fixed street and city and a latitude starting with the
        // fix's first digits.
        String asset = EeUi.server("<asset id=\"601\"/>");
        assertTrue(asset, asset.contains("sa_str=\"42 Office Park\"") && asset.contains("sa_ci=\"Shelbyville\"") && asset.contains("sa_lt=\"39.41"));
    }

    /** J7: a system is assigned to the asset; the system's screen lists the assets in it. */
    @Test
    public void assignAndViewSystem() throws Exception {
        AssetTest.openAsset("Globex Plaza", "Rooftop unit 1");
        CcUi.tap(CcUi.s(R.string.asset_details_system));
        // Same optional chooser as for the address row.
        if (CcUi.dialogShown()) CcUi.tapInDialog(CcUi.s(R.string.asset_actions_edit_system));
        CcUi.tap("HVAC system");
        assertTrue(CcUi.top() instanceof AssetDetailsWithChartsActivity);
        AssetTest.assertShown("HVAC system");

        // The second tap expects the dialog, so tapInDialog is called without the dialogShown
        // guard.
        CcUi.tap(CcUi.s(R.string.asset_details_system));
        CcUi.tapInDialog(CcUi.s(R.string.asset_actions_view_system));
        AssetTest.assertShown("HVAC system", "Rooftop unit 1");
        // Boiler B2 was never assigned to this system, so the system's list must not include it.
        assertFalse(CcUi.texts().contains("Boiler B2"));
    }

    /** J8: the asset's warranty opens its details; a new warranty is created through the wizard. */
    @Test
    public void viewAndCreateWarranty() throws Exception {
        AssetTest.openAsset("Globex Plaza", "Boiler B2");
        CcUi.tap("Boiler warranty");
        AssetTest.assertShown("Boiler warranty", "BoilerCo");
        // the seeded warranty is active; made inactive, it is expired on the server
        CcUi.menu(CcUi.s(R.string.make_inactive));
        ((AlertDialog) AppDriver.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CcUi.advance();
        assertTrue(CcUi.top() instanceof AssetDetailsWithChartsActivity);
        String seeded = EeUi.server("<ww id=\"791\"/>");
        // After deactivation, the seeded record's s attribute is expected to read 1.
        assertTrue(seeded, seeded.contains(" s=\"1\""));

        CcUi.menu(CcUi.s(R.string.asset_details_menu_create_warranty));
        CcUi.tap("CoolAir Services");
        CcUi.tap(CcUi.s(R.string.description));
        CcUi.type(0, "Extended warranty");
        CcUi.menu("Save");
        // a warranty that covers nothing is refused: the user is asked for a term first
        CcUi.tap(CcUi.s(R.string.button_submit));
        // Submitting before any term is set must show the amount warning in the dialog.
        assertTrue(CcUi.dialogTexts(), CcUi.dialogTexts().contains(CcUi.s(R.string.warranty_warn_amount)));
        CcUi.tapInDialog(CcUi.s(R.string.ok));
        CcUi.tap(CcUi.s(R.string.warranty_labor_term));
        CcUi.type(0, "2");
        // The first numeric-id tap opens a dialog from which years is chosen, which gives the term
        // of 2 a unit.
        CcUi.tap(CcUi.s(2131821836));
        CcUi.tapInDialog(CcUi.s(R.string.years));
        CcUi.tap(CcUi.s(2131820751));
        // the warranty starts on the 1st of this month
        CcUi.tap(CcUi.s(R.string.warranty_start_date));
        Dialog dialog = AppDriver.dialog();
        Calendar start = Calendar.getInstance();
        // start is today with the day set to 1, in the JVM's default time zone. The time of day is
        // left as it is.
        start.set(Calendar.DAY_OF_MONTH, 1);
        ((MaterialCalendarView) dialog.findViewById(R.id.calendar_view)).setSelectedDate(CalendarDay.from(start));
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CcUi.advance();
        CcUi.tap(CcUi.s(R.string.button_submit));
        // An acceptance dialog may follow the submit. It is accepted only if one is shown.
        if (CcUi.dialogShown()) CcUi.tapInDialog(CcUi.s(R.string.button_accept));
        assertTrue(CcUi.top() instanceof AssetDetailsWithChartsActivity);
        // The count label is the resource text with {0} replaced by 2: the seeded warranty plus
        // the new one.
        String count = CcUi.s(R.string.asset_details_warranties_count).replace("{0}", "2");
        AssetTest.assertShown(count);

        // its details: the start picked, the warrantor, and the expiration two years on
        Calendar end = (Calendar) start.clone();
        // end is start plus two years, so the 1st of a month becomes the 1st of the same month two
        // years later.
        end.add(Calendar.YEAR, 2);
        CcUi.tap(count);
        CcUi.tap("Extended warranty");
        AssetTest.assertShown(DateTools.formatDate(start.getTimeInMillis()).toString(AppDriver.app()), "CoolAir Services",
                DateTools.formatDate(end.getTimeInMillis()).toString(AppDriver.app()));
        String created = EeUi.server("<aw id=\"602\"/>");
        // (?s) lets .* span line breaks in the reply. The de check formats end with %tY, %tm and
        // %td, giving four-digit year, two-digit month and two-digit day, then expects a space
        // after the date.
        assertTrue(created, created.matches("(?s).*d=\"Extended warranty\"[^>]* s=\"2\".*") && created.contains("w=\"CoolAir Services\"")
                && created.contains(String.format("de=\"%tY%<tm%<td ", end)));
    }
}
