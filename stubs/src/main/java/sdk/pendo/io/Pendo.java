// Stand-in for the Pendo Android SDK's sdk.pendo.io.Pendo (in-app analytics, not served): nothing is sent
// anywhere, each call is only logged.
package sdk.pendo.io;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class Pendo {
    private static final String TAG = "Pendo";

    private Pendo() {
    }

    public static void setup(Context context, String appKey, Object options, Object callback) {
        Log.d(TAG, "setup");
    }

    public static void startSession(String visitorId, String accountId, Map<String, ?> visitorData,
            Map<String, ?> accountData) {
        Log.d(TAG, "startSession " + visitorId + " " + accountId);
    }

    public static void track(String event, Map<String, ?> properties) {
        Log.d(TAG, "track " + event + " " + properties);
    }

    public static void setVisitorData(Map<String, ?> data) {
        Log.d(TAG, "setVisitorData " + data);
    }
}
