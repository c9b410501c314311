/*
 * Tests changes made from a work order's legacy details: a custom field, the type, the contact and
 * the customer. Each test opens the details from the pending list, changes one value on the screen
 * a row or menu opens, waits for the request to be sent, and refreshes the details. It then checks
 * both the shown row and the stored WorkOrder.
 */
package com.mibetro.enterprise.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import com.mibetro.corrigonet.ui.customfields.CustomFieldActivity;
import com.mibetro.corrigonet.ui.newwo.SimpleFilteredListStepActivity;
import com.mibetro.corrigonet.ui.wo.WOContactDetailsActivity;
import com.mibetro.corrigonet.wo.mywork.SummaryCategory;
import com.mibetro.enterprise.AppDriver;
import com.mibetro.enterprise.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs D11-D14: the type, the contact, the customer and custom fields of a work order, changed on the server from its details. */
@RunWith(RobolectricTestRunner.class)
public class DdChangesTest {

    @Test
    public void customFieldIsEdited() throws Exception {
        Activity details = DdUi.openFromHome(SummaryCategory.AllPending, "WO-1001");
        DdUi.tapRow(details, "Customer reference");
        Activity edit = AppDriver.next();
        assertTrue(edit.toString(), edit instanceof CustomFieldActivity);
        // The editor's first EditText holds the field's current value.
        EditText box = DdUi.find(edit.getWindow().getDecorView(), EditText.class);
        assertEquals("GX-7781", box.getText().toString());
        box.setText("GX-9000");
        DdUi.tapMenu(edit, R.string.Save);

        // The editor must close and the change be sent before the refresh, so the refresh reads
        // the new value.
        DdUi.closed(edit);
        AppDriver.sent();
        DdUi.tapMenu(details, R.string.MenuItem_Refresh);
        assertEquals("GX-9000", DdUi.value(details, "Customer reference"));
        // The first custom field of the stored work order is the one edited here.
        assertEquals("GX-9000", DdUi.wo(1001).getCustomFields().iterator().next().getValue());
    }

    @Test
    public void typeIsChanged() throws Exception {
        Activity details = DdUi.openFromHome(SummaryCategory.AllPending, "WO-1001");
        DdUi.tapRow(details, details.getString(R.string.wo_details_field_type));
        Activity types = AppDriver.next();
        assertTrue(types.toString(), types instanceof SimpleFilteredListStepActivity);
        DdUi.tapRow(types, "Service request");
        // Picking a type sends the change at once, with no save step.
        AppDriver.sent();

        DdUi.tapMenu(details, R.string.MenuItem_Refresh);
        assertEquals(14, DdUi.wo(1001).getSubTypeId());
        assertEquals("Service request", DdUi.value(details, details.getString(R.string.wo_details_field_type)));
    }

    @Test
    public void contactPersonIsShownThenRemoved() throws Exception {
        Activity details = DdUi.openFromHome(SummaryCategory.AllPending, "WO-1001");
        DdUi.tapRow(details, details.getString(R.string.wo_details_field_contact));
        // The row offers a choice, and the entry is picked by its text.
        DdUi.choose(details.getString(R.string.showContactPerson));
        Activity contact = AppDriver.next();
        assertTrue(contact.toString(), contact instanceof WOContactDetailsActivity);
        assertTrue(AppDriver.texts(contact).toString(), AppDriver.texts(contact).contains("Pat Doe"));

        // The contact row is tapped again on the details, which stayed underneath the contact
        // screen.
        DdUi.tapRow(details, details.getString(R.string.wo_details_field_contact));
        DdUi.choose(details.getString(R.string.delete));
        AppDriver.sent();
        DdUi.tapMenu(details, R.string.MenuItem_Refresh);
        // Removal leaves contact id 0 and an empty contact name.
        assertEquals(0, DdUi.wo(1001).getContactId());
        assertTrue(DdUi.wo(1001).getContactName(), android.text.TextUtils.isEmpty(DdUi.wo(1001).getContactName()));
    }

    @Test
    public void customerIsChanged() throws Exception {
        Activity details = DdUi.openFromHome(SummaryCategory.AllPending, "WO-1001");
        DdUi.tapMenu(details, R.string.wo_menu_change_customer);
        Activity customers = AppDriver.next();
        DdUi.tapRow(customers, "Initech Tower");
        AppDriver.sent();

        DdUi.tapMenu(details, R.string.MenuItem_Refresh);
        assertEquals("Initech Tower", DdUi.wo(1001).getCustomerName());
        assertEquals("Initech Tower", DdUi.value(details, details.getString(R.string.wo_details_field_customer)));
    }
}
