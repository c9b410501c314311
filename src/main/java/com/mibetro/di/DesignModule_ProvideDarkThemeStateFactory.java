/*
 * Exposes a StateFlow<Boolean> from DesignModule.INSTANCE, built from an ObserveFeatureFlagService
 * fetched out of the wrapped provider.
 */
package com.mibetro.di;

import mibetro.enterprise.library.featureflags.domain.ObserveFeatureFlagService;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.flow.StateFlow;

public final class DesignModule_ProvideDarkThemeStateFactory implements Provider<StateFlow<Boolean>> {
  private final Provider<ObserveFeatureFlagService> observeFeatureFlagServiceProvider;

  public DesignModule_ProvideDarkThemeStateFactory(
      Provider<ObserveFeatureFlagService> observeFeatureFlagServiceProvider) {
    this.observeFeatureFlagServiceProvider = observeFeatureFlagServiceProvider;
  }

  @Override
  public StateFlow<Boolean> get() {
    // Each call fetches the service and asks the module again; this factory keeps no reference to
    // a flow it returned earlier.
    return provideDarkThemeState(observeFeatureFlagServiceProvider.get());
  }

  public static DesignModule_ProvideDarkThemeStateFactory create(
      Provider<ObserveFeatureFlagService> observeFeatureFlagServiceProvider) {
    return new DesignModule_ProvideDarkThemeStateFactory(observeFeatureFlagServiceProvider);
  }

  /**
   * A null flow from the module throws NullPointerException here, so consumers can collect the
   * result without a null check.
   */
  public static StateFlow<Boolean> provideDarkThemeState(
      ObserveFeatureFlagService observeFeatureFlagService) {
    return Preconditions.checkNotNullFromProvides(DesignModule.INSTANCE.provideDarkThemeState(observeFeatureFlagService));
  }
}
