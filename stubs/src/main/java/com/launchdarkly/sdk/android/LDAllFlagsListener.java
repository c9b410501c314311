// Stand-in for the LaunchDarkly Android SDK's LDAllFlagsListener: told the keys of the flags that changed.
package com.launchdarkly.sdk.android;

import java.util.List;

public interface LDAllFlagsListener {
    void onChange(List<String> flagKeys);
}
