package com.mibetro.common.settings;

/**
 * Names of the actions whose last run time UserSettingsManager keeps.
 */
public final class KnownTimeTrackedActions {
    public static final String UPDATE_WO_LIST = "UPDATE_WO_LIST";
    public static final String SEND_DEVICE_INFO = "SEND_DEVICE_INFO";
    public static final String RUN_MY_WORK_CLEAN_UP = "RUN_MY_WORK_CLEAN_UP";

    private KnownTimeTrackedActions() {
    }
}
