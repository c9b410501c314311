/*
 * Exposes the theme ViewModel's key string as a Provider, and get() and the static provide()
 * return the same value. A null from the module method raises NullPointerException.
 */
package mibetro.design.presentation;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MibetroThemeVM_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(MibetroThemeVM_HiltModules.KeyModule.provide());
  }
}
