/*
 * Returns a ReservedSystemNotificationIdsProvider from LegacyModule.INSTANCE with no inputs, so
 * the factory holds no fields and one instance is shared.
 */
package com.mibetro.di;

import mibetro.enterprise.shared.notification.data.legacy.ReservedSystemNotificationIdsProvider;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LegacyModule_ProvideReservedSystemNotificationIdsProviderFactory implements Provider<ReservedSystemNotificationIdsProvider> {
  @Override
  public ReservedSystemNotificationIdsProvider get() {
    return provideReservedSystemNotificationIdsProvider();
  }

  /**
   * No per-call allocation: every caller receives the single InstanceHolder instance.
   */
  public static LegacyModule_ProvideReservedSystemNotificationIdsProviderFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ReservedSystemNotificationIdsProvider provideReservedSystemNotificationIdsProvider(
      ) {
    // A null from the module throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(LegacyModule.INSTANCE.provideReservedSystemNotificationIdsProvider());
  }

  /**
   * Lazy holder: the instance is created when this class is first touched, guarded by JVM
   * class-initialization locking.
   */
  public static final class InstanceHolder {
    private static final LegacyModule_ProvideReservedSystemNotificationIdsProviderFactory INSTANCE = new LegacyModule_ProvideReservedSystemNotificationIdsProviderFactory();

    private InstanceHolder() {
    }
  }
}
