/*
 * Dagger provider for a coroutine scope with no dependencies: get() calls
 * AppModule.provideProcessLifecycleScope, and a null result throws through
 * checkNotNullFromProvides.
 */
package com.mibetro.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvideProcessLifecycleScopeFactory implements Provider<CoroutineScope> {
  @Override
  public CoroutineScope get() {
    return provideProcessLifecycleScope();
  }

  /**
   * Returns the one shared factory, created lazily when the holder class is first initialised.
   */
  public static AppModule_ProvideProcessLifecycleScopeFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineScope provideProcessLifecycleScope() {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideProcessLifecycleScope());
  }

  public static final class InstanceHolder {
    private static final AppModule_ProvideProcessLifecycleScopeFactory INSTANCE = new AppModule_ProvideProcessLifecycleScopeFactory();

    private InstanceHolder() {
    }
  }
}
