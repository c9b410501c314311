/*
 * Assembles the NotificationService from a Context, the NotificationConverter collection, the id
 * repository and the build config, all forwarded unchanged to the NotificationModule singleton.
 */
package mibetro.enterprise.shared.notification.di;

import android.content.Context;

import mibetro.enterprise.library.config.platform.AppBuildConfig;
import mibetro.enterprise.shared.notification.core.NotificationConverters;
import mibetro.enterprise.shared.notification.domain.NotificationIdRepository;
import mibetro.enterprise.shared.notification.domain.NotificationService;
import mibetro.enterprise.shared.notification.platform.NotificationConverter;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Service for notification handling.
 */
public final class NotificationModule_ProvideNotificationServiceFactory {
    /**
     * The converters parameter is typed exactly as NotificationConverters of
     * NotificationConverter, with no wildcard, so a converters object with another element type is
     * not accepted here.
     */
    public static NotificationService provideNotificationService(Context context,
            NotificationConverters<NotificationConverter> notificationConverters,
            NotificationIdRepository notificationIdRepository, AppBuildConfig appBuildConfig) {
        // A null result throws NullPointerException; nothing is stored between calls.
        return Preconditions.checkNotNullFromProvides(NotificationModule.INSTANCE.provideNotificationService(context, notificationConverters, notificationIdRepository, appBuildConfig));
    }
}
