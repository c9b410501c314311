/*
 * Provides a LocalWoOfflineLockRepository from the WorkOrderDbProvider and the
 * RescheduleWoLockNotificationUseCase. The class and method names say Update while the returned
 * type is the local lock repository. The WoOfflineLockRepository factory takes this type and
 * builds the remote lock repository on top of it. get() resolves both providers on each call,
 * database first, and delegates through the static method to OfflineModule.INSTANCE.
 */
package mibetro.enterprise.shared.wo.offline.di;

import mibetro.enterprise.database.workorder.data.WorkOrderDbProvider;
import mibetro.enterprise.shared.wo.offline.domain.LocalWoOfflineLockRepository;
import mibetro.enterprise.shared.wo.offline.domain.RescheduleWoLockNotificationUseCase;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OfflineModule_ProvideUpdateWoOfflineLockRepositoryFactory implements Provider {
  private final Provider<WorkOrderDbProvider> workOrderDbProvider;

  private final Provider<RescheduleWoLockNotificationUseCase> rescheduleWoLockNotificationUseCaseProvider;

  public OfflineModule_ProvideUpdateWoOfflineLockRepositoryFactory(
      Provider<WorkOrderDbProvider> workOrderDbProvider,
      Provider<RescheduleWoLockNotificationUseCase> rescheduleWoLockNotificationUseCaseProvider) {
    this.workOrderDbProvider = workOrderDbProvider;
    this.rescheduleWoLockNotificationUseCaseProvider = rescheduleWoLockNotificationUseCaseProvider;
  }

  @Override
  public LocalWoOfflineLockRepository get() {
    return provideUpdateWoOfflineLockRepository(workOrderDbProvider.get(), rescheduleWoLockNotificationUseCaseProvider.get());
  }

  public static LocalWoOfflineLockRepository provideUpdateWoOfflineLockRepository(
      WorkOrderDbProvider workOrderDbProvider,
      RescheduleWoLockNotificationUseCase rescheduleWoLockNotificationUseCase) {
    // A null module result throws NullPointerException, so no null local repository is handed on
    // from this method.
    return Preconditions.checkNotNullFromProvides(OfflineModule.INSTANCE.provideUpdateWoOfflineLockRepository(workOrderDbProvider, rescheduleWoLockNotificationUseCase));
  }
}
