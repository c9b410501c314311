/*
 * Wires the scheduled-notification repository from the worker repository, the current date-time
 * service and the scheduled-notification database provider, delegating construction to
 * NotificationModule.INSTANCE.
 */
package mibetro.enterprise.shared.notification.di;

import mibetro.enterprise.database.dashboard.data.ScheduledNotificationDbProvider;
import mibetro.enterprise.library.time.domain.CurrentDateTimeService;
import mibetro.enterprise.shared.notification.domain.ScheduledNotificationRepository;
import mibetro.enterprise.shared.notification.domain.WorkerRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides a repository of scheduled notifications.
 * Takes in the worker repo, a time service and the scheduled notification db provider.
 */
public final class NotificationModule_ProvideScheduledNotificationRepositoryFactory {
    /**
     * A WorkerRepository of the required type can come from provideWorkerRepository, which in turn
     * takes a WorkService of the type provideWorkService returns.
     */
    public static ScheduledNotificationRepository provideScheduledNotificationRepository(
            WorkerRepository workerRepository, CurrentDateTimeService currentDateTimeService,
            ScheduledNotificationDbProvider scheduledNotificationDbProvider) {
        // A null repository from the module throws NullPointerException here.
        return Preconditions.checkNotNullFromProvides(NotificationModule.INSTANCE.provideScheduledNotificationRepository(workerRepository, currentDateTimeService, scheduledNotificationDbProvider));
    }
}
