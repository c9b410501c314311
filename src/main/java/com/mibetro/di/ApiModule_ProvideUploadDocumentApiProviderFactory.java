/*
 * Dagger provider that builds an UploadDocumentApiProvider from the message manager through
 * ApiModule.provideUploadDocumentApiProvider. get() resolves the manager on each call and hands it
 * to the static provide method, which throws through checkNotNullFromProvides if the module
 * returns null.
 */
package com.mibetro.di;

import com.mibetro.common.queue.IMessageManager;

import mibetro.enterprise.shared.document.content.data.UploadDocumentApiProvider;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiModule_ProvideUploadDocumentApiProviderFactory implements Provider<UploadDocumentApiProvider> {
  private final Provider<IMessageManager> messageManagerProvider;

  public ApiModule_ProvideUploadDocumentApiProviderFactory(Provider<IMessageManager> messageManagerProvider) {
    this.messageManagerProvider = messageManagerProvider;
  }

  @Override
  public UploadDocumentApiProvider get() {
    return provideUploadDocumentApiProvider(messageManagerProvider.get());
  }

  public static ApiModule_ProvideUploadDocumentApiProviderFactory create(
      Provider<IMessageManager> messageManagerProvider) {
    return new ApiModule_ProvideUploadDocumentApiProviderFactory(messageManagerProvider);
  }

  /**
   * Callable directly with a manager already in hand, bypassing the provider.
   */
  public static UploadDocumentApiProvider provideUploadDocumentApiProvider(IMessageManager messageManager) {
    return Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.provideUploadDocumentApiProvider(messageManager));
  }
}
