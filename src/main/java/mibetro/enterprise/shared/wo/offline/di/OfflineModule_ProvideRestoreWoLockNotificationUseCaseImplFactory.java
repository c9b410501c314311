/*
 * Provides a RestoreWoLockNotificationsUseCase from the Wo repository and the
 * RescheduleWoLockNotificationRepository. That repository's factory in this package needs a
 * RescheduleWoLockNotificationUseCase, which in turn needs four more inputs. get() resolves both
 * providers on each call and delegates through the static method to OfflineModule.INSTANCE.
 */
package mibetro.enterprise.shared.wo.offline.di;

import mibetro.enterprise.shared.wo.offline.domain.RescheduleWoLockNotificationRepository;
import mibetro.enterprise.shared.wo.offline.domain.RestoreWoLockNotificationsUseCase;
import mibetro.enterprise.shared.wo.offline.domain.WoRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OfflineModule_ProvideRestoreWoLockNotificationUseCaseImplFactory implements Provider {
  private final Provider<WoRepository> woRepositoryProvider;

  private final Provider<RescheduleWoLockNotificationRepository> rescheduleWoLockNotificationRepositoryProvider;

  public OfflineModule_ProvideRestoreWoLockNotificationUseCaseImplFactory(
      Provider<WoRepository> woRepositoryProvider,
      Provider<RescheduleWoLockNotificationRepository> rescheduleWoLockNotificationRepositoryProvider) {
    this.woRepositoryProvider = woRepositoryProvider;
    this.rescheduleWoLockNotificationRepositoryProvider = rescheduleWoLockNotificationRepositoryProvider;
  }

  @Override
  public RestoreWoLockNotificationsUseCase get() {
    // The Wo repository is resolved before the reschedule repository. Nothing is cached here, so
    // repeated calls see whatever the providers return at that moment.
    return provideRestoreWoLockNotificationUseCaseImpl(woRepositoryProvider.get(), rescheduleWoLockNotificationRepositoryProvider.get());
  }

  public static RestoreWoLockNotificationsUseCase provideRestoreWoLockNotificationUseCaseImpl(
      WoRepository woRepository,
      RescheduleWoLockNotificationRepository rescheduleWoLockNotificationRepository) {
    // The static and module method names end in Impl while the returned type is
    // RestoreWoLockNotificationsUseCase; a null result throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(OfflineModule.INSTANCE.provideRestoreWoLockNotificationUseCaseImpl(woRepository, rescheduleWoLockNotificationRepository));
  }
}
