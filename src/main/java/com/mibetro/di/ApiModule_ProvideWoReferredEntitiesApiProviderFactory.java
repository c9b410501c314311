/*
 * Dagger provider that builds a WoReferredEntitiesApiProvider from the message manager through
 * ApiModule.provideWoReferredEntitiesApiProvider. get() resolves the manager on each call and
 * delegates to the static provide method, which throws via checkNotNullFromProvides if the module
 * returns null.
 */
package com.mibetro.di;

import com.mibetro.common.queue.IMessageManager;

import mibetro.enterprise.shared.wo.offline.data.api.WoReferredEntitiesApiProvider;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiModule_ProvideWoReferredEntitiesApiProviderFactory implements Provider<WoReferredEntitiesApiProvider> {
  private final Provider<IMessageManager> messageManagerProvider;

  public ApiModule_ProvideWoReferredEntitiesApiProviderFactory(
      Provider<IMessageManager> messageManagerProvider) {
    this.messageManagerProvider = messageManagerProvider;
  }

  @Override
  public WoReferredEntitiesApiProvider get() {
    // The manager is requested from its provider on every call, not once at construction.
    return provideWoReferredEntitiesApiProvider(messageManagerProvider.get());
  }

  public static ApiModule_ProvideWoReferredEntitiesApiProviderFactory create(
      Provider<IMessageManager> messageManagerProvider) {
    return new ApiModule_ProvideWoReferredEntitiesApiProviderFactory(messageManagerProvider);
  }

  public static WoReferredEntitiesApiProvider provideWoReferredEntitiesApiProvider(IMessageManager messageManager) {
    return Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.provideWoReferredEntitiesApiProvider(messageManager));
  }
}
