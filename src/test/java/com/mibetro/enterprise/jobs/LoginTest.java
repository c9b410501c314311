package com.mibetro.enterprise.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.login.LoginActivity;
import com.mibetro.corrigonet.ui.mywork.MyWorkActivity;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.enterprise.AppDriver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs A1 and A3: the launcher routes to login, or home after a restart; logging in runs the initial sync and opens home. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void seededUserLogsInAndTheInitialSyncFillsTheDatabase() throws Exception {
        Activity login = AppDriver.launchApp();
        assertTrue(login instanceof LoginActivity);

        Activity home = AppDriver.logIn(login, "ACME", "jo", "Acme-Tech-1");
        AppDriver.settle();

        assertTrue(home instanceof MyWorkActivity);
        MibetroContext app = (MibetroContext) AppDriver.app();
        assertTrue(app.isLoggedIn());
        assertEquals(5, app.getDBHelper().getDaoWrapper(WorkOrder.class).countOf());
    }

    @Test
    public void restartWithTheSavedSessionOpensHomeWithoutLogin() throws Exception {
        AppDriver.startLoggedIn();

        Activity home = AppDriver.restartApp();

        assertTrue(home.toString(), home instanceof MyWorkActivity);
        MibetroContext app = (MibetroContext) AppDriver.app();
        assertTrue(app.isLoggedIn());
        assertEquals("jo", app.getSession().getCredentials().getUsername());
        assertEquals(5, app.getDBHelper().getDaoWrapper(WorkOrder.class).countOf());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        Activity login = AppDriver.launchApp();
        assertTrue(login.toString(), login instanceof LoginActivity);
        AppDriver.type(login, com.mibetro.enterprise.R.id.login_normal_company_field_layout, "ACME");
        AppDriver.type(login, com.mibetro.enterprise.R.id.login_normal_username_field_layout, "jo");
        AppDriver.type(login, com.mibetro.enterprise.R.id.login_normal_password_field_layout, "wrong");
        AppDriver.tap(login.findViewById(com.mibetro.enterprise.R.id.login_normal_mode_legal_docs_accepted_checkbox));
        login.findViewById(com.mibetro.enterprise.R.id.login_normal_login_button).performClick();
        AppDriver.settle();

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!((MibetroContext) AppDriver.app()).isLoggedIn());
    }
}
