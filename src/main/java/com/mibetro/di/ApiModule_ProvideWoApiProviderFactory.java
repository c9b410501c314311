/*
 * Dagger provider that builds a WoApiProvider from the message manager through
 * ApiModule.provideWoApiProvider. get() resolves the manager and delegates to the static method,
 * which throws via checkNotNullFromProvides if the module returns null.
 */
package com.mibetro.di;

import com.mibetro.common.queue.IMessageManager;

import mibetro.enterprise.shared.wo.offline.data.api.WoApiProvider;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiModule_ProvideWoApiProviderFactory implements Provider<WoApiProvider> {
  private final Provider<IMessageManager> messageManagerProvider;

  public ApiModule_ProvideWoApiProviderFactory(Provider<IMessageManager> messageManagerProvider) {
    this.messageManagerProvider = messageManagerProvider;
  }

  @Override
  public WoApiProvider get() {
    // A fresh module call on each get(); nothing is cached here.
    return provideWoApiProvider(messageManagerProvider.get());
  }

  public static ApiModule_ProvideWoApiProviderFactory create(Provider<IMessageManager> messageManagerProvider) {
    return new ApiModule_ProvideWoApiProviderFactory(messageManagerProvider);
  }

  public static WoApiProvider provideWoApiProvider(IMessageManager messageManager) {
    return Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.provideWoApiProvider(messageManager));
  }
}
