/*
 * Creates the NetworkProvider from an Android Context through NetworkModule.INSTANCE. get()
 * resolves the Context, and the static method performs the module call and the null check.
 */
package com.mibetro.di;

import android.content.Context;

import mibetro.enterprise.network.core.data.NetworkProvider;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvidesNetworkProviderFactory implements Provider<NetworkProvider> {
  private final Provider<Context> contextProvider;

  public NetworkModule_ProvidesNetworkProviderFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public NetworkProvider get() {
    // Resolves the Context and calls the module on every get(); nothing is stored.
    return providesNetworkProvider(contextProvider.get());
  }

  public static NetworkModule_ProvidesNetworkProviderFactory create(
      Provider<Context> contextProvider) {
    return new NetworkModule_ProvidesNetworkProviderFactory(contextProvider);
  }

  public static NetworkProvider providesNetworkProvider(Context context) {
    // Null from the module becomes a NullPointerException.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.providesNetworkProvider(context));
  }
}
