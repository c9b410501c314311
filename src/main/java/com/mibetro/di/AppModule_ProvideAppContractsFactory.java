/*
 * Dagger provider for NavigationContracts with no dependencies: get() calls
 * AppModule.provideAppContracts, and a null result throws through checkNotNullFromProvides.
 */
package com.mibetro.di;

import mibetro.enterprise.library.navigation.routing.NavigationContracts;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideAppContractsFactory implements Provider<NavigationContracts> {
  @Override
  public NavigationContracts get() {
    return provideAppContracts();
  }

  /**
   * Always returns the same shared factory from the holder, built on first use.
   */
  public static AppModule_ProvideAppContractsFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static NavigationContracts provideAppContracts() {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideAppContracts());
  }

  public static final class InstanceHolder {
    private static final AppModule_ProvideAppContractsFactory INSTANCE = new AppModule_ProvideAppContractsFactory();

    private InstanceHolder() {
    }
  }
}
