/*
 * Robolectric tests of the customer screens, reached as a user does. openCustomer logs in through
 * CcUi.home, opens Find from home's drawer with one of its sub-menu choices and taps the
 * customer's location. Each test then moves through the screens with CcUi, whose calls return the
 * screen on top. Texts are checked with AssetTest.assertShown, and records that belong elsewhere
 * are checked to be absent.
 */
package com.mibetro.enterprise.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.mibetro.corrigonet.ui.customer.CustomerContactsActivity;
import com.mibetro.corrigonet.ui.customer.CustomerDetailsActivity;
import com.mibetro.corrigonet.ui.customer.CustomerNoteDetailsActivity;
import com.mibetro.corrigonet.ui.customer.CustomerNoteListActivity;
import com.mibetro.corrigonet.ui.wo.details.LegacyWoDetailsActivity;
import com.mibetro.enterprise.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Area K: a customer's details, reached from Find customer: its work order history, contacts and notes. */
@RunWith(RobolectricTestRunner.class)
public class CustomerTest {

    static Activity openCustomer(String location) throws Exception {
        CcUi.home();
        // FIND is home's drawer row; the sub-menu choice comes from a string resource.
        CcUi.drawer(CcUi.FIND, CcUi.s(2131821571));
        Activity details = CcUi.tap(location);
        // The screen is in the failure message, so a wrong screen is named.
        assertTrue(details.toString(), details instanceof CustomerDetailsActivity);
        return details;
    }

    /** K1: the details show the customer; its history lists the customer's work orders only; one opens. */
    @Test
    public void detailsAndWorkOrderHistory() throws Exception {
        openCustomer("Globex Plaza");
        AssetTest.assertShown("Globex Plaza", "C-301", "Pat Doe", "555-0101");

        CcUi.menu(CcUi.s(2131822207));
        AssetTest.assertShown("WO-1001", "WO-1002", "WO-1005", "Quarterly boiler maintenance");
        // WO-1003 must be absent, which shows the history lists only this customer's work orders.
        assertFalse(CcUi.texts(), CcUi.texts().contains("WO-1003"));
        assertTrue(CcUi.tap("WO-1002") instanceof LegacyWoDetailsActivity);
        AssetTest.assertShown("WO-1002", "Globex Plaza");
    }

    /** K2: all contacts of the customer, with their phone and e-mail. */
    @Test
    public void contacts() throws Exception {
        openCustomer("Globex Plaza");
        assertTrue(CcUi.tap("All contacts") instanceof CustomerContactsActivity);
        AssetTest.assertShown("Pat Doe", "555-0101", "pat@globex.example");
        // A contact that is not this customer's must be absent.
        assertFalse(CcUi.texts(), CcUi.texts().contains("Lou Smith"));
    }

    /** K3: a note is added (its type is required), edited and deleted; a note opens its details. */
    @Test
    public void notes() throws Exception {
        openCustomer("Globex Plaza");
        // The row's label has a {0} placeholder, filled by hand with 1, the count of the one
        // seeded note; it is not a format argument for getString.
        assertTrue(CcUi.tap(CcUi.s(2131821924).replace("{0}", "1")) instanceof CustomerNoteListActivity);
        CcUi.tap("Parking at the rear loading dock.");
        // Tapping a note opens a dialog, and its view choice opens the note's details.
        assertTrue(CcUi.tapInDialog(CcUi.s(R.string.view)) instanceof CustomerNoteDetailsActivity);
        AssetTest.assertShown("Parking at the rear loading dock.", "General", "Sam Lead");
        CcUi.back();

        CcUi.menu(CcUi.s(R.string.add));
        // Types into the first visible text field, the note's text.
        CcUi.type(0, "Gate code 4321");
        CcUi.menu("Save");
        // Saving without a type raises a dialog that names the required field.
        assertTrue(CcUi.dialogTexts(), CcUi.dialogTexts().contains(CcUi.s(2131820966)));
        CcUi.dismissDialog();
        // After the dialog is closed, the type field is tapped and General chosen, and the second
        // Save goes through back to the list.
        CcUi.tap(CcUi.s(2131820966));
        CcUi.tap("General");
        CcUi.menu("Save");
        assertTrue(CcUi.top() instanceof CustomerNoteListActivity);
        AssetTest.assertShown("Gate code 4321", "Parking at the rear loading dock.");

        CcUi.tap("Gate code 4321");
        // Editing changes the note in place; the old text must be gone afterwards.
        CcUi.tapInDialog(CcUi.s(R.string.edit));
        CcUi.type(0, "Gate code 9876");
        CcUi.menu("Save");
        AssetTest.assertShown("Gate code 9876");
        assertFalse(CcUi.texts(), CcUi.texts().contains("Gate code 4321"));

        CcUi.tap("Gate code 9876");
        CcUi.tapInDialog(CcUi.s(R.string.delete));
        // Delete is chosen twice: first in the note's dialog, then to confirm.
        CcUi.tapInDialog(CcUi.s(R.string.delete));
        assertFalse(CcUi.texts(), CcUi.texts().contains("Gate code 9876"));
        AssetTest.assertShown("Parking at the rear loading dock.");
    }
}
