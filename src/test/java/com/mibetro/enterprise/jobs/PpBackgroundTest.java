package com.mibetro.enterprise.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import com.mibetro.common.services.PollJobService;
import com.mibetro.common.services.RemoteWipeJobService;
import com.mibetro.common.services.SettingsSyncJobService;
import com.mibetro.common.services.TimeCardAutoClockOutJobService;
import com.mibetro.common.services.TimeSyncJobService;
import com.mibetro.common.services.UiStateSyncJobService;
import com.mibetro.corrigonet.preferences.PrefManager;
import com.mibetro.corrigonet.ui.settings.MibetroXMode;
import com.mibetro.enterprise.StandinServer;
import mibetro.enterprise.database.orm.table.state.OrmUiState;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.wo.details.LegacyWoDetailsActivity;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.enterprise.AppDriver;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Jobs W1-W13: the background services, started the way JobScheduler starts the job the app scheduled. */
@RunWith(RobolectricTestRunner.class)
public class PpBackgroundTest {

    /** Starts the scheduled job of the service as JobScheduler does, and waits until it reports its end. */
    static void runJob(Class<? extends JobService> cls) {
        List<String> scheduled = new ArrayList<>();
        JobScheduler scheduler = (JobScheduler) AppDriver.app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        for (JobInfo job : scheduler.getAllPendingJobs()) scheduled.add(job.getService().getClassName());
        assertTrue(cls + " not scheduled: " + scheduled, scheduled.contains(cls.getName()));
        JobService service = Robolectric.buildService(cls).create().get();
        assertTrue(service.onStartJob(null));
        AppDriver.waitUntil(cls.getSimpleName() + " to finish", () -> shadowOf(service).getIsJobFinished());
    }

    /**
     * W2 with W1, W3 and U4: sam changes one of jo's work orders and assigns him another; jo's next poll (the app
     * polls at most once a minute) queues the refetch, the queue sends it, and the alert reaches the screen.
     */
    @Test
    public void pollBringsWhatAnotherUserChanged() throws Exception {
        Activity home = PpUi.logIn("jo", "Acme-Tech-1");
        long loggedIn = System.currentTimeMillis();
        MibetroContext app = (MibetroContext) AppDriver.app();
        PpOtherUser sam = PpOtherUser.logIn("sam", "Acme-Lead-2");
        sam.send("<uwm id=\"1001\" cid=\"1\" d=\"Rooftop unit not cooling at all\"/>");
        ShadowLog.stream.println("== SAM " + sam.send("<uwm id=\"1005\" cid=\"1\" xe=\"17\" xeo=\"0\"/>"));
        Thread.sleep(Math.max(0, loggedIn + 61_000 - System.currentTimeMillis()));

        runJob(PollJobService.class);
        AppDriver.waitUntil("the change to arrive", () -> app.getWorkOrderManager().getByServerId(1001).getDescription().endsWith("at all"));
        AppDriver.waitUntil("jo's new work order", () -> app.getWorkOrderManager().getByServerId(1005) != null);
        // U4: the alert shows on the screen the user is on; its button opens the work order
        AppDriver.waitUntil("the alert", PpUi::dialogShown);
        PpUi.show(PpUi.top());
        PpUi.tapInDialog(PpUi.s(2131820769));
        Activity opened = PpUi.advance();
        assertTrue(opened.toString(), opened instanceof LegacyWoDetailsActivity);
        assertTrue(AppDriver.texts(opened).contains("WO-1005"));
    }

