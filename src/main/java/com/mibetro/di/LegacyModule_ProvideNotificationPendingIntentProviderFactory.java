/*
 * Creates a NotificationPendingIntentProvider by passing an Android Context, fetched from the
 * wrapped provider, to LegacyModule.INSTANCE and refusing a null result.
 */
package com.mibetro.di;

import android.content.Context;

import mibetro.enterprise.shared.notification.platform.legacy.NotificationPendingIntentProvider;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LegacyModule_ProvideNotificationPendingIntentProviderFactory implements Provider<NotificationPendingIntentProvider> {
  /**
   * The only dependency; its get() runs once for each call to this factory's get().
   */
  private final Provider<Context> contextProvider;

  public LegacyModule_ProvideNotificationPendingIntentProviderFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public NotificationPendingIntentProvider get() {
    // Nothing is cached, so repeated calls return whatever the module method returns each time.
    return provideNotificationPendingIntentProvider(contextProvider.get());
  }

  public static LegacyModule_ProvideNotificationPendingIntentProviderFactory create(
      Provider<Context> contextProvider) {
    return new LegacyModule_ProvideNotificationPendingIntentProviderFactory(contextProvider);
  }

  /**
   * Usable without a Provider when a Context is already at hand.
   */
  public static NotificationPendingIntentProvider provideNotificationPendingIntentProvider(
      Context context) {
    return Preconditions.checkNotNullFromProvides(LegacyModule.INSTANCE.provideNotificationPendingIntentProvider(context));
  }
}
