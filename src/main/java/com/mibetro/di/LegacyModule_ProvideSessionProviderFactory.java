/*
 * Produces a SessionProvider by handing a Session, taken from the wrapped provider, to
 * LegacyModule.INSTANCE; the result is null-checked.
 */
package com.mibetro.di;

import com.mibetro.corrigonet.jcservice.Session;

import mibetro.enterprise.shared.session.data.SessionProvider;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LegacyModule_ProvideSessionProviderFactory implements Provider<SessionProvider> {
  /**
   * Holds a Provider of Session rather than a Session, so the lookup is deferred to each get().
   */
  private final Provider<Session> sessionProvider;

  public LegacyModule_ProvideSessionProviderFactory(Provider<Session> sessionProvider) {
    this.sessionProvider = sessionProvider;
  }

  @Override
  public SessionProvider get() {
    return provideSessionProvider(sessionProvider.get());
  }

  public static LegacyModule_ProvideSessionProviderFactory create(
      Provider<Session> sessionProvider) {
    return new LegacyModule_ProvideSessionProviderFactory(sessionProvider);
  }

  /**
   * Returns the module's SessionProvider, or throws NullPointerException when it is null.
   */
  public static SessionProvider provideSessionProvider(Session session) {
    return Preconditions.checkNotNullFromProvides(LegacyModule.INSTANCE.provideSessionProvider(session));
  }
}
