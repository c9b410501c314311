/*
 * Wraps a WorkService into a WorkerRepository, the type provideScheduledNotificationRepository
 * takes, by delegating to the NotificationModule singleton.
 */
package mibetro.enterprise.shared.notification.di;

import mibetro.enterprise.shared.notification.data.WorkService;
import mibetro.enterprise.shared.notification.domain.WorkerRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Repo for workers.
 */
public final class NotificationModule_ProvideWorkerRepositoryFactory {
    public static WorkerRepository provideWorkerRepository(WorkService workService) {
        // A null repository throws NullPointerException instead of being returned.
        return Preconditions.checkNotNullFromProvides(NotificationModule.INSTANCE.provideWorkerRepository(workService));
    }
}
