/*
 * Exposes KeyModule's class-name string as a Provider<String>; provide checks it for null before
 * returning it.
 */
package mibetro.enterprise.shared.wo.offline.presentation;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WoDetailsViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(WoDetailsViewModel_HiltModules.KeyModule.provide());
  }
}
