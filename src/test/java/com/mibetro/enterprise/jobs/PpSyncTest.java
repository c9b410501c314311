/*
 * Runs the app's sync machinery against the server while a second session changes data there. The
 * machinery covered is the poll job, the outgoing message queue and the remote-wipe job. Each test
 * first sets up the server through PpOtherUser, then triggers the app's side. It waits with
 * AppDriver.waitUntil for the effect rather than assuming one pass is enough. Server changes
 * always come before the trigger, since the app only sees what the server holds when it asks.
 */
package com.mibetro.enterprise.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import com.mibetro.common.services.PollJobService;
import com.mibetro.common.services.RemoteWipeJobService;
import com.mibetro.common.queue.MessageManager;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.wo.details.LegacyWoDetailsActivity;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.enterprise.AppDriver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Jobs W1-W3, W9: the queue, the poll and the remote wipe, each against what the server holds. */
@RunWith(RobolectricTestRunner.class)
public class PpSyncTest {

    /**
     * W2 with W1, W3 and U4: sam changes one of jo's work orders and assigns him another; jo's next poll queues the
     * refetch, the queue sends it, and the alert reaches the screen.
     */
    @Test
    public void pollBringsWhatAnotherUserChanged() throws Exception {
        PpUi.logIn("jo", "Acme-Tech-1");
        MibetroContext app = (MibetroContext) AppDriver.app();
        PpOtherUser sam = PpOtherUser.logIn("sam", "Acme-Lead-2");
        sam.send("<uwm id=\"1001\" cid=\"1\" d=\"Rooftop unit not cooling at all\"/>");
        // The assignment's reply is written to the test log, to follow the run.
        ShadowLog.stream.println("== SAM " + sam.send("<uwm id=\"1005\" cid=\"1\" xe=\"17\" xeo=\"0\"/>"));
        // Without this, the poll job would hold back its request, since the log-in polled less
        // than a minute ago.
        PpUi.lastPollAMinuteAgo(app);

        // The poll queues the refetches and the queue sends them in the background, so each result
        // is waited for on its own.
        PpUi.runJob(PollJobService.class);
        AppDriver.waitUntil("the change to arrive", () -> app.getWorkOrderManager().getByServerId(1001).getDescription().endsWith("at all"));
        AppDriver.waitUntil("jo's new work order", () -> app.getWorkOrderManager().getByServerId(1005) != null);
        // U4: the alert shows on the screen the user is on; its button opens the work order
        AppDriver.waitUntil("the alert", PpUi::dialogShown);
        // The screen under the alert is logged before the alert's button is tapped.
        PpUi.show(PpUi.top());
        PpUi.tapInDialog(PpUi.s(2131820769));
        Activity opened = PpUi.advance();
        assertTrue(opened.toString(), opened instanceof LegacyWoDetailsActivity);
        assertTrue(AppDriver.texts(opened).contains("WO-1005"));
    }

    /**
     * W1: jo clocks in while the server is down for maintenance: the queue keeps the clock-in and tries again, and
     * sends it as soon as the host says that the network is back.
     */
    @Test
    public void queueKeepsAChangeUntilTheServerIsBack() throws Exception {
        Activity home = PpUi.logIn("jo", "Acme-Tech-1");
        MessageManager queue = (MessageManager) ((MibetroContext) AppDriver.app()).getMessageManager();
        PpOtherUser joElsewhere = PpOtherUser.logIn("jo", "Acme-Tech-1");
        PpOtherUser sam = PpOtherUser.logIn("sam", "Acme-Lead-2");
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        PpUi.menu(home, PpUi.s(2131821717));
        PpUi.advance();
        // Maintenance starts only after the clock-in dialog is open, so the clock-in is what meets
        // the server down. The reply is checked here so that a refused request fails now and not
        // later as a queue timeout.
        String down = sam.send("<maintenance s=\"120\"/>");
        assertTrue(down, down.contains("xs=\"200\""));

        PpUi.tapInDialog("Regular");
        // timePasses() always returns true and moves the clock 500 ms on each check, which lets
        // the queue's retry timers fire. More than one offline count shows a retry happened. The
        // single queued message shows the clock-in was kept.
        AppDriver.waitUntil("the queue to find the server down twice", () -> PpUi.timePasses() && queue.getOfflineCounter() > 1);
        assertEquals(1, queue.size());
        sam.send("<maintenance s=\"0\"/>");
        AppDriver.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)); // the network is back
        AppDriver.waitUntil("the queue to send the clock-in", queue::isEmpty); // before its retry timer: the clock stands
        // A successful send resets the offline counter.
        assertEquals(0, queue.getOfflineCounter());
        // A separate session of the same login reads the clock-in state from the server, so the
        // check does not rest on the app's own records.
        assertTrue(joElsewhere.send("<tcpi/>").contains("xlc=\"21\""));
    }

    /** W9: a manager orders a remote wipe of jo's devices; the remote-wipe job finds it, logs jo out and wipes the data. */
    @Test
    public void remoteWipeClearsTheDevice() throws Exception {
        PpUi.logIn("jo", "Acme-Tech-1");
        MibetroContext app = (MibetroContext) AppDriver.app();
        // Work orders stored at log-in are required here, so the zero count after the wipe proves
        // something was removed.
        assertTrue(app.getDBHelper().getDaoWrapper(WorkOrder.class).countOf() > 0);
        Thread.sleep(1100); // the order is dated in whole seconds, after the data was stored
        PpOtherUser.logIn("sam", "Acme-Lead-2").send("<orderWipe u=\"jo\"/>");

        // The job must already be scheduled. runJob starts it and waits until it reports its end.
        PpUi.runJob(RemoteWipeJobService.class);
        assertFalse(app.isLoggedIn());
        assertTrue(app.getPrefManager().isRemoteWiped());
        assertEquals(0, app.getDBHelper().getDaoWrapper(WorkOrder.class).countOf());
        // The screen the app shows after the wipe is logged, to follow the run.
        PpUi.show(PpUi.advance());
    }
}
