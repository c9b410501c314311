/*
 * Supplies a StringFormatter from LegacyModule.INSTANCE with no dependencies, so one shared
 * factory instance serves every caller.
 */
package com.mibetro.di;

import mibetro.enterprise.shared.localization.presentation.StringFormatter;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LegacyModule_ProvideLSStringFormatterFactory implements Provider<StringFormatter> {
  @Override
  public StringFormatter get() {
    return provideLSStringFormatter();
  }

  /**
   * Always returns the same stateless factory held by InstanceHolder.
   */
  public static LegacyModule_ProvideLSStringFormatterFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static StringFormatter provideLSStringFormatter() {
    return Preconditions.checkNotNullFromProvides(LegacyModule.INSTANCE.provideLSStringFormatter());
  }

  /**
   * The holder class is initialized on first use of create(), and JVM class initialization makes
   * that one creation thread-safe.
   */
  public static final class InstanceHolder {
    private static final LegacyModule_ProvideLSStringFormatterFactory INSTANCE = new LegacyModule_ProvideLSStringFormatterFactory();

    private InstanceHolder() {
    }
  }
}
