package com.mibetro.common.ui.core;

/**
 * Passed to loadDataAndUpdateUI(LoadMode) to choose how the data is loaded.
 */
public enum LoadMode {

    // Load data regularly
    REGULAR,

    // Fully reload
    FORCED,

    // Load in background
    BACKGROUND;
}
