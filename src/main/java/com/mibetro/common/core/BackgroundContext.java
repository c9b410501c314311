package com.mibetro.common.core;

public interface BackgroundContext extends BaseContext {
    /**
     * Permission name and action names for the broadcasts that announce whether the UI is active
     * or inactive.
     */
    String BROADCAST_PERMISSION_UI_STATE = "com.mibetro.enterprise.permission.UI_STATE";
    String BROADCAST_UI_ACTIVE = "com.mibetro.common.ui.active.broadcast";
    String BROADCAST_UI_INACTIVE = "com.mibetro.common.ui.inactive.broadcast";

    /**
     * Whether the UI application is active or not.
     *
     * @return is UI application is active or not
     */
    boolean isUIStateActive();

    /** Called when an Activity is resumed. */
    void onActivityResumed();

    /** Called when an Activity is paused. */
    void onActivityPaused();
}
