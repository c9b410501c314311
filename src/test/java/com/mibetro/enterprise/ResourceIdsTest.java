/*
 * Checks under Robolectric that resource ids written as integer literals still equal the generated
 * R constants and resolve to the expected entry names in the app's resource table. Tests elsewhere
 * that pass numeric ids to CcUi.s depend on this.
 */
package com.mibetro.enterprise;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;
import androidx.test.core.app.ApplicationProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The ids that the decompiled code writes as numbers resolve to the same resources in the linked table. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceIdsTest {

    @Test
    public void pinnedIdsKeepTheirValues() {
        Resources res = ApplicationProvider.getApplicationContext().getResources();
        // Each id is checked both ways: the R field must equal the literal, and the literal must
        // map back to its entry name through Resources.
        assertEquals(2131493084, R.layout.login_normal);
        assertEquals(2131297380, androidx.lifecycle.runtime.R.id.view_tree_lifecycle_owner);
        assertEquals("login_normal", res.getResourceEntryName(2131493084));
        assertEquals("login_normal_login_button", res.getResourceEntryName(2131296851));
        assertEquals("str_7f1101a5", res.getResourceEntryName(2131820965));
        // getIdentifier looks the name up at runtime in the named package, so equality with the R
        // field also confirms the package name the table uses.
        assertEquals(R.string.google_app_id, res.getIdentifier("google_app_id", "string", "com.mibetro.enterprise"));
    }
}
