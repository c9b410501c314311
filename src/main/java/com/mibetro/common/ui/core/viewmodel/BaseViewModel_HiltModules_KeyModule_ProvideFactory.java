package com.mibetro.common.ui.core.viewmodel;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BaseViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  /**
   * Throws NullPointerException if the key comes back null; get() just delegates here.
   */
  public static String provide() {
    return Preconditions.checkNotNullFromProvides(BaseViewModel_HiltModules.KeyModule.provide());
  }
}
