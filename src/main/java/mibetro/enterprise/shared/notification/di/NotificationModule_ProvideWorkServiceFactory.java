/*
 * Creates the WorkService from a Context through NotificationModule.INSTANCE, throwing
 * NullPointerException if the module returns null.
 */
package mibetro.enterprise.shared.notification.di;

import android.content.Context;

import mibetro.enterprise.shared.notification.data.WorkService;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * A service for workers.
 */
public final class NotificationModule_ProvideWorkServiceFactory {
    /**
     * Holds no state, so every call goes to the module again.
     */
    public static WorkService provideWorkService(Context context) {
        return Preconditions.checkNotNullFromProvides(NotificationModule.INSTANCE.provideWorkService(context));
    }
}
