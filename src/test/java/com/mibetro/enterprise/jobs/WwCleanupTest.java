/*
 * Robolectric tests of the hourly cache cleanup that the home screen runs. Each test ages rows in
 * the app's database, rewinds the last-cleanup time through WwUi, restarts the app and waits for
 * the outcome. It then checks what the cache still holds and what went over the wire.
 * savedHoursAgo rewrites a work order's last-update time, and kept reads the work order back
 * through the work order manager. http and requestsSince read requests and responses from the
 * "Http" log tag. A test takes a mark from http().size() before the step under test, so that only
 * the traffic this step causes is searched.
 */
package com.mibetro.enterprise.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.j256.ormlite.stmt.SelectArg;
import mibetro.enterprise.database.orm.UpdateBuilder;
import com.mibetro.common.services.PollJobService;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.enterprise.AppDriver;
import com.mibetro.enterprise.R;
import java.util.List;
import mibetro.enterprise.database.orm.table.OrmFileStorageEntry;
import mibetro.enterprise.database.workorder.data.DbWoOfflineMetadataDownloadStatus;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Job W12: the local cache cleanup home runs at most once an hour, and at once on refresh. Jo's company keeps a
 * completed work order 7 hours and refreshes his own after 30 (cwottl, puttl); a cancelled one never started goes at
 * once. What goes is dropped from the cache and the server told (dc), an old one of his is fetched again (w), fresh
 * ones stay as they are.
 */
@RunWith(RobolectricTestRunner.class)
public class WwCleanupTest {
    private static MibetroContext app() {
        return (MibetroContext) AppDriver.app();
    }

    /** The app's copy of the work order was last saved that many hours ago, as that time passing makes it. */
    private static void savedHoursAgo(int serverId, int hours) throws Exception {
        UpdateBuilder<WorkOrder, Integer> update = app().getDBHelper().updateBuilder(WorkOrder.class);
        // The product is long because the constant is long, so large hour counts never overflow
        // int. For example, 31 hours gives 111,600,000 ms before now, and 597 hours comes out
        // right as 2,149,200,000 ms, which would be past the int limit.
        update.updateColumnValue(WorkOrder.LAST_UPDATE_TIME_FIELD, new SelectArg(System.currentTimeMillis() - hours * 3_600_000L));
        // Binds the id as a parameter and limits the change to the work order with that server id.
        update.where().eq("serverId", new SelectArg(serverId));
        update.update();
    }

    /** The work order as the app holds it for use: null once dropped. */
    private static WorkOrder kept(int serverId) {
        WorkOrder wo = app().getWorkOrderManager().getByServerId(serverId);
        // A work order the manager does not return and one still held but flagged deleted both
        // give null, so assertEquals(null, ...) covers either way of dropping it.
        return wo == null || wo.isDeleted() ? null : wo;
    }

    /** The app's requests and the server's replies, in order. */
    private static List<String> http() {
        // Keeps only request and response lines, so positions in this list are positions in the
        // exchange. requestsSince counts from such a position, so a mark must come from
        // http().size() and not from the raw log.
        return ShadowLog.getLogsForTag("Http").stream().map(i -> i.msg).filter(m -> m.startsWith("request: ") || m.startsWith("response: "))
                .collect(Collectors.toList());
    }

    private static List<String> requestsSince(int mark, String part) {
        List<String> all = http();
        // The mark is a size taken earlier and the log only grows, so subList stays in range. With
        // a mark of 40 and 47 lines now, the 7 newest lines are searched for requests containing
        // the part.
        return all.subList(mark, all.size()).stream().filter(m -> m.startsWith("request: ") && m.contains(part)).collect(Collectors.toList());
    }

    /** An hour after the last cleanup the app is opened again: home's cleanup brings the cache up to date. */
    @Test
    public void hourlyCleanupDropsStaleWorkOrdersAndFetchesOldOnesAgain() throws Exception {
        PpUi.logIn("jo", "Acme-Tech-1");
        savedHoursAgo(1006, 8); // completed, past the 7 hours
        savedHoursAgo(1001, 31); // jo's own, past the 30 hours
        savedHoursAgo(1002, 6); // jo's own, fresh
        // Sets the last cleanup 61 minutes back so the cleanup checked on restart is due.
        WwUi.lastCleanupAnHourAgo();

        PpUi.restart();
        // WO-1001 was stamped 31 hours back, so a last-update time within the last 60,000 ms can
        // only come from a new save. The empty message queue also waits out work still pending.
        AppDriver.waitUntil("WO-1001 to be fetched again", () -> PpUi.timePasses() && app().getMessageManager().isEmpty()
                && kept(1001).getLastUpdateTime() > System.currentTimeMillis() - 60_000);
        assertEquals(null, kept(1006));
        // Stamped 6 hours back, it stays older than the 5-hour bound only if nothing saved it
        // again. The hour between the two absorbs the time the test takes.
        assertTrue(kept(1002).getLastUpdateTime() < System.currentTimeMillis() - 5 * 3_600_000L);

        // the server was told: sam's notes on both reach jo's next poll as WO-1002's only
        PpOtherUser sam = PpOtherUser.logIn("sam", "Acme-Lead-2");
        sam.send("<n pid=\"1006\" rs=\"i\" n=\"Customer called back\"/>");
        sam.send("<n pid=\"1002\" rs=\"i\" n=\"Gas valve replaced\"/>");
        // Taken after the notes are sent and before the poll, so the checks below see only the
        // poll's traffic.
        int polled = http().size();
        PpUi.lastPollAMinuteAgo(app());
        PpUi.runJob(PollJobService.class);
        AppDriver.waitUntil("WO-1002 to be fetched", () -> PpUi.timePasses() && app().getMessageManager().isEmpty()
                && !requestsSince(polled, "<w id=\"1002\"").isEmpty());
        // No request after the mark names WO-1006 at all, so the note on it did not make the app
        // fetch it back.
        assertEquals(0, requestsSince(polled, "id=\"1006\"").size());
        assertEquals(null, kept(1006));
    }

