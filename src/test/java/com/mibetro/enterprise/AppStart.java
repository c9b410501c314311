package com.mibetro.enterprise;

import static com.mibetro.enterprise.AppDriver.followNext;
import static com.mibetro.enterprise.AppDriver.launch;
import static com.mibetro.enterprise.AppDriver.screenshot;
import static com.mibetro.enterprise.AppDriver.texts;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mibetro.common.ui.activities.RootDispatchActivity;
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
        AppDriver.startHost();
        Activity root = launch(RootDispatchActivity.class, new Intent(Intent.ACTION_MAIN));
        show(root, "0-launcher");
        Activity login = followNext();
        show(login, "1-" + login.getClass().getSimpleName());

        type(login, R.id.login_normal_company_field_layout, "ACME");
        type(login, R.id.login_normal_username_field_layout, "jo");
        type(login, R.id.login_normal_password_field_layout, "Acme-Tech-1");
        AppDriver.tap(login.findViewById(R.id.login_normal_mode_legal_docs_accepted_checkbox));
        login.findViewById(R.id.login_normal_login_button).performClick();
        Activity home = followNext();
        show(home, "2-" + home.getClass().getSimpleName());
    }

    private static void type(Activity activity, int layoutId, String text) {
        EditText field = ((TextInputLayout) activity.findViewById(layoutId)).getEditText();
        field.setText(text);
    }

    private static void show(Activity activity, String name) throws Exception {
        AppDriver.settle();
        System.out.println("== " + activity.getClass().getName() + ": " + activity.getTitle());
        for (String text : texts(activity)) System.out.println("   " + text);
        System.out.println("   (drawn to " + screenshot(activity, name) + ")");
    }
}
