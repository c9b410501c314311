/*
 * Drives the app from launch through login under Robolectric, printing each screen it reaches and
 * drawing it to an image file. The first screen is whatever the launcher opens. The logged-in
 * screen comes from AppDriver.logIn acting on that same activity, so login has to start from the
 * activity launchApp returns.
 */
package com.mibetro.enterprise;

import static com.mibetro.enterprise.AppDriver.screenshot;
import static com.mibetro.enterprise.AppDriver.texts;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start under Robolectric, its host (README: mvn -B verify -Pstart): the stand-in server comes up,
 * the manifest's Application is created, the launcher activity runs and the app is followed to the screen it opens;
 * then the seeded user logs in and the app is followed home. Each screen's title and texts are printed and drawn
 * to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity login = AppDriver.launchApp();
        // The numeric prefix keeps the drawings in step order, and the class name tells which
        // screen each one shows.
        show(login, "1-" + login.getClass().getSimpleName());
        Activity home = AppDriver.logIn(login, "ACME", "jo", "Acme-Tech-1");
        show(home, "2-" + home.getClass().getSimpleName());
    }

    private static void show(Activity activity, String name) throws Exception {
        // AppDriver.settle runs before the title, texts and drawing are read, so all three are
        // taken after it returns.
        AppDriver.settle();
        System.out.println("== " + activity.getClass().getName() + ": " + activity.getTitle());
        for (String text : texts(activity)) System.out.println("   " + text);
        System.out.println("   (drawn to " + screenshot(activity, name) + ")");
    }
}
