package com.mibetro.common.ui.delegatedactions;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.ui.core.MibetroUiContext;

/**
 * Navigation sequence that may involve multiple ui contexts in the views stack.
 */
public interface CompoundNavigation extends MibetroParcelable {
    /**
     * Perform "forward" navigation step.
     *
     * @return one of possible states see {@link NavigationKind}
     */
    NavigationKind doForwardNavigation(MibetroUiContext uiContext);

    /**
     * Tells whether the given ui context is the target of this navigation.
     */
    boolean isTargetUiContext(MibetroUiContext uiContext);

    /**
     * Two outcomes only: a forward step was taken, or no navigation happened.
     */
    public enum NavigationKind {
        /**
         * No navigation was performed.
         */
        NoNavigation,

        /**
         * A forward navigation step was performed.
         */
        ForwardNavigationDone,
    }
}
