// Stand-in for the LaunchDarkly Android SDK's LDClient (feature-flag service, not served; LDContext and LDValue
// come from the served launchdarkly-java-sdk-common). No service is reached: the flags it serves are the ones
// given to serve() (a flag is on for a context with a part of the kind whose attribute has the value, off for
// others); a flag never served answers the caller's default. The client evaluates for the context of init or
// the last identify, and tells its listeners of the served flags when that context changes.
package com.launchdarkly.sdk.android;

import android.app.Application;

import com.launchdarkly.sdk.LDContext;
import com.launchdarkly.sdk.LDValue;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;

public class LDClient {
    /** The flags the service serves: flag key to the "kind/attribute=value" rules it is on for. */
    private static final Map<String, List<String>> FLAGS = new ConcurrentHashMap<>();
    private static volatile LDClient instance;

    private final List<LDAllFlagsListener> listeners = new CopyOnWriteArrayList<>();
    private volatile LDContext context;

    private LDClient() {
    }

    /** The service serves the flag on for contexts with a part of the kind whose attribute (key, name, ...) has the value. */
    public static void serve(String flagKey, String kind, String attribute, String value) {
        FLAGS.computeIfAbsent(flagKey, k -> new CopyOnWriteArrayList<>()).add(kind + "/" + attribute + "=" + value);
    }

    /** The service serves no flag. */
    public static void clearFlags() {
        FLAGS.clear();
    }

    public static LDClient init(Application application, LDConfig config, LDContext context, int startWaitSeconds) {
        LDClient client = new LDClient();
        client.context = context;
        // Each init makes a new client and replaces the last one, where the SDK's init hands back
        // the client it already made.
        instance = client;
        return client;
    }

    public static LDClient get() {
        // Before any init this gives null; the SDK's get() throws instead.
        return instance;
    }

    /** The context the client evaluates flags for. */
    public LDContext getContext() {
        return context;
    }

    public Future<Void> identify(LDContext context) {
        this.context = context;
        List<String> keys = new java.util.ArrayList<>(FLAGS.keySet());
        // Every served flag key is passed, changed or not, and the future is already complete,
        // where the SDK's completes once the new context's flags arrive.
        for (LDAllFlagsListener listener : listeners) listener.onChange(keys);
        return CompletableFuture.completedFuture(null);
    }

    public boolean boolVariation(String flagKey, boolean defaultValue) {
        List<String> rules = FLAGS.get(flagKey);
        if (rules == null) return defaultValue;
        LDContext current = context;
        for (int i = 0; current != null && i < current.getIndividualContextCount(); i++) {
            LDContext part = current.getIndividualContext(i);
            for (String rule : rules) {
                String kind = rule.substring(0, rule.indexOf('/'));
                String attribute = rule.substring(rule.indexOf('/') + 1, rule.indexOf('='));
                String value = rule.substring(rule.indexOf('=') + 1);
                LDValue has = part.getValue(attribute);
                if (part.getKind().toString().equals(kind) && value.equals(has.isString() ? has.stringValue() : has.toJsonString())) return true;
            }
        }
        return false;
    }

    public Map<String, LDValue> allFlags() {
        Map<String, LDValue> flags = new java.util.HashMap<>();
        for (String key : FLAGS.keySet()) flags.put(key, LDValue.of(boolVariation(key, false)));
        return flags;
    }

    public void registerAllFlagsListener(LDAllFlagsListener listener) {
        listeners.add(listener);
    }
}
