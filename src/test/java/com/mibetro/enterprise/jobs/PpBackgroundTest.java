package com.mibetro.enterprise.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import androidx.appcompat.app.AlertDialog;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import com.mibetro.common.services.BackgroundService;
import com.mibetro.common.services.PollJobService;
import com.mibetro.common.services.RemoteWipeJobService;
import com.mibetro.common.services.SettingsSyncJobService;
import com.mibetro.common.services.TimeCardAutoClockOutJobService;
import com.mibetro.common.services.TimeSyncJobService;
import com.mibetro.common.services.TimeoutForcedLogoutJobService;
import com.mibetro.common.services.UiStateSyncJobService;
import com.mibetro.corrigonet.alert.MibetroFirebaseMessagingService;
import com.mibetro.corrigonet.ui.login.LoginActivity;
import com.mibetro.corrigonet.preferences.PrefManager;
import com.mibetro.corrigonet.ui.settings.MibetroXMode;
import com.mibetro.enterprise.StandinServer;
import mibetro.enterprise.database.orm.table.state.OrmUiState;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.enterprise.AppDriver;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Jobs W4-W11: the background jobs, started the way JobScheduler starts the job the app scheduled, and GPS capture. */
@RunWith(RobolectricTestRunner.class)
public class PpBackgroundTest {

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

        PpUi.runJob(TimeCardAutoClockOutJobService.class);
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

        PpUi.runJob(UiStateSyncJobService.class);
        List<String> states = new ArrayList<>();
        for (OrmUiState state : app.getUiStateManager().getAllServerStates()) states.add(state.getKey() + "=" + state.getData());
        assertTrue(states.toString(), states.contains("Tabs=" + data));
    }

    /**
     * W2, W4, W5, W9, W10: when the app starts again with jo logged in, each server job is due at once; run, it asks
     * the server once, and its next run waits its interval (at least a minute). The time and settings it brings are
     * in force. (Right after a log-in the jobs wait their interval: the log-in has just synced.)
     */
    @Test
    public void eachJobRunsOnceWhenItsServiceStarts() throws Exception {
        PpUi.logIn("jo", "Acme-Tech-1");
        assertTrue(PpUi.scheduled(TimeSyncJobService.class).getMinLatencyMillis() >= 60_000);
        PpUi.restart();
        MibetroContext app = (MibetroContext) AppDriver.app();
        app.setServerUtcTimeOffsetMilliseconds(3_600_000L); // the device clock has drifted an hour since the last sync
        PpUi.lastPollAMinuteAgo(app);
        Map<Class<? extends JobService>, String> asks = new LinkedHashMap<>();
        asks.put(TimeSyncJobService.class, "ts");
        asks.put(SettingsSyncJobService.class, "cs");
        asks.put(PollJobService.class, "poll");
        asks.put(RemoteWipeJobService.class, "wipe");
        for (Map.Entry<Class<? extends JobService>, String> job : asks.entrySet()) {
            String name = job.getKey().getSimpleName();
            assertEquals(name, 0, PpUi.scheduled(job.getKey()).getMinLatencyMillis());
            long before = PpUi.requests(job.getValue());
            PpUi.runJob(job.getKey());
            assertEquals(name, before + 1, PpUi.requests(job.getValue()));
            assertTrue(name, PpUi.scheduled(job.getKey()).getMinLatencyMillis() >= 60_000);
        }
        long skew = app.currentServerUtcTime() - System.currentTimeMillis();
        assertTrue(String.valueOf(skew), Math.abs(skew) < 60_000);
        assertEquals(300, app.getSession().getPollInterval());
        // W10: the company's reference data, as the log-in sync stored it
        assertEquals(12, app.getWorkflowSettings().getTimeCardsAutoClockOutIntervalHrs());
        assertEquals(3, app.getStaticData().getSupportedRefrigerantTransactions().size());
    }

    /** W8: ana's company logs out whoever leaves the app idle past 15 minutes; the job finds her idle and she is logged out. */
    @Test
    public void idleUserIsLoggedOut() throws Exception {
        PpUi.logIn("ana", "Acme-Tech-4");
        // she keeps the app's language rather than her French
        ((AlertDialog) PpUi.dialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        PpUi.advance();
        PpUi.answer(PpUi.s(2131820806), PpUi.s(2131820726));
        MibetroContext app = (MibetroContext) AppDriver.app();
        app.getPrefManager().setLastUserInteractionTime(System.currentTimeMillis() - 16 * 60_000);

        PpUi.runJob(TimeoutForcedLogoutJobService.class);
        PpUi.advance();
        AppDriver.waitUntil("the log-out", () -> !app.isLoggedIn());
        Activity shown = PpUi.advance();
        assertTrue(shown.toString(), shown instanceof LoginActivity);
    }

    /** W11: with the device's location on, jo's clock-in carries the position the device reports. */
    @Test
    public void clockInCarriesTheDevicesLocation() throws Exception {
        Activity home = PpUi.logIn("jo", "Acme-Tech-1");
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) AppDriver.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        PpUi.menu(home, PpUi.s(2131821717));
        PpUi.advance();
        PpUi.tapInDialog("Regular");

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(41.8781);
        fix.setLongitude(-87.6298);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(fix);
        AppDriver.waitUntil("the clock-in to reach the server", () -> PpUi.requests("tcci") > 0);
        String sent = ShadowLog.getLogsForTag("Http").stream().map(i -> i.msg).filter(m -> m.startsWith("request: <tcci")).findFirst().get();
        assertTrue(sent, sent.contains("lt=\"41.878") && sent.contains("ln=\"-87.629"));
    }

    /** W4: the app stops the alert poll (as at log-out) while its job runs; JobScheduler stops the job, and the stop waits for the job's end. */
    @Test
    public void stopWaitsForTheRunningJob() throws Exception {
        PpUi.logIn("jo", "Acme-Tech-1");
        MibetroContext app = (MibetroContext) AppDriver.app();
        PpUi.lastPollAMinuteAgo(app);
        long before = PpUi.requests("poll");
        JobService job = Robolectric.buildService(PollJobService.class).create().get();
        assertTrue(job.onStartJob(null));
        // the job's work is under way; its end waits for the main thread
        for (int i = 0; i < 6000 && PpUi.requests("poll") == before; i++) Thread.sleep(10);
        app.getAlertPollService().stop();
        job.onStopJob(null);
        assertEquals(BackgroundService.ServiceState.Stopping, app.getAlertPollService().getAliveState());
        AppDriver.waitUntil("the job to finish", () -> shadowOf(job).getIsJobFinished());
        assertEquals(BackgroundService.ServiceState.NotWorking, app.getAlertPollService().getAliveState());
    }

    /** W4, U1: a push wakes the alert poll at once; the poll's own run stays scheduled in JobScheduler. */
    @Test
    public void pushKeepsThePollScheduled() throws Exception {
        PpUi.logIn("jo", "Acme-Tech-1");
        PpUi.leaveApp();
        Robolectric.buildService(MibetroFirebaseMessagingService.class).create().get().onMessageReceived(PpNotificationsTest.push("alert", "WO-1001 was assigned to you",
                "id", "77", "type", "6", "parent_id", "1001", "disp_name", "WO-1001", "actor_type", "15", "assigned", "1", "wo_id", "1001", "badge", "1", "dbid", "1", "uid", "17"));
        AppDriver.settle();
        assertTrue(PpUi.scheduled(PollJobService.class).getMinLatencyMillis() >= 60_000);
    }
}
