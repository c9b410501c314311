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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Area F: send a message about a work order, copy it, open it in the expense app. */
@RunWith(RobolectricTestRunner.class)
public class EeSendCopyTest {
    /** F1, F2: the lead sends a work order assigned to a provider of the network to it, then recalls it. */
    @Test
    public void sendToProviderThenRecall() throws Exception {
        Activity login = AppDriver.launchApp();
        // the lead has assigned the new work order to CoolAir Services, a provider connected to the network
        EeUi.server("<uwm id=\"1001\" cid=\"1\" xe=\"751\" xeo=\"17\" ep=\"2\" e=\"CoolAir Services\"/>");
        Activity home = AppDriver.logIn(login, "ACME", "sam", "Acme-Lead-2");
        AppDriver.settle();
        Activity details = EeUi.findWo(home, "Globex", "WO-1001");
        EeUi.menu(details, LS.fromResId(R.string.send_wo_to_provider));
        Activity send = AppDriver.followNext();
        AppDriver.settle();
        ((EditText) send.findViewById(R.id.send_wo_comment)).setText("Please call before the visit");
        AppDriver.pause();
        send.findViewById(R.id.send_wo_send_btn).performClick();
        EeUi.fix();
        AppDriver.settle();
        AppDriver.sent();
        String server = EeUi.serverWo(1001);
        assertTrue(server, !"0".equals(EeUi.attr(server, "wonid")));
        AppDriver.back(send, details);
        assertTrue(EeUi.wo(1001).isSentToProvider());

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
    }

    /** F3: a company user as recipient, a message, the review; the server gets the message for the work order. */
    @Test
    public void sendMessageToColleague() throws Exception {
        Activity details = EeUi.openWo(SummaryCategory.AllPending, "WO-1001");
        EeUi.menu(details, LS.fromResId(R.string.wo_detail_send_message));
        Activity recipients = AppDriver.followNext();
        AppDriver.settle();
        assertTrue(AppDriver.texts(recipients).toString(), AppDriver.texts(recipients).contains("Pat Doe"));
        EeUi.tap(recipients, "Sam Lead");
        Activity message = AppDriver.followNext();
        AppDriver.settle();
        assertTrue(AppDriver.texts(message).toString(), AppDriver.texts(message).contains("sam@acme.example"));
        ((EditText) message.findViewById(R.id.send_message_text)).setText("Roof access needs a second person");
        AppDriver.pause();
        message.findViewById(R.id.send_message_continue_btn).performClick();
        EeUi.fix();
        AppDriver.settle();
        // the wizard's steps close and hand over to the screen it started from, which opens the review
        AppDriver.back(message, recipients);
        if (recipients.isFinishing()) AppDriver.back(recipients, details);
        Activity review = AppDriver.followNext();
        AppDriver.settle();
        EeUi.tap(review, AppDriver.app().getString(2131820751));

        String log = EeUi.server("<all xw=\"1001\"/>");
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
        assertTrue(AppDriver.texts(review).toString(), AppDriver.texts(review).contains("Globex Plaza"));
        EeUi.tap(review, AppDriver.app().getString(R.string.save));
        Activity copy = AppDriver.followNext();
        AppDriver.settle();
        WorkOrder created = EeUi.app().getWorkOrderManager().getAnyWoByStorageId((StorageId) copy.getIntent().getSerializableExtra("woId"));
        assertTrue(created.getNumber(), created.getServerId() != 1001);
        String server = EeUi.serverWo(created.getServerId());
        assertEquals(server, "301", EeUi.attr(server, "lid"));
        assertEquals(server, "601", EeUi.attr(server, "xma"));
        assertTrue("the item is copied: " + server, server.contains("c=\"Unit short-cycles\""));
    }

    /** F5: the expense app opens on a new receipt for the work order's number. */
    @Test
    public void openInExpenseApp() throws Exception {
        Activity details = EeUi.openWo(SummaryCategory.AllPending, "WO-1001");
        EeUi.menu(details, LS.fromResId(R.string.wo_detail_show_wo_in_abukai));
        Intent started = Shadows.shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        Uri uri = started.getData();
        assertEquals("abukaiexpenses", uri.getScheme());
        assertEquals("WO-1001", uri.getQueryParameter("cf_workorder"));
        assertEquals("addreceipt", uri.getQueryParameter("url_action"));
    }
}
