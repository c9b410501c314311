/*
 * Builds NotificationConverters<NotificationConverter> from the one WoNotificationConverter it is
 * given, delegating to NotificationConvertersModule.INSTANCE. The work-order converter is the only
 * input this factory passes to the module.
 */
package com.mibetro.di;

import mibetro.enterprise.shared.notification.core.NotificationConverters;
import mibetro.enterprise.shared.notification.platform.NotificationConverter;
import mibetro.enterprise.shared.wo.offline.platform.WoNotificationConverter;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger matches bindings by the full generic type, so injection sites must ask for
 * NotificationConverters<NotificationConverter> exactly. A raw or differently parameterized
 * request will not use this factory.
 */
public final class NotificationConvertersModule_ProvideNotificationConvertersFactory implements Provider<NotificationConverters<NotificationConverter>> {
  private final Provider<WoNotificationConverter> woNotificationConverterProvider;

  public NotificationConvertersModule_ProvideNotificationConvertersFactory(
      Provider<WoNotificationConverter> woNotificationConverterProvider) {
    this.woNotificationConverterProvider = woNotificationConverterProvider;
  }

  @Override
  public NotificationConverters<NotificationConverter> get() {
    return provideNotificationConverters(woNotificationConverterProvider.get());
  }

  public static NotificationConvertersModule_ProvideNotificationConvertersFactory create(
      Provider<WoNotificationConverter> woNotificationConverterProvider) {
    return new NotificationConvertersModule_ProvideNotificationConvertersFactory(woNotificationConverterProvider);
  }

  public static NotificationConverters<NotificationConverter> provideNotificationConverters(
      WoNotificationConverter woNotificationConverter) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(NotificationConvertersModule.INSTANCE.provideNotificationConverters(woNotificationConverter));
  }
}
