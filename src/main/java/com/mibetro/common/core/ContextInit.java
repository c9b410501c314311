/*
 * Exposes lazy setup of the application context, together with the activity lifecycle helper and
 * the login state.
 */
package com.mibetro.common.core;

import com.mibetro.common.ui.lifecycle.LifeCycleActivitiesHelper;

/**
 * Application context that is set up lazily, on the first dispatch, rather than in onCreate.
 */
public interface ContextInit {

    /**
     * Sets up the context and restores the saved session; it may block, so it runs off the UI
     * thread. Later calls return at once.
     */
    void initContext();

    LifeCycleActivitiesHelper getLifeCycleActivitiesHelper();

    /**
     * Reports whether a user session is currently active.
     */
    boolean isLoggedIn();
}
