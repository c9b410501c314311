/*
 * Dagger provider for IMessageManager: get() resolves the application and passes it to
 * ApiModule.provideMessageManager. A null result throws through checkNotNullFromProvides.
 */
package com.mibetro.di;

import com.mibetro.common.queue.IMessageManager;
import com.mibetro.corrigonet.MibetroApplication;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiModule_ProvideMessageManagerFactory implements Provider<IMessageManager> {
  private final Provider<MibetroApplication> appProvider;

  public ApiModule_ProvideMessageManagerFactory(Provider<MibetroApplication> appProvider) {
    this.appProvider = appProvider;
  }

  @Override
  public IMessageManager get() {
    // Each call asks the module again; this class does not cache the manager.
    return provideMessageManager(appProvider.get());
  }

  public static ApiModule_ProvideMessageManagerFactory create(Provider<MibetroApplication> appProvider) {
    return new ApiModule_ProvideMessageManagerFactory(appProvider);
  }

  public static IMessageManager provideMessageManager(MibetroApplication app) {
    return Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.provideMessageManager(app));
  }
}
