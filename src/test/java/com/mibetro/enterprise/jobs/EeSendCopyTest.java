/*
 * Covers the work-order actions that hand data outward: assigning to a network provider, then
 * sending and recalling it; messaging a colleague; copying a work order; and launching an external
 * expense app. Tests log in either as the seeded technician through EeUi.openWo or as the lead
 * through AppDriver.logIn and EeUi.findWo. They drive screens with the DdUi, LlUi and EeUi helpers
 * and verify results by reading the server's XML copy with EeUi.serverWo and EeUi.attr. Each
 * screen transition keeps the same order: the action starts the screen, the test follows it and
 * settles, acts on it, then calls back() to return control to the screen below. The last test
 * checks only the outgoing intent, so it reads nothing from the server.
 */
package com.mibetro.enterprise.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import com.mibetro.common.localization.LS;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.controls.EditText;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.corrigonet.wo.mywork.SummaryCategory;
import com.mibetro.enterprise.AppDriver;
import com.mibetro.enterprise.R;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Area F: send a message about a work order, copy it, open it in the expense app. */
@RunWith(RobolectricTestRunner.class)
public class EeSendCopyTest {
    /** F1, F2: the lead assigns a work order to a provider of the network (past its warnings), sends it to it, then recalls it. */
    @Test
    public void sendToProviderThenRecall() throws Exception {
        Activity login = AppDriver.launchApp();
        Activity home = AppDriver.logIn(login, "ACME", "sam", "Acme-Lead-2");
        AppDriver.settle();
        Activity details = EeUi.findWo(home, "Globex", "WO-1001");
        // the lead assigns the work order to CoolAir Services, a provider connected to the network: the app warns that its
        // insurance expires soon and that its NTE replaces the work order's; Cancel assigns nothing
        String assigneeRow = details.getString(R.string.wo_details_field_employee);
        // Tapping the assignee row opens an assignment screen, and its reassign menu then opens
        // the technician picker.
        DdUi.tapRow(details, assigneeRow);
        Activity jo = AppDriver.next();
        DdUi.tapMenu(jo, R.string.assignee_reassign);
        Activity techs = AppDriver.next();
        // The picker is switched to its providers tab by text; back() then returns to the
        // assignment screen, which starts the providers list.
        DdUi.tapText(techs.getWindow().getDecorView(), techs.getString(2131822210)); // the providers tab
        AppDriver.back(techs, jo);
        Activity providers = AppDriver.next();
        // The first provider tapped raises a dialog; the assertion checks its message before the
        // button closes it without assigning.
        DdUi.tapRow(providers, "FrostLine Mechanical"); // its insurance certificate is not compliant
        assertTrue(AppDriver.dialogTexts().toString(), AppDriver.dialogTexts().toString().contains(providers.getString(2131822317)));
        LlUi.dialogButton(providers.getString(2131820894));
        DdUi.tapRow(providers, "CoolAir Services");
        assertTrue(AppDriver.dialogTexts().toString(), AppDriver.dialogTexts().toString().contains(providers.getString(2131822318)));
        LlUi.dialogButton(providers.getString(2131820894)); // cancel
        // The server still reports the earlier xe value, which proves the cancelled dialog
        // assigned nothing.
        assertEquals("17", EeUi.attr(EeUi.serverWo(1001), "xe"));
        DdUi.tapRow(providers, "CoolAir Services");
        // Going on past the first warning brings a second dialog, and that one must also be
        // confirmed before the assignment takes place.
        LlUi.dialogButton(providers.getString(2131820793)); // proceed
        assertTrue(AppDriver.dialogTexts().toString(), AppDriver.dialogTexts().toString().contains(providers.getString(2131822360)));
        LlUi.dialogButton(providers.getString(2131820793));
        DdUi.closed(providers);
        AppDriver.back(providers, jo);
        AppDriver.back(jo, details);
        DdUi.refreshed(details);
        // Before sending, the row shows the provider's name followed by the provider_self marker;
        // after sending, the marker changes to provider_repr.
        assertEquals("CoolAir Services; " + details.getString(R.string.provider_self), DdUi.value(details, assigneeRow));
        // The server's nte attribute now holds the provider's amount, in line with the warning
        // that the provider's NTE replaces the work order's.
        assertEquals("400.00", EeUi.attr(EeUi.serverWo(1001), "nte"));
        // the provider's details: its status, insurance and e-mail
        DdUi.tapRow(details, assigneeRow);
        Activity assignee = AppDriver.next();
        List<String> shown = AppDriver.texts(assignee);
        // The status line is matched exactly, the insurance line only by its prefix because its
        // date varies, and the contact address by its full value.
        assertTrue(shown.toString(), shown.contains(details.getString(R.string.provider_status_connected))
                && shown.stream().anyMatch(t -> t.startsWith("Compliant until ")) && shown.contains("dispatch@coolair.example"));
        // onBackPressed closes the provider screen, and back() then waits for the details screen
        // to be on top again.
        assignee.onBackPressed();
        AppDriver.back(assignee, details);
        EeUi.menu(details, LS.fromResId(R.string.send_wo_to_provider));
        Activity send = AppDriver.followNext();
        AppDriver.settle();
        ((EditText) send.findViewById(R.id.send_wo_comment)).setText("Please call before the visit");
        AppDriver.pause();
        // The button is clicked directly; fix() then runs the work the click posted before settle
        // and the upload wait.
        send.findViewById(R.id.send_wo_send_btn).performClick();
        EeUi.fix();
        AppDriver.settle();
        AppDriver.sent();
        String server = EeUi.serverWo(1001);
        // A nonzero wonid marks the work order as sent, and the recall below sets it back to "0".
        assertTrue(server, !"0".equals(EeUi.attr(server, "wonid")));
        // ep and e are checked to show that the provider assignment is still in place after the
        // send.
        assertEquals(server, "2", EeUi.attr(server, "ep"));
        assertEquals(server, "CoolAir Services", EeUi.attr(server, "e"));
        AppDriver.back(send, details);
        // The local sent flag must agree with the server's wonid once the upload has finished.
        assertTrue(EeUi.wo(1001).isSentToProvider());
        assertEquals("CoolAir Services; " + details.getString(R.string.provider_repr), DdUi.value(details, assigneeRow));

        EeUi.menu(details, LS.fromResId(R.string.recall_wo_from_provider));
        Activity recall = AppDriver.followNext();
        AppDriver.settle();
        ((EditText) recall.findViewById(R.id.recall_wo_comment)).setText("Our technician takes it");
        AppDriver.pause();
        recall.findViewById(R.id.recall_wo_recall_btn).performClick();
        EeUi.fix();
        AppDriver.settle();
        AppDriver.sent();
        server = EeUi.serverWo(1001);
        assertEquals(server, "0", EeUi.attr(server, "wonid"));
        // After the recall, wonid is "0" while ep stays "2": recalling withdraws the send but not
        // the assignment.
        assertEquals("recalled, it stays assigned to the provider: " + server, "2", EeUi.attr(server, "ep"));
    }

