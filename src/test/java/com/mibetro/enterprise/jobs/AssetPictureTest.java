package com.mibetro.enterprise.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import androidx.recyclerview.widget.RecyclerView;
import com.mibetro.corrigonet.ui.asset.AssetDetailsWithChartsActivity;
import com.mibetro.enterprise.AppDriver;
import com.mibetro.enterprise.R;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** Area J: pictures of an asset. */
@RunWith(RobolectricTestRunner.class)
public class AssetPictureTest {
    /** A 1x1 JPEG, as a gallery holds it. */
    static final String JPEG = "/9j/4AAQSkZJRgABAQEASABIAAD/2wBDAP//////////////////////////////////////////////////////////////////"
            + "////////////////////wgALCAABAAEBAREA/8QAFBABAAAAAAAAAAAAAAAAAAAAAP/aAAgBAQABPxA=";

    static int attachments(Activity details) {
        RecyclerView grid = details.findViewById(R.id.asset_details_attachments_container);
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getItemCount();
    }

    /** J9: a picture from the device's documents is attached to the asset with a caption; the details show it; it is shared and deleted. */
    @Test
    public void attachShareAndDeletePicture() throws Exception {
        // a device with a camera and its storage mounted
        shadowOf(AppDriver.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File picture = new File(AppDriver.app().getCacheDir(), "coil.jpg");
        Files.write(picture.toPath(), Base64.getDecoder().decode(JPEG));

        Activity details = AssetTest.openAsset("Globex Plaza", "Rooftop unit 1");
        assertEquals(0, attachments(details));
        CcUi.menu(CcUi.s(2131822013));
        CcUi.tap(CcUi.s(R.string.label_browse_old_docs));
        assertTrue(String.valueOf(CcUi.external), CcUi.external != null && Intent.ACTION_OPEN_DOCUMENT.equals(CcUi.external.getAction()));
        CcUi.answerExternal(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        CcUi.type(0, "Coil photo");
        CcUi.tapView(CcUi.top().findViewById(R.id.picture_note_save_btn));
        CcUi.show(CcUi.top());
        // the upload leaves through the app's queue; the user opens the asset again until it is there
        Activity again = details;
        for (int i = 0; i < 20 && attachments(again) == 0; i++) {
            Thread.sleep(500);
            if (CcUi.top() instanceof AssetDetailsWithChartsActivity) CcUi.back();
            again = CcUi.tap("Rooftop unit 1");
        }
        assertEquals(1, attachments(again));
        assertTrue(CcUi.top() instanceof AssetDetailsWithChartsActivity);

        // J9: the picture is selected (long press) and shared with another app
        RecyclerView grid = again.findViewById(R.id.asset_details_attachments_container);
        CcUi.longPress(grid.getChildAt(0));
        CcUi.actionModeItem(CcUi.s(R.string.share));
        assertTrue(String.valueOf(CcUi.external), CcUi.external != null && Intent.ACTION_CHOOSER.equals(CcUi.external.getAction()));
        CcUi.external = null; // the user leaves the chooser

        // J9: selected again, it is deleted after a confirmation
        CcUi.longPress(grid.getChildAt(0));
        CcUi.actionModeItem(CcUi.s(R.string.delete));
        CcUi.tapInDialog(CcUi.s(R.string.delete));
        assertEquals(0, attachments(again));
        CcUi.back();
        assertEquals(0, attachments(CcUi.tap("Rooftop unit 1")));
    }

    /** J9: a picture that another user attached and then removed again is gone from the details once they reload. */
    @Test
    public void pictureRemovedElsewhereIsGoneAfterReload() throws Exception {
        CcUi.home();
        PpOtherUser sam = PpOtherUser.logIn("sam", "Acme-Lead-2");
        String added = sam.send("<adu pid=\"601\" ssz=\"0\" fn=\"coil\" dt=\"Coil photo\"/>");
        CcUi.drawer(CcUi.FIND, CcUi.s(2131821570));
        CcUi.tap("Globex Plaza");
        Activity details = CcUi.tap("Rooftop unit 1");
        assertEquals(1, attachments(details));

        sam.send("<dd id=\"" + added.replaceAll("(?s).*<attachment id=\"(\\d+)\".*", "$1") + "\"/>");
        // an attribute edit reloads the details
        CcUi.tap("Filter size");
        CcUi.type(0, "20x25x1");
        assertTrue(CcUi.menu("Save") == details);
        assertEquals(0, attachments(details));
    }
}
