/*
 * Broadcast receiver that reacts to connectivity changes by logging the active and mobile network
 * states. When a network is up or coming up and the user is logged in, it wakes the context's
 * message manager. With no active network, it logs every known network instead.
 */
package com.mibetro.common.jcservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mibetro.common.Tools;
import com.mibetro.common.core.BackgroundContext;
import com.mibetro.common.core.BaseContext;

import java.util.Locale;

import timber.log.Timber;

public class ConnectionChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "ConnectionChangeReceiver";

    /**
     * Returns one log line for a network, or a fixed message for null, which getActiveNetworkInfo
     * yields when no network is active.
     */
    public static String formatConnectionInfo(NetworkInfo networkInfo) {
        return networkInfo == null ? "NetworkInfo is null" :
                String.format(Locale.ROOT, "type = '%s (%s)', state = '%s', reason = '%s'",
                        networkInfo.getTypeName(),
                        networkInfo.getSubtypeName(),
                        networkInfo.getState().toString(),
                        networkInfo.getReason());
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final ConnectivityManager connMgr =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNet = connMgr.getActiveNetworkInfo();
        NetworkInfo mobileNet = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        Timber.d("ConnectionChange %s", intent);
        Timber.d(Tools.getExtrasInfoForLog(intent));

        Timber.d("Active Network Type : %s", formatConnectionInfo(activeNet));
        Timber.d("Mobile Network Type : %s", formatConnectionInfo(mobileNet));

        // Assumes the application object is a BackgroundContext; any other application class makes
        // this cast throw ClassCastException.
        final BaseContext ctx = (BackgroundContext) context.getApplicationContext();

        // A connecting network counts too, so the wake-up fires as soon as a network starts to
        // come up; the login and manager checks skip it otherwise.
        if (activeNet != null && activeNet.isConnectedOrConnecting()
                && ctx != null && ctx.isLoggedIn() && ctx.getMessageManager() != null) {
            Timber.d("Waking Up HttpQueue on network change");
            ctx.getMessageManager().wakeUp();
        }

        // The fallback dump runs only when there is no active network, to show what every
        // interface reports.
        if (activeNet == null) {
            final NetworkInfo[] allNetworkInfo = connMgr.getAllNetworkInfo();
            Timber.d("All network infos %s", allNetworkInfo.length);
            for (NetworkInfo info : allNetworkInfo) {
                Timber.d(formatConnectionInfo(info));
            }
        }
    }
}
