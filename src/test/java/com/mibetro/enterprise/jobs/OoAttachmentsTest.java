/*
 * Robolectric tests for the Compose attachment list of a work order on a 9.11 server. Each test
 * opens WO-1001 through OoAttachUi, reaches AttachmentActivity from an attachments header, and
 * taps rows and buttons by their exact text. Results are checked in three places: the Compose
 * texts on screen, the intents the shadow application records as started, and the server's state
 * fetched by sending a WoDocumentsListMessage online. browserInstalled gives the package manager
 * an https viewer so that a view intent can resolve.
 */
package com.mibetro.enterprise.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import com.mibetro.common.ui.activities.AttachmentActivity;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.wo.documents.WoDocumentsListMessage;
import com.mibetro.enterprise.AppDriver;
import com.mibetro.enterprise.StandinServer;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/** Job O1: the attachment list of servers from 9.11 (Compose): listed, opened in the browser, deleted. */
@RunWith(RobolectricTestRunner.class)
public class OoAttachmentsTest {
    /**
     * These are raw ints rather than R constants, so they must equal the ids generated for the
     * app's resources.
     */
    private static final int ATTACHMENTS_HEADER = 2131821867; // the attachments header, with their count
    private static final int OFFLINE_MESSAGE = 2131821300; // OfflineException's message

    private static MibetroContext app() {
        return (MibetroContext) AppDriver.app();
    }

    /** The attachment list, opened from the attachments header of the screen: a row of the details, or a procedure step's section. */
    private static Activity attachmentsFrom(Activity screen, boolean row) throws Exception {
        String header = screen.getString(ATTACHMENTS_HEADER);
        // The header string holds a {0} placeholder for the count, and only the text before it is
        // matched. For example, "Attachments ({0})" becomes "Attachments (", which matches
        // whatever count is shown. A string without {0} makes indexOf return -1, and substring
        // throws.
        header = header.substring(0, header.indexOf("{0}"));
        // On the details screen the header is a list row. On a step screen it is plain text, found
        // by tapText's prefix match.
        if (row) OoAttachUi.tapRow(screen, header);
        else OoAttachUi.tapText(screen, header);
        Activity list = AppDriver.followNext();
        // Fails with the opened activity in the message when the header led elsewhere.
        assertTrue(list.toString(), list instanceof AttachmentActivity);
        return list;
    }

    private static Activity attachmentsOfWo1001() throws Exception {
        return attachmentsFrom(OoAttachUi.openWo("9.11.100", "WO-1001"), true);
    }

    /** The attachments of WO-1001 the server holds now, as the server lists them to the app. */
    private static int serverAttachmentsOfWo1001() throws Exception {
        WoDocumentsListMessage list = new WoDocumentsListMessage(1001);
        app().getMessageManager().sendMessageOnline(list);
        // getList is read right after the send, so the list must already be filled when
        // sendMessageOnline returns.
        return list.getList().size();
    }

    /** The device has a browser: an app that views https addresses. */
    private static void browserInstalled() {
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        ShadowPackageManager pm = shadowOf(AppDriver.app().getPackageManager());
        pm.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // Android delivers implicit intents from startActivity only to activities whose filter has
        // CATEGORY_DEFAULT, so without it the view intent would resolve to nothing.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        pm.addIntentFilterForActivity(browser, filter);
    }

