/*
 * Yields a DateFormatter built by LegacyModule.INSTANCE from the MibetroApplication obtained
 * through the wrapped provider.
 */
package com.mibetro.di;

import com.mibetro.corrigonet.MibetroApplication;

import mibetro.enterprise.shared.localization.presentation.DateFormatter;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LegacyModule_ProvideDateFormatterFactory implements Provider<DateFormatter> {
  private final Provider<MibetroApplication> appProvider;

  public LegacyModule_ProvideDateFormatterFactory(Provider<MibetroApplication> appProvider) {
    this.appProvider = appProvider;
  }

  @Override
  public DateFormatter get() {
    // Resolves the application only when asked, not when the factory is constructed.
    return provideDateFormatter(appProvider.get());
  }

  public static LegacyModule_ProvideDateFormatterFactory create(
      Provider<MibetroApplication> appProvider) {
    return new LegacyModule_ProvideDateFormatterFactory(appProvider);
  }

  /**
   * A null formatter from the module raises NullPointerException, so get() always returns a
   * non-null DateFormatter.
   */
  public static DateFormatter provideDateFormatter(MibetroApplication app) {
    return Preconditions.checkNotNullFromProvides(LegacyModule.INSTANCE.provideDateFormatter(app));
  }
}
