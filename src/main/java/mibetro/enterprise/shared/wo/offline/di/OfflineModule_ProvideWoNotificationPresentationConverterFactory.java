/*
 * Provides a WoNotificationConverter from the platform package, built from a notification
 * pending-intent provider, a string resource provider and a CurrentDateTimeService. The first two
 * come from legacy packages: one under general notifications, one specific to Wo. get() resolves
 * the three on every call and passes them through provideWoNotificationPresentationConverter to
 * OfflineModule.INSTANCE. The method name says PresentationConverter while the returned type is
 * WoNotificationConverter.
 */
package mibetro.enterprise.shared.wo.offline.di;

import mibetro.enterprise.library.time.domain.CurrentDateTimeService;
import mibetro.enterprise.shared.notification.platform.legacy.NotificationPendingIntentProvider;
import mibetro.enterprise.shared.wo.offline.platform.WoNotificationConverter;
import mibetro.enterprise.shared.wo.offline.platform.legacy.WoNotificationStringResourceProvider;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OfflineModule_ProvideWoNotificationPresentationConverterFactory implements Provider {
  private final Provider<NotificationPendingIntentProvider> notificationPendingIntentProvider;

  /**
   * The field is named notificationStringResourceProvider although it holds a Provider of
   * WoNotificationStringResourceProvider. The constructor and static method use the same shortened
   * name.
   */
  private final Provider<WoNotificationStringResourceProvider> notificationStringResourceProvider;

  private final Provider<CurrentDateTimeService> currentDateTimeServiceProvider;

  public OfflineModule_ProvideWoNotificationPresentationConverterFactory(
      Provider<NotificationPendingIntentProvider> notificationPendingIntentProvider,
      Provider<WoNotificationStringResourceProvider> notificationStringResourceProvider,
      Provider<CurrentDateTimeService> currentDateTimeServiceProvider) {
    this.notificationPendingIntentProvider = notificationPendingIntentProvider;
    this.notificationStringResourceProvider = notificationStringResourceProvider;
    this.currentDateTimeServiceProvider = currentDateTimeServiceProvider;
  }

  @Override
  public WoNotificationConverter get() {
    // Resolved as pending-intent provider, then string resources, then clock, matching the
    // parameter order of the module method.
    return provideWoNotificationPresentationConverter(notificationPendingIntentProvider.get(), notificationStringResourceProvider.get(), currentDateTimeServiceProvider.get());
  }

  public static WoNotificationConverter provideWoNotificationPresentationConverter(
      NotificationPendingIntentProvider notificationPendingIntentProvider,
      WoNotificationStringResourceProvider notificationStringResourceProvider,
      CurrentDateTimeService currentDateTimeService) {
    return Preconditions.checkNotNullFromProvides(OfflineModule.INSTANCE.provideWoNotificationPresentationConverter(notificationPendingIntentProvider, notificationStringResourceProvider, currentDateTimeService));
  }
}
