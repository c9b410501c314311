/*
 * Feeds push messages straight into the app's Firebase messaging service, as Firebase would
 * deliver them, and checks four things: system notifications, the screens they open, the token
 * that reaches the server, and deep links. push() builds each message from alternating keys and
 * values. Tests that expect a notification log in and then leave the app, so that the push arrives
 * in the background, the case that shows one. Deep links are started from the application context,
 * not from a screen.
 */
package com.mibetro.enterprise.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import com.google.firebase.messaging.RemoteMessage;
import com.mibetro.corrigonet.alert.MibetroFirebaseMessagingService;
import com.mibetro.corrigonet.ui.wo.details.LegacyWoDetailsActivity;
import com.mibetro.enterprise.AppDriver;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Jobs U1-U3: push messages, system notifications and deep links. */
@RunWith(RobolectricTestRunner.class)
public class PpNotificationsTest {

    /** A push as the server sends it through Firebase: every value a string. */
    static RemoteMessage push(String... keysAndValues) {
        // Arguments alternate key and value. An odd count makes the loop read past the array's end
        // on the last key and throw ArrayIndexOutOfBoundsException.
        Bundle data = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) data.putString(keysAndValues[i], keysAndValues[i + 1]);
        return new RemoteMessage(data);
    }

    /** U1 and U3: a push while the app is in the background shows a notification; tapping it opens the work order. */
    @Test
    public void pushShowsANotificationThatOpensTheWorkOrder() throws Exception {
        PpUi.logIn("jo", "Acme-Tech-1");
        PpUi.leaveApp();
        // The service is created directly and its callback is called without Firebase. settle()
        // then lets the work it starts finish before the notification manager is read.
        MibetroFirebaseMessagingService service = Robolectric.buildService(MibetroFirebaseMessagingService.class).create().get();
        service.onMessageReceived(push("alert", "WO-1001 was assigned to you", "id", "77", "type", "6", "parent_id", "1001",
                "disp_name", "WO-1001", "actor_type", "15", "assigned", "1", "wo_id", "1001", "badge", "1", "dbid", "1", "uid", "17"));
        AppDriver.settle();

        NotificationManager manager = (NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("WO-1001 was assigned to you", shadowOf(shown.get(0)).getContentText());
        // Sending the content intent does what a tap on the notification does, and advance() then
        // returns the screen it started.
        shown.get(0).contentIntent.send();
        Activity opened = PpUi.advance();
        assertTrue(opened instanceof LegacyWoDetailsActivity);
        assertTrue(AppDriver.texts(opened).contains("WO-1001"));
    }

    /** U1: a push for another user of the device, or of an unknown kind, shows nothing. */
    @Test
    public void pushForSomeoneElseIsDropped() throws Exception {
        PpUi.logIn("jo", "Acme-Tech-1");
        PpUi.leaveApp();
        MibetroFirebaseMessagingService service = Robolectric.buildService(MibetroFirebaseMessagingService.class).create().get();
        // Apart from its id, this push differs from the one that shows a notification only in its
        // uid and work order. The next push differs only in its unknown type and its text.
        service.onMessageReceived(push("alert", "WO-1003 was assigned to you", "id", "78", "type", "6", "parent_id", "1003",
                "disp_name", "WO-1003", "actor_type", "15", "assigned", "1", "wo_id", "1003", "badge", "1", "dbid", "1", "uid", "18"));
        service.onMessageReceived(push("alert", "?", "id", "79", "type", "9999", "parent_id", "1001",
                "disp_name", "WO-1001", "actor_type", "15", "assigned", "1", "wo_id", "1001", "badge", "1", "dbid", "1", "uid", "17"));
        AppDriver.settle();
        NotificationManager manager = (NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Both pushes are delivered before this check, so zero notifications means each one was
        // dropped.
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    /** U2: the token Firebase hands the app is registered with the server at the next log-in. */
    @Test
    public void newPushTokenIsRegisteredAtLogIn() throws Exception {
        Activity login = PpUi.root(AppDriver.launchApp());
        // The token arrives while the login screen is up and no user is logged in. It can
        // therefore only reach the server through the log-in that follows.
        Robolectric.buildService(MibetroFirebaseMessagingService.class).create().get().onNewToken("token-of-this-device");
        PpUi.logInOn(login, "jo", "Acme-Tech-1");
        boolean sent = false;
        // Any single request logged under the Http tag that carries the element naming the token
        // is enough to pass.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Http")) sent |= item.msg.contains("<rpna pa=\"android://token-of-this-device\"");
        assertTrue(sent);
    }

    /** U3: a link to a work order from outside the app opens it. */
    @Test
    public void linkOpensTheWorkOrder() throws Exception {
        PpUi.logIn("jo", "Acme-Tech-1");
        // The application context is not an activity, so starting a screen from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        AppDriver.app().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mibetro-ce://workorder/1002")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        Activity opened = PpUi.advance();
        assertTrue(opened.toString(), opened instanceof LegacyWoDetailsActivity);
        assertTrue(AppDriver.texts(opened).contains("WO-1002"));
    }
}
