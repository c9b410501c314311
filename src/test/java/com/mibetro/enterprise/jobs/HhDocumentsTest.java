/*
 * Robolectric tests drive the app's screens through HhUi to reach WO-1001's documents list, then
 * list, open, delete and attach a document. Each test checks the outcome in what the server
 * returns when the list is opened again. documentsOfWo1001 opens the work order against a
 * "9.8.100" server. documentsOfWo1001Again reopens the list from whatever details screen is on
 * top, without reloading the work order. Both find the list's row by the fixed part of a header
 * pattern, so the count filled into it does not matter.
 */
package com.mibetro.enterprise.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import com.mibetro.corrigonet.ui.wo.details.WoDetailsActivity;
import com.mibetro.enterprise.AppDriver;
import com.mibetro.enterprise.R;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** Jobs O2, O3: a work order's documents (the list screen of servers before 9.11): opened in the browser, deleted, attached. */
@RunWith(RobolectricTestRunner.class)
public class HhDocumentsTest {

    /** WO-1001's documents, from the attachments header of its details. */
    static Activity documentsOfWo1001() throws Exception {
        Activity details = HhUi.openWoX("9.8.100", "WO-1001");
        String header = details.getString(2131821867);
        // The header is a pattern holding "{0}", and only the text before it is matched: for "X
        // {0}" the row searched is "X ". A header without "{0}" would make indexOf return -1, and
        // substring would throw StringIndexOutOfBoundsException.
        return HhUi.tapRow(header.substring(0, header.indexOf("{0}")));
    }

    /** O2: the document is listed with its type and uploader; View opens its address outside the app. */
    @Test
    public void documentIsListedAndOpened() throws Exception {
        Activity list = documentsOfWo1001();
        List<List<String>> rows = HhUi.rows(list);
        // Passing rows.toString() as the message makes a failure show the rows actually listed.
        assertEquals(rows.toString(), 1, rows.size());
        assertEquals("Site checklist", rows.get(0).get(0));
        // The second column is checked loosely: it must start with the type and contain the
        // uploader's name.
        assertTrue(rows.get(0).get(1), rows.get(0).get(1).startsWith("Document, ") && rows.get(0).get(1).contains("Sam Lead"));

        HhUi.tapRow("Site checklist");
        HhUi.dialogTap(list.getString(R.string.menu_view_attachment));
        // OUTSIDE collects the intents sent outside the app, so its last entry is the one View
        // just sent. An empty list would throw IndexOutOfBoundsException here.
        Intent view = HhUi.OUTSIDE.get(HhUi.OUTSIDE.size() - 1);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Only the end of the address is compared, so the server's host part does not affect the
        // test.
        assertTrue(view.getDataString(), view.getDataString().endsWith("2601"));
    }

    /** O2: the document is deleted after confirming; the server drops it and the list is empty. */
    @Test
    public void documentIsDeleted() throws Exception {
        Activity list = documentsOfWo1001();
        HhUi.tapRow("Site checklist");
        // Delete is tapped twice: first in the row's menu, then again in the confirmation dialog.
        HhUi.dialogTap(list.getString(R.string.menu_delete));
        HhUi.dialogTap(list.getString(R.string.menu_delete));
        // Going back leaves the details screen on top, which documentsOfWo1001Again reads its
        // header from.
        HhUi.back();
        Activity again = documentsOfWo1001Again(); // from the server
        assertEquals(List.of(List.of(again.getString(2131820903))), HhUi.rows(again)); // the empty list's note
    }

    /** O3: a file from the device is attached from the documents list with its default comment; the server lists it. */
    @Test
    public void fileIsAttached() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's storage
        Activity list = documentsOfWo1001();
        // This is set after the list is open because it goes through that activity's package
        // manager.
        shadowOf(list.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true); // the device has a camera
        HhUi.tapMenu(list.getString(2131822013));
        HhUi.tapRow(list.getString(R.string.label_browse_old_docs));
        // The file goes into the app's cache directory so that Uri.fromFile gives a file URI for
        // the picker to hand back.
        File file = new File(list.getCacheDir(), "boiler-report.txt");
        Files.write(file.toPath(), "Burner flame OK".getBytes(StandardCharsets.UTF_8));
        Activity preview = HhUi.pickFile(Uri.fromFile(file));
        assertTrue(AppDriver.texts(preview).toString(), AppDriver.texts(preview).stream().anyMatch(t -> t.startsWith("WO-1001 "))); // the default comment
        HhUi.tapText(preview.getString(R.string.Save));
        // The test waits for the message manager's queue to empty, meaning the upload has been
        // sent, before reading the server's list.
        AppDriver.waitUntil("the queue to be sent", () -> HhUi.app().getMessageManager().isEmpty());
        while (!(HhUi.top() instanceof WoDetailsActivity)) HhUi.back();
        Activity again = documentsOfWo1001Again();
        // listed by the server under the comment it was saved with, posted by the technician
        assertTrue(HhUi.rows(again).toString(), HhUi.rows(again).stream()
                .anyMatch(r -> r.get(0).startsWith("WO-1001 ") && r.get(1).endsWith("Jo Tech")));
    }

    /** The documents list opened again from the details on top. */
    static Activity documentsOfWo1001Again() throws Exception {
        // The same prefix lookup as documentsOfWo1001, but done on the current top screen, so the
        // list reflects what the server holds now.
        String header = HhUi.top().getString(2131821867);
        return HhUi.tapRow(header.substring(0, header.indexOf("{0}")));
    }
}
