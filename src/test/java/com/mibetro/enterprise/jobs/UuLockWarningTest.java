/*
 * Follows the offline lock warning from scheduling to notification, and its cancellation when the
 * lock goes away. Three records of a scheduled warning must agree: the JobInfo runs that
 * JobScheduler holds for WorkManager's SystemJobService, the ENQUEUED WorkInfos tagged with the
 * work order, and the OrmScheduledNotification rows the app stores. timeComes plays JobScheduler's
 * part: it creates the service, starts it with parameters carrying the held run's id and extras,
 * and waits until the service reports the job finished. The tests then check the notification and
 * where tapping it leads, or check that release and cancellation leave none of the three records
 * behind.
 */
package com.mibetro.enterprise.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ClipData;
import android.content.Context;
import android.net.Network;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.background.systemjob.SystemJobService;
import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.dialogs.DialogButton;
import com.mibetro.corrigonet.ui.wo.details.WoDetailsActivity;
import com.mibetro.enterprise.AppDriver;
import com.mibetro.enterprise.R;
import java.util.ArrayList;
import java.util.List;
import mibetro.enterprise.database.orm.table.OrmScheduledNotification;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Job U5: the technician holding a work order offline is warned before the lock expires. The app stores the
 * warning and asks WorkManager to run it at the lock's warning time; WorkManager hands the delayed run to
 * JobScheduler, which starts WorkManager's job service when the time comes (here: when the test says so).
 */
