/*
 * Supplies an ApiPollProvider by combining the MibetroApplication and a PollMessageFactory, both
 * drawn from injected providers, through LegacyModule.INSTANCE. get() resolves the two
 * dependencies, and the static method performs the module call with a null check.
 */
package com.mibetro.di;

import com.mibetro.corrigonet.MibetroApplication;
import com.mibetro.corrigonet.poll.PollMessageFactory;

import mibetro.enterprise.shared.wo.offline.data.api.ApiPollProvider;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LegacyModule_ProvideApiPollProviderFactory implements Provider<ApiPollProvider> {
  private final Provider<MibetroApplication> appProvider;

  private final Provider<PollMessageFactory> pollMessageFactoryProvider;

  public LegacyModule_ProvideApiPollProviderFactory(Provider<MibetroApplication> appProvider,
      Provider<PollMessageFactory> pollMessageFactoryProvider) {
    this.appProvider = appProvider;
    this.pollMessageFactoryProvider = pollMessageFactoryProvider;
  }

  @Override
  public ApiPollProvider get() {
    // The application is fetched before the poll message factory, following Java's left-to-right
    // argument order.
    return provideApiPollProvider(appProvider.get(), pollMessageFactoryProvider.get());
  }

  public static LegacyModule_ProvideApiPollProviderFactory create(
      Provider<MibetroApplication> appProvider,
      Provider<PollMessageFactory> pollMessageFactoryProvider) {
    return new LegacyModule_ProvideApiPollProviderFactory(appProvider, pollMessageFactoryProvider);
  }

  /**
   * Throws NullPointerException if the module returns null rather than handing null to the caller.
   */
  public static ApiPollProvider provideApiPollProvider(MibetroApplication app,
      PollMessageFactory pollMessageFactory) {
    return Preconditions.checkNotNullFromProvides(LegacyModule.INSTANCE.provideApiPollProvider(app, pollMessageFactory));
  }
}
