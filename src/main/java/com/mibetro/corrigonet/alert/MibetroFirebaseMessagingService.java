/*
 * Receives Firebase Cloud Messaging traffic: new tokens go to the application's instance id
 * manager, and data messages become system notifications. A message is dropped if no user is
 * logged in, or if its "dbid" and "uid" are both positive and either one differs from the
 * session's. It is also dropped if its reason is not known and supported for the session.
 * Otherwise the alert poll service is woken, the payload is built into a typed alert, and the
 * alert manager shows it with the "badge" unread count. Any exception is logged and swallowed.
 */
package com.mibetro.corrigonet.alert;

import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.alert.data.ServerAlertData;
import com.mibetro.corrigonet.jcservice.Session;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import timber.log.Timber;

public class MibetroFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MibetroFirebaseMessagingService.class.getSimpleName();

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        // The application must be a MibetroContext, or this cast fails.
        Timber.i("Got new push token");
        ((MibetroContext) getApplication()).getInstanceIdManager().setToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        MibetroContext mibetroContext = (MibetroContext) getApplication();

        Map<String, String> data = remoteMessage.getData();
        Timber.i("Got push message, type = " + remoteMessage.getMessageType() + ", data = " + data);

        try {
            //---
            // CHECK USER LOGIN
            //---

            if (!mibetroContext.isLoggedIn()) {
                Timber.w("Can't show push alert because user is not logged in.");
                return;
            }

            Session session = mibetroContext.getSession();

            FcmDataReader dataReader = new FcmDataReader(data);
            ServerAlertData alerts = new ServerAlertData(dataReader, session);

            // A missing or empty id defaults to 0, which turns off the account check below; the
            // check runs only when both ids are positive.
            final int dbId = dataReader.getIntValue("dbid", 0);
            final int userId = dataReader.getIntValue("uid", 0);

            if (dbId > 0 && userId > 0) {
                if (session.getUserId() != userId || session.getDatabaseId() != dbId) {
                    Timber.w("Skip showing push alert for different company " + dbId + " user " + userId +
                            " current company " + session.getDatabaseId() + " user " + session.getUserId());
                    return;
                }
            }

            //---
            // SHOW ALERT
            //---

            ServerAlertReason reason = ServerAlertReason.fromId(alerts.getAlertReasonId());
            // isKnownAndSupported returns a boxed Boolean, unboxed here.
            if (!reason.isKnownAndSupported(session).booleanValue()) {
                Timber.d("Push alert " + alerts.getAlertReasonId() + " has been ignored");
                return;
            }

            mibetroContext.getAlertPollService().wakeUp();

            final BaseServerAlert serverAlert = BaseServerAlert.createServerAlert(session, alerts);

            // "badge" has no default, so a message without it throws, lands in the catch, and
            // shows no notification.
            final int totalUnreadAlerts = dataReader.getIntValue("badge");
            mibetroContext.getAlertManager().showSystemNotificationForPush(totalUnreadAlerts, serverAlert);

        } catch (Exception e) {
            // Catching Exception keeps a malformed push from ending the service callback with an
            // error; the raw data map is logged for diagnosis.
            Timber.e(e, "Failed to parse push notification %s", String.valueOf(data));
        }
    }

}