@RunWith(RobolectricTestRunner.class)
public class UuLockWarningTest {
    /** WorkManager's runs that JobScheduler holds. */
    private static List<JobInfo> pendingWorkRuns() {
        JobScheduler scheduler = (JobScheduler) AppDriver.app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        List<JobInfo> out = new ArrayList<>();
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            // Only runs for WorkManager's SystemJobService count, so jobs scheduled by other
            // components do not change the size checks.
            if (job.getService().getClassName().equals(SystemJobService.class.getName())) out.add(job);
        }
        return out;
    }

    /** Whether a warning for the work order waits in WorkManager. */
    private static boolean warningWaits(int woServerId) throws Exception {
        // The tag is the same prefix and server id as the stored warning's id, and get() blocks on
        // WorkManager's future; ENQUEUED work is waiting, so finished or cancelled work does not
        // count.
        for (WorkInfo work : WorkManager.getInstance(AppDriver.app()).getWorkInfosByTag("woOfflineLockExpiresSoon_" + woServerId).get()) {
            if (work.getState() == WorkInfo.State.ENQUEUED) return true;
        }
        return false;
    }

    private static List<String> storedWarnings() {
        List<String> ids = new ArrayList<>();
        // Collects the ids of the stored warnings in query order.
        for (OrmScheduledNotification n : HhUi.app().getDBHelper().<OrmScheduledNotification, String>getDaoWrapper(OrmScheduledNotification.class).queryForAll()) {
            ids.add(n.getId());
        }
        return ids;
    }

    /** JobScheduler starts WorkManager's job service for the run when its time has come, and waits for its end. */
    private static void timeComes(JobInfo run) {
        // A fresh service created through Robolectric's service lifecycle, standing in for the one
        // the system would start.
        SystemJobService service = Robolectric.buildService(SystemJobService.class).create().get();
        // JobParameters is built by reflection with this exact list of parameter types in order;
        // only the job id and the extras come from the held run, so SystemJobService can find
        // WorkManager's work by them.
        JobParameters params = ReflectionHelpers.callConstructor(JobParameters.class,
                ClassParameter.from(IBinder.class, null), ClassParameter.from(String.class, null),
                ClassParameter.from(int.class, run.getId()), ClassParameter.from(PersistableBundle.class, run.getExtras()),
                ClassParameter.from(Bundle.class, new Bundle()), ClassParameter.from(ClipData.class, null),
                ClassParameter.from(int.class, 0), ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                ClassParameter.from(Uri[].class, null), ClassParameter.from(String[].class, null),
                ClassParameter.from(Network.class, null));
        // onStartJob returning true means the work goes on after the call, so the wait below ends
        // on the shadow's finished flag.
        assertTrue(service.onStartJob(params));
        AppDriver.waitUntil("the warning's run to finish", () -> shadowOf(service).getIsJobFinished());
    }

    /** U5: the download schedules the warning for the lock's warning time; then it shows and opens the work order. */
    @Test
    public void downloadedWorkOrderWarnsBeforeItsLockExpires() throws Exception {
        HhOfflineTest.download();
        List<JobInfo> runs = pendingWorkRuns();
        // After the download, exactly one WorkManager run is held.
        assertEquals(1, runs.size());
        long untilWarning = HhUi.wo(1001).getOfflineLockWarningTime() - System.currentTimeMillis();
        // The run's minimum latency must be within one minute of the time left until the warning:
        // with 86,400,000 ms left, a latency of 86,370,000 passes (30 s off) and 86,300,000 fails
        // (100 s off).
        assertTrue(runs.get(0).getMinLatencyMillis() + " vs " + untilWarning, Math.abs(runs.get(0).getMinLatencyMillis() - untilWarning) < 60_000);
        // The stored warning's id is the same tag WorkManager uses.
        assertEquals(List.of("woOfflineLockExpiresSoon_1001"), storedWarnings());

        // Running the job must show the notification and remove the stored warning.
        timeComes(runs.get(0));
        NotificationManager manager = (NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals(LS.fromResId(2131822377).toString(AppDriver.app()), shadowOf(shown.get(0)).getContentTitle());
        // Title and text are compared with the app's strings for the same resource ids, the text
        // formatted with the work order number.
        assertEquals(LS.fromResId(2131822356, "WO-1001").toString(AppDriver.app()), shadowOf(shown.get(0)).getContentText());
        assertEquals(List.of(), storedWarnings());

        // tapped on the work order's screen, which may hold unsaved input: the app asks before it leaves it
        shown.get(0).contentIntent.send();
        // send fires the notification's PendingIntent, and advance returns the screen it led to,
        // which asks before leaving.
        Activity asking = HhUi.advance();
        assertTrue(AppDriver.texts(asking).toString(), AppDriver.texts(asking).contains(LS.fromResId(2131820823).toString(asking)));
        // Proceeding leaves the current screen and opens WO-1001's details.
        Activity opened = HhUi.tapText(asking.getString(DialogButton.PROCEED_LABEL));
        assertTrue(opened + " " + AppDriver.texts(opened), opened instanceof WoDetailsActivity && AppDriver.texts(opened).contains("WO-1001"));
    }

    /**
     * The locks the technician holds come with the log-in: a warning waits for the lock whose warning time is ahead,
     * none for the one whose warning time has passed; releasing the lock cancels its warning. Cancelling a work order
     * releases its lock.
     */
    @Test
    public void logInSchedulesTheWarningsOfHeldLocksAndReleaseCancelsIt() throws Exception {
        Activity details = HhUi.openWoX("9.10.100", "WO-1001", "offlineWoEnabled=\"0\"", "offlineWoEnabled=\"1\"",
                "<w id=\"1001\" cid=\"1\"", "<w id=\"1001\" _lock=\"17\" _lockEnd=\"@U+2d\" _lockWarn=\"@U+1d\" cid=\"1\"",
                "<w id=\"1002\" cid=\"1\"", "<w id=\"1002\" _lock=\"17\" _lockEnd=\"@U+2h\" _lockWarn=\"@U-1h\" cid=\"1\"");
        // Both work orders come with lock owner 17, but only WO-1001's warning is scheduled, as
        // the next three checks show.
        assertEquals(17, HhUi.wo(1002).getOfflineLockOwnerId());
        assertEquals(1, pendingWorkRuns().size());
        assertTrue(warningWaits(1001));
        assertEquals(List.of("woOfflineLockExpiresSoon_1001"), storedWarnings());

        HhUi.tapText(details.getString(R.string.wo_actions_void));
        HhUi.tapRow(details.getString(R.string.R_BaseSingleValueCodeLookupData_UnVoid));
        // Voiding and then picking the UnVoid row releases WO-1001's lock, and the wait ends when
        // its owner id reads 0.
        AppDriver.waitUntil("the lock to be released", () -> HhUi.wo(1001).getOfflineLockOwnerId() == 0);
        // Settling lets the cancellation reach WorkManager and JobScheduler before all three
        // records are checked for emptiness.
        AppDriver.settle();
        assertEquals(List.of(), pendingWorkRuns());
        assertTrue(!warningWaits(1001));
        assertEquals(List.of(), storedWarnings());

        // cancelling a work order releases its lock, on the server too
        HhUi.back();
        // Back on the list, WO-1002 is cancelled with a reason and a note; it never had a warning
        // scheduled, so only its lock is checked.
        Activity other = HhUi.tapRow("WO-1002");
        HhUi.tapText(other.getString(R.string.wo_actions_void));
        HhUi.tapRow(other.getString(R.string.CANCEL));
        Activity note = HhUi.tapRow("Duplicate request");
        ((com.mibetro.common.ui.controls.EditText) note.findViewById(R.id.action_reason_text)).setText("Entered twice");
        // userTap submits the note typed into the reason field.
        AppDriver.userTap(note.findViewById(R.id.action_reason_btn));
        HhUi.advance();
        // AppDriver.sent runs before the server's copy is read.
        AppDriver.sent();
        assertEquals(0, HhUi.wo(1002).getOfflineLockOwnerId());
        // The server's copy holds the owner as an attribute string, so "0" is compared.
        assertEquals("0", EeUi.attr(EeUi.serverWo(1002), "offlineLockOwnerId"));
    }

    /**
     * Assignment changes answer the lock another assignee holds: adding an assignee keeps it; taking its owner off
     * the work order, after the app's warning, releases it, on the server too.
     */
    @Test
    public void assignmentChangesKeepTheLockUntilItsOwnerIsTakenOff() throws Exception {
        Activity details = HhUi.openWoX("9.10.100", "WO-1001", "offlineWoEnabled=\"0\"", "offlineWoEnabled=\"1\"",
                "<w id=\"1001\" cid=\"1\"", "<w id=\"1001\" _lock=\"18\" _lockEnd=\"@U+2d\" _lockWarn=\"@U+1d\" cid=\"1\"",
                "_sec=\"\">\n    <n id=\"2001\"", "_sec=\"18\">\n    <n id=\"2001\"");
        // The locked-by text is formatted with the holder's name, so it can be matched exactly
        // against the screen's texts.
        String lockedBySam = LS.fromResId(R.string.wo_details_locked_for_offline_another_user, "Sam Lead").toString(details);
        assertTrue(AppDriver.texts(details).toString(), AppDriver.texts(details).contains(lockedBySam));

        HhUi.tapRow(details.getString(R.string.Wo_CellTitle_SecondaryAssignees));
        HhUi.tapMenu(details.getString(R.string.add));
        HhUi.tapRow("Ana Tech");
        AppDriver.sent();
        assertEquals(2, HhUi.wo(1001).getSecondaryAssigneesCount());
        // Adding Ana Tech makes two secondary assignees, and owner 18 still holds the lock.
        assertEquals(18, HhUi.wo(1001).getOfflineLockOwnerId());

        HhUi.tapText("Sam Lead");
        HhUi.dialogTap(details.getString(R.string.unassign));
        String warning = LS.fromResId(2131822357).toString(details);
        // Unassigning the holder raises a warning, which is compared with the app's string for
        // that resource id.
        assertTrue(AppDriver.dialogTexts().toString(), AppDriver.dialogTexts().stream().anyMatch(t -> t.contains(warning)));
        // The dialog's button, labelled from a resource id, goes ahead with the unassignment.
        HhUi.dialogTap(details.getString(2131820793));
        AppDriver.sent();
        assertEquals(0, HhUi.wo(1001).getOfflineLockOwnerId());
        // The lock is released both locally and on the server.
        assertEquals("0", EeUi.attr(EeUi.serverWo(1001), "offlineLockOwnerId"));
        HhUi.back();
        // Back on the details screen, the locked-by text is gone.
        assertTrue(AppDriver.texts(details).toString(), !AppDriver.texts(details).contains(lockedBySam));
    }
}
