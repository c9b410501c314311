/*
 * Creates the notification id repository from a Context and the reserved system ids provider by
 * delegating to NotificationModule.INSTANCE.
 */
package mibetro.enterprise.shared.notification.di;

import android.content.Context;

import mibetro.enterprise.shared.notification.data.legacy.ReservedSystemNotificationIdsProvider;
import mibetro.enterprise.shared.notification.domain.NotificationIdRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Repo that provides a source for notification ids.
 */
public final class NotificationModule_ProvideNotificationIdRepositoryFactory {
    public static NotificationIdRepository provideNotificationIdRepository(Context context,
            ReservedSystemNotificationIdsProvider reservedSystemNotificationIdsProvider) {
        // Only the returned repository is null-checked; a null from the module raises
        // NullPointerException rather than reaching callers.
        return Preconditions.checkNotNullFromProvides(NotificationModule.INSTANCE.provideNotificationIdRepository(context, reservedSystemNotificationIdsProvider));
    }
}
