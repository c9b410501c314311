/*
 * Builds the show-scheduled-notification use case from the same two dependency types as the
 * cancel-all use case, the scheduled-notification repository and NotificationService, via
 * NotificationModule.INSTANCE.
 */
package mibetro.enterprise.shared.notification.di;

import mibetro.enterprise.shared.notification.domain.NotificationService;
import mibetro.enterprise.shared.notification.domain.ScheduledNotificationRepository;
import mibetro.enterprise.shared.notification.domain.ShowScheduledNotificationUseCase;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides use case for showing scheduled notifications.
 */
public final class NotificationModule_ProvideShowScheduledFactory {
    public static ShowScheduledNotificationUseCase provideShowScheduled(ScheduledNotificationRepository scheduledNotificationRepository,
            NotificationService notificationService) {
        // A null from the module throws NullPointerException; the inputs are forwarded unchecked.
        return Preconditions.checkNotNullFromProvides(NotificationModule.INSTANCE.provideShowScheduled(scheduledNotificationRepository, notificationService));
    }
}