    /**
     * Sam cancels jo's WO-1004 before jo starts it; jo's next poll brings the cancellation, and within the hour only
     * jo's refresh runs the cleanup: it drops the cancelled work order at once.
     */
    @Test
    public void refreshDropsAWorkOrderCancelledBeforeItStarted() throws Exception {
        Activity home = PpUi.logIn("jo", "Acme-Tech-1");
        PpOtherUser.logIn("sam", "Acme-Lead-2").send("<wa id=\"1004\" t=\"ca\" cid=\"1\"/>");
        PpUi.lastPollAMinuteAgo(app());
        PpUi.runJob(PollJobService.class);
        AppDriver.waitUntil("the cancellation", () -> PpUi.timePasses() && app().getMessageManager().isEmpty()
                && kept(1004).getStatus() == WorkOrder.Status.CANCELLED);
        // The mark follows the poll that brought the cancellation, so any dc request found after
        // it comes from the refresh.
        int mark = http().size();

        PpUi.menu(home, home.getString(R.string.MenuItem_Refresh));
        AppDriver.waitUntil("the cleanup to reach the server", () -> PpUi.timePasses() && app().getMessageManager().isEmpty()
                && !requestsSince(mark, "<dc id=\"1004\" t=\"w\"/>").isEmpty());
        assertEquals(null, kept(1004));
        // The server's reply must also come after the mark and carry xs="200" exactly as written.
        assertTrue(http().subList(mark, http().size()).stream().anyMatch(m -> m.startsWith("response: ") && m.contains("<dc xs=\"200\"/>")));
        assertTrue(kept(1002) != null);
        // WO-1002 was not cancelled, so it is neither dropped nor reported to the server.
        assertEquals(0, requestsSince(mark, "<dc id=\"1002\"").size());
    }

    /** The documents the app keeps downloaded on the device. */
    private static long documents() {
        // Counts the rows of the private file storage table; the offline test compares this count
        // before the release, after it, and after the cleanup.
        return app().getDBHelper().getDaoWrapper(OrmFileStorageEntry.Private.class).countOf();
    }

    /**
     * With V1-V2: WO-1001, downloaded for offline work with its attachment, then released; an hour on, the next
     * cleanup takes its offline data: no longer counted downloaded, its document deleted.
     */
    @Test
    public void offlineDataOfAReleasedWorkOrderIsRemoved() throws Exception {
        WwUi.downloadedWo1001("9.10.100");
        long downloaded = documents();
        HhUi.tapText(HhUi.top().getString(R.string.wo_actions_void));
        HhUi.tapRow(HhUi.top().getString(R.string.R_BaseSingleValueCodeLookupData_UnVoid));
        // The wait takes an owner id of 0 as the lock being released.
        AppDriver.waitUntil("the lock to be released", () -> HhUi.wo(1001).getOfflineLockOwnerId() == 0);
        assertEquals(DbWoOfflineMetadataDownloadStatus.InSync, HhUi.wo(1001).getOfflineMetadataDownloadStatus());
        // The count goes into the failure message. It must be above 0, showing the download stored
        // something, and unchanged after the release, showing that the drop to 0 below is the
        // cleanup's doing.
        assertTrue(String.valueOf(downloaded), downloaded > 0 && documents() == downloaded);
        WwUi.lastCleanupAnHourAgo();

        PpUi.restart();
        // Only the status change is waited for; the document count and the work order are checked
        // once it is seen.
        AppDriver.waitUntil("the cleanup", () -> PpUi.timePasses()
                && HhUi.wo(1001).getOfflineMetadataDownloadStatus() == DbWoOfflineMetadataDownloadStatus.OutOfSync);
        assertEquals(0, documents());
        // The cleanup removes only the offline data, and the work order itself is still held.
        assertTrue(kept(1001) != null);
    }
}
