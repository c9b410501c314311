/*
 * Dagger provider that builds an AttachmentApiProvider from a message manager and a
 * current-date-time service by delegating to ApiModule.provideAttachmentApiProvider. get()
 * resolves both dependency providers and passes them to the static provideAttachmentApiProvider.
 * That method throws through Preconditions.checkNotNullFromProvides if the module returns null.
 */
package com.mibetro.di;

import com.mibetro.common.queue.IMessageManager;

import mibetro.enterprise.feature.attachment.data.AttachmentApiProvider;
import mibetro.enterprise.library.time.domain.CurrentDateTimeService;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiModule_ProvideAttachmentApiProviderFactory implements Provider<AttachmentApiProvider> {
  private final Provider<IMessageManager> messageManagerProvider;
  private final Provider<CurrentDateTimeService> currentDateTimeServiceProvider;

  public ApiModule_ProvideAttachmentApiProviderFactory(
      Provider<IMessageManager> messageManagerProvider,
      Provider<CurrentDateTimeService> currentDateTimeServiceProvider) {
    this.messageManagerProvider = messageManagerProvider;
    this.currentDateTimeServiceProvider = currentDateTimeServiceProvider;
  }

  @Override
  public AttachmentApiProvider get() {
    // Nothing is cached: each call resolves both providers again and calls the module method
    // again.
    return provideAttachmentApiProvider(messageManagerProvider.get(), currentDateTimeServiceProvider.get());
  }

  /**
   * Only wraps the providers; nothing is resolved until get() is called.
   */
  public static ApiModule_ProvideAttachmentApiProviderFactory create(
      Provider<IMessageManager> messageManagerProvider,
      Provider<CurrentDateTimeService> currentDateTimeServiceProvider) {
    return new ApiModule_ProvideAttachmentApiProviderFactory(messageManagerProvider, currentDateTimeServiceProvider);
  }

  public static AttachmentApiProvider provideAttachmentApiProvider(
      IMessageManager messageManager, CurrentDateTimeService currentDateTimeService) {
    return Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.provideAttachmentApiProvider(messageManager, currentDateTimeService));
  }
}
