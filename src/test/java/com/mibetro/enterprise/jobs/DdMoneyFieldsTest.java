/*
 * Edits the customer and vendor not-to-exceed amounts of WO-1003 as the lead account, and the
 * warranty flag of WO-1001 as the default technician. Each edit goes through the row's editor and
 * its Save menu item, after which the details are refreshed and the value is read from the local
 * WorkOrder. Amounts are compared with compareTo rather than equals, so a scale difference such as
 * 820.5 against 820.50 still passes.
 */
package com.mibetro.enterprise.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.EditText;
import com.mibetro.corrigonet.ui.wo.WOCustomerNteActivity;
import com.mibetro.corrigonet.ui.wo.WOVendorNteActivity;
import com.mibetro.corrigonet.ui.wo.WOWarrantyActivity;
import com.mibetro.corrigonet.wo.mywork.SummaryCategory;
import com.mibetro.enterprise.R;
import java.math.BigDecimal;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs D9, D10: the NTEs (edited by Sam, who may see and edit them) and the warranty flag of a work order. */
@RunWith(RobolectricTestRunner.class)
public class DdMoneyFieldsTest {

    @Test
    public void customerNteIsEdited() throws Exception {
        Activity details = DdUi.openAsSam(SummaryCategory.AllPending, "WO-1003");
        Activity edit = DdUi.openRow(details, R.string.wo_details_field_customer_nte);
        assertTrue(edit.toString(), edit instanceof WOCustomerNteActivity);
        // No field id is used here: the amount goes into the EditText that DdUi.find returns from
        // the editor's window.
        DdUi.find(edit.getWindow().getDecorView(), EditText.class).setText("820.50");
        DdUi.tapMenu(edit, R.string.Save);

        DdUi.closed(edit);
        DdUi.refreshed(details);
        assertEquals(0, new BigDecimal("820.50").compareTo(DdUi.wo(1003).getCustomerNte()));
    }

    @Test
    public void warrantyIsFlagged() throws Exception {
        Activity details = DdUi.openFromHome(SummaryCategory.AllPending, "WO-1001");
        // The flag starts cleared, so one tap on the CompoundButton must turn it on; had it
        // started set, the same tap would clear it.
        assertFalse(DdUi.wo(1001).isPossiblyCoveredByWarranty());
        Activity edit = DdUi.openRow(details, R.string.wo_details_field_possible_warranty);
        assertTrue(edit.toString(), edit instanceof WOWarrantyActivity);
        DdUi.tap(DdUi.find(edit.getWindow().getDecorView(), CompoundButton.class));
        DdUi.tapMenu(edit, R.string.Save);

        DdUi.closed(edit);
        DdUi.refreshed(details);
        assertTrue(DdUi.wo(1001).isPossiblyCoveredByWarranty());
    }

    @Test
    public void vendorNteAboveTheUsersOwnLimitIsRefused() throws Exception {
        Activity details = DdUi.openAsSam(SummaryCategory.AllPending, "WO-1003");
        Activity edit = DdUi.openRow(details, R.string.wo_details_field_vendor_nte);
        assertTrue(edit.toString(), edit instanceof WOVendorNteActivity);
        EditText box = DdUi.find(edit.getWindow().getDecorView(), EditText.class);
        // Save is tapped with an amount over the limit, expecting a refusal.
        box.setText("1500.00"); // Sam may approve up to 1000
        DdUi.tapMenu(edit, R.string.Save);

        // A refused save leaves the editor open with a dialog; isFinishing still being false shows
        // the screen did not close on the amount over the limit.
        assertFalse("saved above the limit", edit.isFinishing());
        // The dialog is dismissed before the second attempt, so the menu is reached on the editor
        // again.
        DdUi.dialog().dismiss();
        // The same box is reused; 900.00 is below the limit in the comment above, so this save is
        // expected to close the screen.
        box.setText("900.00");
        DdUi.tapMenu(edit, R.string.Save);
        DdUi.closed(edit);
        DdUi.refreshed(details);
        assertEquals(0, new BigDecimal("900.00").compareTo(DdUi.wo(1003).getVendorNte()));
    }
}
