package com.mibetro.common.services;

import android.content.Context;

import timber.log.Timber;

/**
 * Background service whose work is run by the system scheduler. wakeUp runs the work at once
 * through the service's intent service, when it has one.
 */
public abstract class BaseScheduledBackgroundService extends BaseBackgroundService {
    /**
     * The context is kept by the subclass that schedules the work.
     */
    public BaseScheduledBackgroundService(Context context) {
    }

    /**
     * Does nothing when the service is not alive or has no intent service.
     */
    public final void wakeUp() {
        final Class<?> intentServiceClazz = getIntentServiceClazz();
        if (!isAlive() || intentServiceClazz == null) {
            Timber.d("Skip wakeUp of %s", getClass().getSimpleName());
            return;
        }
        wakeUpImpl(intentServiceClazz);
    }

    public abstract void wakeUpImpl(Class<?> intentServiceClazz);

    /**
     * The JobIntentService that runs the work on wakeUp, or null.
     */
    public abstract Class<?> getIntentServiceClazz();
}
