/*
 * Caches the app's Firebase installation id and messaging token and sends the token to the server.
 * On the main thread the constructor starts both requests and stores each result from its
 * completion listener, so the fields stay null until those calls finish. On any other thread it
 * fetches both values by blocking with Tasks.await. sendUpdatePushTokenMessage reads the cached
 * token through the context's manager, retries a blocking fetch once if the token is empty, and
 * sends it only when one is present.
 */
package com.mibetro.corrigonet.push;

import com.mibetro.common.Tools;
import com.mibetro.common.jcservice.OfflineException;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.jcservice.LoginFailureException;
import com.mibetro.corrigonet.queue.ServerFailureException;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;

import mibetro.enterprise.library.logger.platform.LogArgumentKt;
import mibetro.enterprise.library.logger.platform.LogType;

import timber.log.Timber;

public class FcmInstanceIdManager {
    private static final String TAG = "FcmInstanceIdManager";

    private String _id;
    private String _token;

    public FcmInstanceIdManager() {
        // Tasks.await must not be called on the main thread, so the main thread uses completion
        // listeners instead of blocking.
        if (Tools.isMainThread()) {
            Timber.i("Getting app instance id asynchronously");
            // The id and token requests are independent, so one can succeed while the other fails
            // and is left null.
            FirebaseInstallations.getInstance().getId().addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    _id = task.getResult();
                    Timber.i("ID: %s", LogArgumentKt.toLogArgument(_id, LogType.USER_IDENTIFIER));
                } else {
                    _id = null;
                }
            });

            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    _token = task.getResult();
                    // The token is logged with the PASSWORD log type.
                    Timber.i("Token: %s", LogArgumentKt.toLogArgument(_token, LogType.PASSWORD));
                } else {
                    _token = null;
                }
            });
        } else {
            // fallback: runs synchronously on a non-UI thread
            requestSyncIdAndToken();
        }
    }

    public static void sendUpdatePushTokenMessage(MibetroContext context)
            throws ServerFailureException, OfflineException, LoginFailureException {
        final FcmInstanceIdManager manager = context.getInstanceIdManager();
        String token = manager.getToken();
        // An empty token covers both a failed fetch and an async fetch that has not completed yet.
        if (StringTools.isEmpty(token)) {
            // repeat the requesting and check one more time
            manager.requestSyncIdAndToken();
            token = manager.getToken();
        }
        if (StringTools.isEmpty(token)) {
            // Reached when the token is still null or empty after the retry, so nothing is sent.
            Timber.i("Skipped sending push token: %s", token);
            return;
        }
        context.getClient().sendPushToken(token);
    }

    private void requestSyncIdAndToken() {
        try {
            Timber.i("Getting app instance id synchronously");
            _id = Tasks.await(FirebaseInstallations.getInstance().getId());
            _token = Tasks.await(FirebaseMessaging.getInstance().getToken());
        } catch (Exception e) {
            _id = null;
            _token = null;
            Timber.e(e, "Failed to get app instance id");
        }
    }

    public String getId() {
        return _id;
    }

    private String getToken() {
        return _token;
    }

    /**
     * Replaces the cached token; a non-empty value here is sent as-is by the next
     * sendUpdatePushTokenMessage, without a new request.
     */
    public void setToken(String token) {
        _token = token;
    }
}
