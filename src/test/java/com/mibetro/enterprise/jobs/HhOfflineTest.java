/*
 * Robolectric tests of offline work against a "9.10.100" server, with the seed changed to turn
 * offline work on. download opens WO-1001, chooses download from its actions and confirms the
 * warning, then waits for the queue to drain. The tests read the lock owner the app stored. They
 * also check which actions are offered once WO-1001 is locked by the technician or by another
 * user.
 */
package com.mibetro.enterprise.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.mibetro.enterprise.AppDriver;
import com.mibetro.enterprise.R;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs V1-V2: a work order locked and downloaded for offline work, and released again (servers from 9.10, offline work on). */
@RunWith(RobolectricTestRunner.class)
public class HhOfflineTest {
    /** The technician downloads WO-1001 from its actions and confirms the warning. */
    static void download() throws Exception {
        // The replacement pair switches offlineWoEnabled from 0 to 1 in the seed.
        Activity details = HhUi.openWoX("9.10.100", "WO-1001", "offlineWoEnabled=\"0\"", "offlineWoEnabled=\"1\"");
        HhUi.tapText(details.getString(R.string.wo_actions_void));
        HhUi.tapRow(details.getString(R.string.download_work_order));
        // The warning is read through HhUi's compose helpers, not the dialog helpers used
        // elsewhere.
        assertTrue(HhUi.composeTexts().contains(details.getString(R.string.Wo_DlgMsg_ConfirmDownload)));
        HhUi.composeTap(details.getString(R.string.general_download));
        AppDriver.waitUntil("the queue to be sent", () -> HhUi.app().getMessageManager().isEmpty());
    }

    /** V1: the server locks the WO for the technician and the app keeps the lock. */
    @Test
    public void workOrderIsDownloadedForOfflineWork() throws Exception {
        download();
        // The lock owner id and name come from the server's reply and are stored on the work
        // order.
        assertEquals(17, HhUi.wo(1001).getOfflineLockOwnerId());
        assertEquals("Jo Tech", HhUi.wo(1001).getOfflineLockOwnerName());
        Activity actions = HhUi.tapText(HhUi.top().getString(R.string.wo_actions_void));
        // Once the work order is locked, the download action is no longer listed.
        assertFalse(HhUi.rows(actions).contains(List.of(actions.getString(R.string.download_work_order))));
    }

    /** V2: the lock is released from the actions; the server and the app drop it. */
    @Test
    public void offlineLockIsReleased() throws Exception {
        download();
        HhUi.tapText(HhUi.top().getString(R.string.wo_actions_void));
        HhUi.tapRow(HhUi.top().getString(R.string.R_BaseSingleValueCodeLookupData_UnVoid));
        // Instead of waiting for the queue, the test polls the stored lock owner until it is 0,
        // which marks no lock.
        AppDriver.waitUntil("the lock to be released", () -> HhUi.wo(1001).getOfflineLockOwnerId() == 0);
    }

    /** A work order another user holds offline offers no download. */
    @Test
    public void workOrderLockedByAnotherUserIsNotOffered() throws Exception {
        // The second pair adds _lock="18" to WO-1001 in the seed, so another user already holds it
        // offline.
        Activity details = HhUi.openWoX("9.10.100", "WO-1001", "offlineWoEnabled=\"0\"", "offlineWoEnabled=\"1\"",
                "<w id=\"1001\" cid=\"1\"", "<w id=\"1001\" _lock=\"18\" cid=\"1\"");
        assertEquals(18, HhUi.wo(1001).getOfflineLockOwnerId());
        Activity actions = HhUi.tapText(details.getString(R.string.wo_actions_void));
        // Asserting that another action is listed shows the menu did open, so the missing download
        // below is not just an empty menu.
        assertTrue(HhUi.rows(actions).toString(), HhUi.rows(actions).contains(List.of(actions.getString(R.string.WoProcedure_Btn_AddProcedure))));
        assertFalse(HhUi.rows(actions).contains(List.of(actions.getString(R.string.download_work_order))));
    }
}