    /** W7: jo clocked in 13 hours ago on another device; the auto clock-out job ends it at the company's 12-hour limit. */
    @Test
    public void autoClockOutEndsAClockInLeftOpen() throws Exception {
        Activity login = PpUi.root(AppDriver.launchApp());
        PpOtherUser joElsewhere = PpOtherUser.logIn("jo", "Acme-Tech-1");
        String start = new java.text.SimpleDateFormat("yyyyMMdd HHmmss").format(new java.util.Date(System.currentTimeMillis() - 13 * 3_600_000L));
        joElsewhere.send("<tcci sd=\"" + start + "\" xlc=\"21\"/>");
        PpUi.logInOn(login, "jo", "Acme-Tech-1");
        MibetroContext app = (MibetroContext) AppDriver.app();
        assertTrue(app.getTimeCardManager().isClockedIn());

        runJob(TimeCardAutoClockOutJobService.class);
        assertFalse(app.getTimeCardManager().isClockedIn());
        AppDriver.waitUntil("the clock-out to reach the server", () -> {
            try {
                return joElsewhere.send("<tcpi/>").contains("id=\"0\"");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        AppDriver.waitUntil("the warning", PpUi::dialogShown);
    }

    /** W9: a manager orders a remote wipe of jo's devices; the remote-wipe job finds it, logs jo out and wipes the data. */
    @Test
    public void remoteWipeClearsTheDevice() throws Exception {
        PpUi.logIn("jo", "Acme-Tech-1");
        MibetroContext app = (MibetroContext) AppDriver.app();
        assertTrue(app.getDBHelper().getDaoWrapper(WorkOrder.class).countOf() > 0);
        Thread.sleep(1100); // the order is dated in whole seconds, after the data was stored
        PpOtherUser.logIn("sam", "Acme-Lead-2").send("<orderWipe u=\"jo\"/>");

        runJob(RemoteWipeJobService.class);
        assertFalse(app.isLoggedIn());
        assertTrue(app.getPrefManager().isRemoteWiped());
        assertEquals(0, app.getDBHelper().getDaoWrapper(WorkOrder.class).countOf());
        PpUi.show(PpUi.advance());
    }

    /** W6: in the new UI (servers from 9.8), the tab order jo saved on another device reaches this one with the UI-state job. */
    @Test
    public void uiStateSyncBringsWhatAnotherDeviceSaved() throws Exception {
        StandinServer.nextVersion = "9.8.100";
        Activity login = PpUi.root(AppDriver.launchApp());
        MibetroContext app = (MibetroContext) AppDriver.app();
        PrefManager.getInstance(app).setMibetroXMode(MibetroXMode.ENABLED);
        PpUi.logInOn(login, "jo", "Acme-Tech-1");
        String data = "{\"tabs\":[\"Dashboard\",\"MyWorkOrders\"]}";
        String saved = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'") {{ setTimeZone(java.util.TimeZone.getTimeZone("UTC")); }}
                .format(new java.util.Date());
        PpOtherUser.logIn("jo", "Acme-Tech-1").send("<set_state key=\"Tabs\" data=\"" + data.replace("\"", "&quot;")
                + "\" modifiedDateTimeUtc=\"" + saved + "\"/>");

        runJob(UiStateSyncJobService.class);
        List<String> states = new ArrayList<>();
        for (OrmUiState state : app.getUiStateManager().getAllServerStates()) states.add(state.getKey() + "=" + state.getData());
        assertTrue(states.toString(), states.contains("Tabs=" + data));
    }

    /** W4, W5, W10: the time and settings jobs each ask the server once when their service starts. */
    @Test
    public void timeAndSettingsJobsSyncWithTheServer() throws Exception {
        PpUi.logIn("jo", "Acme-Tech-1");
        MibetroContext app = (MibetroContext) AppDriver.app();
        app.setServerUtcTimeOffsetMilliseconds(3_600_000L); // the device clock has drifted an hour since the last sync
        runJob(TimeSyncJobService.class);
        long skew = app.currentServerUtcTime() - System.currentTimeMillis();
        assertTrue(String.valueOf(skew), Math.abs(skew) < 60_000);
        runJob(SettingsSyncJobService.class);
        assertEquals(300, app.getSession().getPollInterval());
        // W10: the company's reference data, as the log-in sync stored it
        assertEquals(12, app.getWorkflowSettings().getTimeCardsAutoClockOutIntervalHrs());
        assertEquals(3, app.getStaticData().getSupportedRefrigerantTransactions().size());
    }
}
