/*
 * Produces a WoNotificationStringResourceProvider from an Android Context through
 * LegacyModule.INSTANCE. get() pulls the Context from contextProvider and routes it through the
 * static method, which also guards against a null result.
 */
package com.mibetro.di;

import android.content.Context;

import mibetro.enterprise.shared.wo.offline.platform.legacy.WoNotificationStringResourceProvider;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LegacyModule_ProvideWoNotificationStringResourceProviderFactory implements Provider<WoNotificationStringResourceProvider> {
  /**
   * Holds the Context source; it is read only when get() runs, not at construction.
   */
  private final Provider<Context> contextProvider;

  public LegacyModule_ProvideWoNotificationStringResourceProviderFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public WoNotificationStringResourceProvider get() {
    return provideWoNotificationStringResourceProvider(contextProvider.get());
  }

  public static LegacyModule_ProvideWoNotificationStringResourceProviderFactory create(
      Provider<Context> contextProvider) {
    return new LegacyModule_ProvideWoNotificationStringResourceProviderFactory(contextProvider);
  }

  public static WoNotificationStringResourceProvider provideWoNotificationStringResourceProvider(
      Context context) {
    // Any null returned by the module fails here with a NullPointerException instead of being
    // injected.
    return Preconditions.checkNotNullFromProvides(LegacyModule.INSTANCE.provideWoNotificationStringResourceProvider(context));
  }
}
