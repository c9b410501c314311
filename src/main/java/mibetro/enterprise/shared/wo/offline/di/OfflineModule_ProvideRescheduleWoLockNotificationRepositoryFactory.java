/*
 * Provides a RescheduleWoLockNotificationRepository by wrapping a
 * RescheduleWoLockNotificationUseCase, so here the repository depends on the use case rather than
 * the reverse. The restore-notifications factory takes this repository type. The use case type is
 * also a direct input of the local lock repository factory. get() resolves the use case on each
 * call and delegates through the static method to OfflineModule.INSTANCE.
 */
package mibetro.enterprise.shared.wo.offline.di;

import mibetro.enterprise.shared.wo.offline.domain.RescheduleWoLockNotificationRepository;
import mibetro.enterprise.shared.wo.offline.domain.RescheduleWoLockNotificationUseCase;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OfflineModule_ProvideRescheduleWoLockNotificationRepositoryFactory implements Provider {
  private final Provider<RescheduleWoLockNotificationUseCase> rescheduleWoLockNotificationUseCaseProvider;

  public OfflineModule_ProvideRescheduleWoLockNotificationRepositoryFactory(
      Provider<RescheduleWoLockNotificationUseCase> rescheduleWoLockNotificationUseCaseProvider) {
    this.rescheduleWoLockNotificationUseCaseProvider = rescheduleWoLockNotificationUseCaseProvider;
  }

  @Override
  public RescheduleWoLockNotificationRepository get() {
    return provideRescheduleWoLockNotificationRepository(rescheduleWoLockNotificationUseCaseProvider.get());
  }

  public static RescheduleWoLockNotificationRepository provideRescheduleWoLockNotificationRepository(
      RescheduleWoLockNotificationUseCase rescheduleWoLockNotificationUseCase) {
    return Preconditions.checkNotNullFromProvides(OfflineModule.INSTANCE.provideRescheduleWoLockNotificationRepository(rescheduleWoLockNotificationUseCase));
  }
}
