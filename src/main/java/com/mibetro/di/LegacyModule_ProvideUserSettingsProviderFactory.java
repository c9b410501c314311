/*
 * Builds the UserSettingsProvider from the MibetroApplication by delegating to
 * LegacyModule.INSTANCE. get() resolves the application first, and the static method makes the
 * module call and the null check.
 */
package com.mibetro.di;

import com.mibetro.corrigonet.MibetroApplication;

import mibetro.enterprise.shared.wo.offline.data.database.UserSettingsProvider;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LegacyModule_ProvideUserSettingsProviderFactory implements Provider<UserSettingsProvider> {
  private final Provider<MibetroApplication> appProvider;

  public LegacyModule_ProvideUserSettingsProviderFactory(Provider<MibetroApplication> appProvider) {
    this.appProvider = appProvider;
  }

  @Override
  public UserSettingsProvider get() {
    // The application is fetched on each call, so this factory adds no caching of its own.
    return provideUserSettingsProvider(appProvider.get());
  }

  public static LegacyModule_ProvideUserSettingsProviderFactory create(
      Provider<MibetroApplication> appProvider) {
    return new LegacyModule_ProvideUserSettingsProviderFactory(appProvider);
  }

  public static UserSettingsProvider provideUserSettingsProvider(MibetroApplication app) {
    // Rejects a null result from the module with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(LegacyModule.INSTANCE.provideUserSettingsProvider(app));
  }
}
