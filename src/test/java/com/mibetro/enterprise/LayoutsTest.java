/*
 * Checks that every layout file and every manifest activity can be built under Robolectric,
 * collecting the problems instead of stopping at the first. addIfMissing searches each failure's
 * cause chain and records it only for a missing resource, a missing class or a message mentioning
 * a theme; other exceptions are ignored. Each test asserts that the list is empty and passes the
 * joined list as the message, so all problems show at once.
 */
package com.mibetro.enterprise;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import androidx.appcompat.app.AppCompatActivity;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Every layout of the app (src/main/res/layout) inflates with the app's theme, and every activity of the manifest
 * opens for a logged-in user: no view class, resource or theme attribute it names is missing.
 * (A custom view or a screen may still refuse to be built without what its caller hands it: only missing resources
 * and classes count here.)
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutFindsItsClassesAndResources() throws Exception {
        // The activity is only constructed, not created, and serves as the themed context for
        // inflation.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).get();
        activity.setTheme(R.style.ApplicationTheme);
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> missing = new ArrayList<>();
        // The path is relative to the working directory, so the test must run from the module
        // root; each layout id is found by reflecting on R.layout with the file name minus .xml.
        for (String file : new File("src/main/res/layout").list()) {
            String name = file.replace(".xml", "");
            try {
                // Inflating into a fresh parent without attaching lets the layout params resolve
                // against a FrameLayout.
                inflater.inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(activity), false);
            } catch (Throwable e) {
                addIfMissing(missing, name, e);
            }
        }
        assertEquals(String.join("\n", missing), 0, missing.size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void everyActivityFindsItsResources() throws Exception {
        // Runs once before the loop; every activity is then opened with an empty Intent.
        AppDriver.startLoggedIn();
        List<String> missing = new ArrayList<>();
        ActivityInfo[] activities = AppDriver.app().getPackageManager()
                .getPackageInfo(AppDriver.app().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : activities) {
            try {
                // Each activity goes through its whole lifecycle to destroy, so resources reached
                // during pause, stop and teardown are checked too.
                Robolectric.buildActivity((Class<Activity>) Class.forName(info.name), new Intent()).setup().pause().stop().destroy();
            } catch (Throwable e) {
                addIfMissing(missing, info.name, e);
            }
        }
        assertEquals(String.join("\n", missing), 0, missing.size());
    }

    private static void addIfMissing(List<String> missing, String name, Throwable e) {
        // Walks the whole cause chain because inflation wraps the underlying error, so an
        // InflateException caused by a ClassNotFoundException is recorded as that cause;
        // String.valueOf turns a null message into "null" instead of throwing.
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof Resources.NotFoundException || t instanceof ClassNotFoundException
                    || String.valueOf(t.getMessage()).contains("theme")) {
                missing.add(name + ": " + t);
                return;
            }
        }
    }
}
