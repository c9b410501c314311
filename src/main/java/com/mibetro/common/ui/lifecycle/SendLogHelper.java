/*
 * Starts a LogTask on the given UI context. sendLog passes no navigation target, so the chooser is
 * shown directly.
 */
package com.mibetro.common.ui.lifecycle;

import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.delegatedactions.CompoundNavigationTarget;

public class SendLogHelper {

    public static void sendLogAndNavigate(MibetroUiContext uiContext, CompoundNavigationTarget navigationTarget) {
        sendLogAndNavigateImpl(uiContext, navigationTarget);
    }

    public static void sendLog(MibetroUiContext uiContext) {
        sendLogAndNavigateImpl(uiContext, null);
    }

    private static void sendLogAndNavigateImpl(MibetroUiContext uiContext, CompoundNavigationTarget navigationTarget) {
        // The LogTask constructor throws IllegalStateException here when the context does not
        // allow sending logs.
        uiContext.executeTask(new LogTask<>(uiContext.getMibetroContext(), navigationTarget));
    }
}
