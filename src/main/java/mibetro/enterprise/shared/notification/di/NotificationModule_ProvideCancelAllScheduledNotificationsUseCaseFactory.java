/*
 * Builds the cancel-all use case by passing the scheduled-notification repository and the
 * notification service, in that order, to the NotificationModule singleton.
 */
package mibetro.enterprise.shared.notification.di;

import mibetro.enterprise.shared.notification.domain.CancelAllNotificationsUseCase;
import mibetro.enterprise.shared.notification.domain.NotificationService;
import mibetro.enterprise.shared.notification.domain.ScheduledNotificationRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides use case for cancelling all scheduled notifications.
 * Takes in a repository and a service.
 */
public final class NotificationModule_ProvideCancelAllScheduledNotificationsUseCaseFactory {
    public static CancelAllNotificationsUseCase provideCancelAllScheduledNotificationsUseCase(ScheduledNotificationRepository scheduledNotificationRepository,
            NotificationService service) {
        // Arguments pass through unchecked; a null result throws NullPointerException, and nothing
        // is cached here, so each call reaches the module again.
        return Preconditions.checkNotNullFromProvides(NotificationModule.INSTANCE.provideCancelAllScheduledNotificationsUseCase(scheduledNotificationRepository, service));
    }
}
