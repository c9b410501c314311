// Stand-in for the LaunchDarkly Android SDK's LDClient (feature-flag service, not served; LDContext and LDValue
// come from the served launchdarkly-java-sdk-common). No service is reached, so no flag is ever received or
// changed: every variation answers the caller's default and allFlags is empty.
package com.launchdarkly.sdk.android;

import android.app.Application;

import com.launchdarkly.sdk.LDContext;
import com.launchdarkly.sdk.LDValue;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public class LDClient {
    private LDClient() {
    }

    public static LDClient init(Application application, LDConfig config, LDContext context, int startWaitSeconds) {
        return new LDClient();
    }

    public Future<Void> identify(LDContext context) {
        return CompletableFuture.completedFuture(null);
    }

    public boolean boolVariation(String flagKey, boolean defaultValue) {
        return defaultValue;
    }

    public Map<String, LDValue> allFlags() {
        return Collections.emptyMap();
    }

    public void registerAllFlagsListener(LDAllFlagsListener listener) {
    }
}
