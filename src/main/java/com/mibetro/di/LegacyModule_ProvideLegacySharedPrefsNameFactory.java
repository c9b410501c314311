/*
 * Provides a String computed by LegacyModule.INSTANCE from an Android Context taken from the
 * wrapped provider.
 */
package com.mibetro.di;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LegacyModule_ProvideLegacySharedPrefsNameFactory implements Provider<String> {
  private final Provider<Context> contextProvider;

  public LegacyModule_ProvideLegacySharedPrefsNameFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public String get() {
    // Each call re-fetches the Context and recomputes the string; no value is cached here.
    return provideLegacySharedPrefsName(contextProvider.get());
  }

  public static LegacyModule_ProvideLegacySharedPrefsNameFactory create(
      Provider<Context> contextProvider) {
    return new LegacyModule_ProvideLegacySharedPrefsNameFactory(contextProvider);
  }

  /**
   * Null is rejected with NullPointerException, so dependents never receive a null name.
   */
  public static String provideLegacySharedPrefsName(Context context) {
    return Preconditions.checkNotNullFromProvides(LegacyModule.INSTANCE.provideLegacySharedPrefsName(context));
  }
}