    /** F3: a company user as recipient, a message, the review; the server gets the message for the work order. */
    @Test
    public void sendMessageToColleague() throws Exception {
        Activity details = EeUi.openWo(SummaryCategory.AllPending, "WO-1001");
        EeUi.menu(details, LS.fromResId(R.string.wo_detail_send_message));
        Activity recipients = AppDriver.followNext();
        AppDriver.settle();
        // The list must offer other company users; the test then taps a different user from the
        // one it checked for.
        assertTrue(AppDriver.texts(recipients).toString(), AppDriver.texts(recipients).contains("Pat Doe"));
        EeUi.tap(recipients, "Sam Lead");
        Activity message = AppDriver.followNext();
        AppDriver.settle();
        // The message screen shows the chosen recipient's address, which shows the pick carried
        // over to the next step.
        assertTrue(AppDriver.texts(message).toString(), AppDriver.texts(message).contains("sam@acme.example"));
        ((EditText) message.findViewById(R.id.send_message_text)).setText("Roof access needs a second person");
        AppDriver.pause();
        message.findViewById(R.id.send_message_continue_btn).performClick();
        EeUi.fix();
        AppDriver.settle();
        // the wizard's steps close and hand over to the screen it started from, which opens the review
        AppDriver.back(message, recipients);
        // The recipients screen may or may not finish when the wizard ends, and only when it does
        // is control handed back to details, which then starts the review.
        if (recipients.isFinishing()) AppDriver.back(recipients, details);
        Activity review = AppDriver.followNext();
        AppDriver.settle();
        // The review is confirmed through a button whose text is taken from a resource id.
        EeUi.tap(review, AppDriver.app().getString(2131820751));

        String log = EeUi.server("<all xw=\"1001\"/>");
        // The server log records the message text behind a fixed prefix, tied to this work order
        // by the xw filter of the request.
        assertTrue(log, log.contains("at=\"Message sent: Roof access needs a second person\""));
    }

