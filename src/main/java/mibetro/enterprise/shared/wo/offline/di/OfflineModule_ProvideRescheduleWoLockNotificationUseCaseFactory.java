/*
 * Assembles a RescheduleWoLockNotificationUseCase from four inputs: the Wo repository, the offline
 * lock status repository, the scheduled notification repository from the notification package, and
 * a CurrentDateTimeService from the time library. The constructor only stores providers. On each
 * call, get() resolves all four in parameter order and passes them to the static method, which
 * delegates to OfflineModule.INSTANCE and rejects null. Two other factories here take this use
 * case type: the notification repository wrapper and the local lock repository.
 */
package mibetro.enterprise.shared.wo.offline.di;

import mibetro.enterprise.library.time.domain.CurrentDateTimeService;
import mibetro.enterprise.shared.notification.domain.ScheduledNotificationRepository;
import mibetro.enterprise.shared.wo.offline.domain.RescheduleWoLockNotificationUseCase;
import mibetro.enterprise.shared.wo.offline.domain.WoOfflineLockStatusRepository;
import mibetro.enterprise.shared.wo.offline.domain.WoRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OfflineModule_ProvideRescheduleWoLockNotificationUseCaseFactory implements Provider {
  private final Provider<WoRepository> woRepositoryProvider;

  private final Provider<WoOfflineLockStatusRepository> woOfflineLockStatusRepositoryProvider;

  private final Provider<ScheduledNotificationRepository> scheduledNotificationRepositoryProvider;

  /**
   * The time source is held as a provider. This factory never reads the clock itself; it only
   * passes the service on to the module.
   */
  private final Provider<CurrentDateTimeService> currentDateTimeServiceProvider;

  public OfflineModule_ProvideRescheduleWoLockNotificationUseCaseFactory(
      Provider<WoRepository> woRepositoryProvider,
      Provider<WoOfflineLockStatusRepository> woOfflineLockStatusRepositoryProvider,
      Provider<ScheduledNotificationRepository> scheduledNotificationRepositoryProvider,
      Provider<CurrentDateTimeService> currentDateTimeServiceProvider) {
    this.woRepositoryProvider = woRepositoryProvider;
    this.woOfflineLockStatusRepositoryProvider = woOfflineLockStatusRepositoryProvider;
    this.scheduledNotificationRepositoryProvider = scheduledNotificationRepositoryProvider;
    this.currentDateTimeServiceProvider = currentDateTimeServiceProvider;
  }

  @Override
  public RescheduleWoLockNotificationUseCase get() {
    return provideRescheduleWoLockNotificationUseCase(woRepositoryProvider.get(), woOfflineLockStatusRepositoryProvider.get(), scheduledNotificationRepositoryProvider.get(), currentDateTimeServiceProvider.get());
  }

  public static RescheduleWoLockNotificationUseCase provideRescheduleWoLockNotificationUseCase(
      WoRepository woRepository, WoOfflineLockStatusRepository woOfflineLockStatusRepository,
      ScheduledNotificationRepository scheduledNotificationRepository,
      CurrentDateTimeService currentDateTimeService) {
    // Null results fail fast with NullPointerException before any caller sees the use case.
    return Preconditions.checkNotNullFromProvides(OfflineModule.INSTANCE.provideRescheduleWoLockNotificationUseCase(woRepository, woOfflineLockStatusRepository, scheduledNotificationRepository, currentDateTimeService));
  }
}
