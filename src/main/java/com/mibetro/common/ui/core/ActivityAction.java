package com.mibetro.common.ui.core;

/**
 * Action performed on an activity.
 */
public interface ActivityAction<ActivityT extends MibetroUiContext> {
    /**
     * Receives the activity the action runs on, typed to the concrete UI context.
     */
    void onAction(ActivityT activity);
}
