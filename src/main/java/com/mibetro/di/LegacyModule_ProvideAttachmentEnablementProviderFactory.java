/*
 * Builds an OfflineAttachmentEnablementProvider by fetching a Session from the wrapped provider
 * and handing it to LegacyModule.INSTANCE, with a null result rejected.
 */
package com.mibetro.di;

import com.mibetro.corrigonet.jcservice.Session;

import mibetro.enterprise.shared.serverversion.data.OfflineAttachmentEnablementProvider;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LegacyModule_ProvideAttachmentEnablementProviderFactory implements Provider<OfflineAttachmentEnablementProvider> {
  private final Provider<Session> sessionProvider;

  public LegacyModule_ProvideAttachmentEnablementProviderFactory(Provider<Session> sessionProvider) {
    this.sessionProvider = sessionProvider;
  }

  @Override
  public OfflineAttachmentEnablementProvider get() {
    // The Session is requested anew on each call; which instance comes back depends on how
    // sessionProvider is bound.
    return provideAttachmentEnablementProvider(sessionProvider.get());
  }

  public static LegacyModule_ProvideAttachmentEnablementProviderFactory create(
      Provider<Session> sessionProvider) {
    return new LegacyModule_ProvideAttachmentEnablementProviderFactory(sessionProvider);
  }

  /**
   * Direct entry point for callers that already have a Session.
   */
  public static OfflineAttachmentEnablementProvider provideAttachmentEnablementProvider(
      Session session) {
    return Preconditions.checkNotNullFromProvides(LegacyModule.INSTANCE.provideAttachmentEnablementProvider(session));
  }
}