    /** F4: the copy starts from the work order's values; saving it creates a new work order on the server. */
    @Test
    public void copyWorkOrder() throws Exception {
        Activity details = EeUi.openWo(SummaryCategory.AllPending, "WO-1001");
        EeUi.menu(details, LS.fromResId(R.string.wo_menu_copy_wo));
        // not clocked in: the user goes on without clocking in
        EeUi.tapDialog(LS.fromResId(R.string.no));
        Activity review = AppDriver.followNext();
        AppDriver.settle();
        // rows collects the rows of the whole view tree, and the site name must appear in one of
        // them.
        List<List<String>> rows = AppDriver.rows(review.getWindow().getDecorView()); // scrolled through, below any warnings
        assertTrue(rows.toString(), rows.stream().anyMatch(row -> row.contains("Globex Plaza")));
        EeUi.tap(review, AppDriver.app().getString(R.string.save));
        Activity copy = AppDriver.followNext();
        AppDriver.settle();
        // The copy screen receives the new work order's StorageId in the woId extra; the test
        // looks it up locally to learn the server id assigned on save.
        WorkOrder created = EeUi.app().getWorkOrderManager().getAnyWoByStorageId((StorageId) copy.getIntent().getSerializableExtra("woId"));
        // A different server id shows that a new work order was created rather than the original
        // being edited; the number goes into the failure message.
        assertTrue(created.getNumber(), created.getServerId() != 1001);
        String server = EeUi.serverWo(created.getServerId());
        // lid and xma are compared with the values seeded for the source work order, which shows
        // the copy carried them over.
        assertEquals(server, "301", EeUi.attr(server, "lid"));
        assertEquals(server, "601", EeUi.attr(server, "xma"));
        assertTrue("the item is copied: " + server, server.contains("c=\"Unit short-cycles\""));
    }

    /** F5: the expense app opens on a new receipt for the work order's number. */
    @Test
    public void openInExpenseApp() throws Exception {
        Activity details = EeUi.openWo(SummaryCategory.AllPending, "WO-1001");
        EeUi.menu(details, LS.fromResId(R.string.wo_detail_show_wo_in_abukai));
        // Under Robolectric no other app actually opens, and getNextStartedActivity returns the
        // intent the app tried to start.
        Intent started = Shadows.shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        Uri uri = started.getData();
        // The target app is reached through its URI scheme, and the query parameters name the
        // action and the work order number.
        assertEquals("abukaiexpenses", uri.getScheme());
        assertEquals("WO-1001", uri.getQueryParameter("cf_workorder"));
        assertEquals("addreceipt", uri.getQueryParameter("url_action"));
    }
}
