/*
 * Shared steps of the cache cleanup tests: downloading WO-1001 for offline work through its
 * actions menu, and backdating the last-cleanup time kept in the user settings.
 */
package com.mibetro.enterprise.jobs;

import android.app.Activity;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.enterprise.AppDriver;
import com.mibetro.enterprise.R;
import mibetro.enterprise.database.workorder.data.DbWoOfflineMetadataDownloadStatus;

/** What the cache cleanup tests (W12) share: a work order held offline, and an hour passed since the last cleanup. */
final class WwUi {
    private WwUi() {
    }

    static MibetroContext app() {
        return (MibetroContext) AppDriver.app();
    }

    /** Jo downloads WO-1001 for offline work from its actions (V1), against a server of the version; returns its details. */
    static Activity downloadedWo1001(String serverVersion) throws Exception {
        Activity details = HhUi.openWoX(serverVersion, "WO-1001", "offlineWoEnabled=\"0\"", "offlineWoEnabled=\"1\"");
        HhUi.tapText(details.getString(R.string.wo_actions_void));
        HhUi.tapRow(details.getString(R.string.download_work_order));
        HhUi.composeTap(details.getString(R.string.general_download));
        // Waits for both an empty message queue and the InSync status, then settles, so callers
        // start from a finished download.
        AppDriver.waitUntil("the download", () -> PpUi.timePasses() && app().getMessageManager().isEmpty()
                && HhUi.wo(1001).getOfflineMetadataDownloadStatus() == DbWoOfflineMetadataDownloadStatus.InSync);
        AppDriver.settle();
        return details;
    }

    /** The last cleanup ran more than an hour ago: the next one home loads is due. */
    static void lastCleanupAnHourAgo() {
        // 61 minutes is 3,660,000 ms back, a minute past the hour, so the milliseconds the test
        // itself takes cannot decide the check.
        app().getUserSettingsManager().set("LAST_ACTION_TIME_RUN_MY_WORK_CLEAN_UP", System.currentTimeMillis() - 61 * 60_000L);
    }
}