    /** The attachment the server sent with WO-1001 is listed with its uploader. */
    @Test
    public void attachmentOfTheWorkOrderIsListed() throws Exception {
        Activity list = attachmentsOfWo1001();
        // The list fills after the activity opens, so the test waits for the title before reading
        // all texts. The uploader is then matched as a substring of any text on the screen.
        OoAttachUi.waitFor(list, "Site checklist");
        List<String> texts = OoAttachUi.texts(list);
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("Sam Lead")));
    }

    /** View asks the server for the document's address and opens it in the browser. */
    @Test
    public void attachmentIsOpened() throws Exception {
        Activity list = attachmentsOfWo1001();
        // Installed before the tap, so the app finds an activity for its view intent.
        browserInstalled();
        OoAttachUi.tap(list, "Site checklist");
        OoAttachUi.tap(list, list.getString(mibetro.enterprise.shared.localization.R.string.Cmn_Btn_View));
        Intent[] view = new Intent[1];
        // The one-element array carries the intent out of the lambda, which can only capture
        // effectively final variables. Polling stops at the first started activity recorded.
        AppDriver.waitUntil("the browser to be asked", () -> (view[0] = shadowOf(AppDriver.app()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        // The expected address is the server's base URL, then JCService/doc/, then the seeded
        // attachment id 2601.
        assertEquals(StandinServer.url() + "JCService/doc/2601", view[0].getDataString());
    }

    /** Delete, confirmed: the list is empty and the server drops the attachment. */
    @Test
    public void attachmentIsDeleted() throws Exception {
        Activity list = attachmentsOfWo1001();
        String delete = list.getString(mibetro.enterprise.shared.localization.R.string.Cmn_Btn_Delete);
        OoAttachUi.tap(list, "Site checklist");
        // This first tap on Delete only opens the confirmation. The next line taps the button with
        // the same label inside that dialog.
        OoAttachUi.tap(list, delete);
        OoAttachUi.dialogTap(delete);
        OoAttachUi.waitFor(list, list.getString(mibetro.enterprise.shared.localization.R.string.Attachments_Msg_NothingToView));
        // Deletion reaches the server through the app's message queue, so the server is queried
        // only once the queue is empty.
        AppDriver.waitUntil("the queue to be sent", () -> app().getMessageManager().isEmpty());
        assertEquals(0, serverAttachmentsOfWo1001());
    }

    /** With the server out of reach, View tells the user the app is offline; nothing opens and the attachment stays listed. */
    @Test
    public void attachmentCannotBeOpenedWithoutTheServer() throws Exception {
        Activity list = attachmentsOfWo1001();
        browserInstalled();
        // Done after the list has loaded, so only the View request meets the unreachable server.
        StandinServer.fresh(); // the server goes down
        OoAttachUi.tap(list, "Site checklist");
        OoAttachUi.tap(list, list.getString(mibetro.enterprise.shared.localization.R.string.Cmn_Btn_View));
        AppDriver.settle();
        // No recorded started activity means no intent left the app.
        assertEquals(null, shadowOf(AppDriver.app()).getNextStartedActivity());
        assertTrue(OoAttachUi.texts(list).toString(), OoAttachUi.texts(list).contains("Site checklist"));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown != null && shown.isShowing());
        // The offline message is in a classic dialog, so it is read with AppDriver.texts on the
        // dialog's views rather than through Compose semantics.
        assertTrue(AppDriver.texts(shown.getWindow().getDecorView()).contains(list.getString(OFFLINE_MESSAGE)));
    }

    /** A procedure step's attachment, listed from the step's attachments section. */
    @Test
    public void attachmentOfAProcedureStepIsListed() throws Exception {
        // Inserts a second attachment element ahead of the seeded id 2601 element and keeps that
        // one. This must be called before openWo, which starts the app.
        OoAttachUi.nextSeed("<attachment id=\"2601\"", "<attachment id=\"2602\" cid=\"1\" actorType=\"37\" actorId=\"2511\" attachmentType=\"90\""
                + " attachmentTypeName=\"Picture\" title=\"Dirty filter\" description=\"\" fileName=\"filter.jpg\" mimeType=\"image/jpeg\""
                + " docRef=\"doc-2602\" uploaderName=\"Jo Tech\" updateDateTime=\"@L-2h\"/>\n    <attachment id=\"2601\"");
        Activity details = OoAttachUi.openWo("9.11.100", "WO-1001");
        // The path goes from the details row to the procedure's steps, then to one step, settling
        // after each new activity.
        OoAttachUi.tapRow(details, "RTU seasonal check");
        Activity steps = AppDriver.followNext();
        AppDriver.settle();
        OoAttachUi.tapRow(steps, "Check filter");
        Activity step = AppDriver.followNext();
        AppDriver.settle();
        Activity list = attachmentsFrom(step, false);
        OoAttachUi.waitFor(list, "Dirty filter");
        // The work order's own attachment must be absent, so the step's list holds only the step's
        // attachment.
        assertTrue(OoAttachUi.texts(list).toString(), !OoAttachUi.texts(list).contains("Site checklist"));
    }
}
