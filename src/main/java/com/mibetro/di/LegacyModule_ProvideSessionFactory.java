/*
 * Supplies a Session by passing the MibetroApplication from the wrapped provider to
 * LegacyModule.INSTANCE and rejecting null.
 */
package com.mibetro.di;

import com.mibetro.corrigonet.MibetroApplication;
import com.mibetro.corrigonet.jcservice.Session;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LegacyModule_ProvideSessionFactory implements Provider<Session> {
  private final Provider<MibetroApplication> appProvider;

  public LegacyModule_ProvideSessionFactory(Provider<MibetroApplication> appProvider) {
    this.appProvider = appProvider;
  }

  @Override
  public Session get() {
    // Fetches the application first, then the module builds or returns the Session; nothing is
    // stored in this factory between calls.
    return provideSession(appProvider.get());
  }

  public static LegacyModule_ProvideSessionFactory create(Provider<MibetroApplication> appProvider) {
    return new LegacyModule_ProvideSessionFactory(appProvider);
  }

  /**
   * Throws NullPointerException if the module yields no Session.
   */
  public static Session provideSession(MibetroApplication app) {
    return Preconditions.checkNotNullFromProvides(LegacyModule.INSTANCE.provideSession(app));
  }
}
