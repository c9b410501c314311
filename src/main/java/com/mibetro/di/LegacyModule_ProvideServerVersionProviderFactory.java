/*
 * Provides an OfflineWoServerVersionProvider built by LegacyModule.INSTANCE from a Session drawn
 * from the wrapped provider, with a null result rejected.
 */
package com.mibetro.di;

import com.mibetro.corrigonet.jcservice.Session;

import mibetro.enterprise.shared.serverversion.data.OfflineWoServerVersionProvider;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LegacyModule_ProvideServerVersionProviderFactory implements Provider<OfflineWoServerVersionProvider> {
  private final Provider<Session> sessionProvider;

  public LegacyModule_ProvideServerVersionProviderFactory(Provider<Session> sessionProvider) {
    this.sessionProvider = sessionProvider;
  }

  @Override
  public OfflineWoServerVersionProvider get() {
    // A Session is fetched on each call; the factory keeps no earlier result.
    return provideServerVersionProvider(sessionProvider.get());
  }

  public static LegacyModule_ProvideServerVersionProviderFactory create(
      Provider<Session> sessionProvider) {
    return new LegacyModule_ProvideServerVersionProviderFactory(sessionProvider);
  }

  /**
   * Depends only on the Session, so any caller holding one can invoke it without this factory.
   */
  public static OfflineWoServerVersionProvider provideServerVersionProvider(Session session) {
    return Preconditions.checkNotNullFromProvides(LegacyModule.INSTANCE.provideServerVersionProvider(session));
  }
}
