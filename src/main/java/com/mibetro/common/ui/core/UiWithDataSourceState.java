package com.mibetro.common.ui.core;

/**
 * isNeedsLoading treats only BACKWARD specially. FORWARD and RESTORE load only when the source is
 * not loaded.
 */
public enum UiWithDataSourceState {
    /**
     * Activity just started, loading for first time
     */
    FORWARD,

    /**
     * Activity restoring from saved state
     */
    RESTORE,

    /**
     * Back from another activity
     */
    BACKWARD
}
