/*
 * Robolectric test of the hourly cleanup of the copies made when an attachment of an offline work
 * order is opened in a viewer. It downloads WO-1001 through WwUi and opens the same attachment
 * twice, backdating the first copy between the two openings. It then rewinds the last cleanup,
 * restarts the app and counts rows in the shared-file table and in the public and private file
 * storage tables.
 */
package com.mibetro.enterprise.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.j256.ormlite.stmt.SelectArg;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.enterprise.AppDriver;
import com.mibetro.enterprise.R;
import mibetro.enterprise.database.orm.UpdateBuilder;
import mibetro.enterprise.database.orm.table.OrmFileStorageEntry;
import mibetro.enterprise.database.orm.table.OrmSharedFile;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job W12, the document content cache: an attachment of a work order held offline opens from the device, through a
 * copy the app shares with the viewer. The hourly cleanup deletes copies shared more than an hour ago and keeps the
 * downloaded document itself while the work order is held.
 */
@RunWith(RobolectricTestRunner.class)
public class WwDocumentCacheTest {
    /**
     * This is a string resource id read with getString, and its text holds a {0} placeholder for
     * the count.
     */
    private static final int ATTACHMENTS_HEADER = 2131821867; // the attachments header, with their count

    private static MibetroContext app() {
        return (MibetroContext) AppDriver.app();
    }

    private static long count(Class<?> table) {
        return app().getDBHelper().getDaoWrapper(table).countOf();
    }

    /** The copy shared an hour ago goes, with its file; the one just shared and the downloaded document stay. */
    @Test
    public void copySharedWithAViewerAnHourAgoIsDeleted() throws Exception {
        Activity details = WwUi.downloadedWo1001("9.11.100");
        long downloaded = count(OrmFileStorageEntry.Private.class);
        assertTrue(String.valueOf(downloaded), downloaded > 0);

        String header = details.getString(ATTACHMENTS_HEADER);
        // Matches the row by the header text before the placeholder, so the count does not matter.
        // A header without "{0}" would make indexOf give -1 and substring throw.
        OoAttachUi.tapRow(HhUi.top(), header.substring(0, header.indexOf("{0}")));
        Activity list = HhUi.advance();
        OoAttachUi.tap(list, "Site checklist");
        String view = list.getString(mibetro.enterprise.shared.localization.R.string.Cmn_Btn_View);
        OoAttachUi.tap(list, view);
        AppDriver.waitUntil("the copy for the viewer", () -> count(OrmSharedFile.class) == 1 && count(OrmFileStorageEntry.Public.class) == 1);
        // an hour passes; the user views the attachment again, through a new copy
        UpdateBuilder<OrmSharedFile, Integer> shared = app().getDBHelper().updateBuilder(OrmSharedFile.class);
        // The update has no condition, but the wait above left only the first copy in the table,
        // so only that copy is backdated 61 minutes.
        shared.updateColumnValue("shareDateTime", new SelectArg(System.currentTimeMillis() - 61 * 60_000L));
        shared.update();
        OoAttachUi.tap(list, "Site checklist");
        OoAttachUi.tap(list, view);
        AppDriver.waitUntil("the second copy", () -> count(OrmSharedFile.class) == 2 && count(OrmFileStorageEntry.Public.class) == 2);
        WwUi.lastCleanupAnHourAgo();

        PpUi.restart();
        // One shared copy left means the old one went and the new one stayed. The public count
        // shows the old copy's file went too, and the private count shows the downloaded document
        // was kept.
        AppDriver.waitUntil("the cleanup", () -> PpUi.timePasses() && count(OrmSharedFile.class) == 1);
        assertEquals(1, count(OrmFileStorageEntry.Public.class));
        assertEquals(downloaded, count(OrmFileStorageEntry.Private.class));
    }
}
