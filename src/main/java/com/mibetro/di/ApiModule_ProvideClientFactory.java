/*
 * Dagger provider for Client: get() takes the application from its provider and passes it to
 * ApiModule.provideClient, and a null result throws via checkNotNullFromProvides.
 */
package com.mibetro.di;

import com.mibetro.corrigonet.MibetroApplication;
import com.mibetro.corrigonet.jcservice.Client;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiModule_ProvideClientFactory implements Provider<Client> {
  private final Provider<MibetroApplication> appProvider;

  public ApiModule_ProvideClientFactory(Provider<MibetroApplication> appProvider) {
    this.appProvider = appProvider;
  }

  @Override
  public Client get() {
    return provideClient(appProvider.get());
  }

  public static ApiModule_ProvideClientFactory create(Provider<MibetroApplication> appProvider) {
    return new ApiModule_ProvideClientFactory(appProvider);
  }

  /**
   * Usable directly when the application is already at hand, without building the factory.
   */
  public static Client provideClient(MibetroApplication app) {
    return Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.provideClient(app));
  }
}
