/*
 * Supplies an UploadAttachmentMessageHandler by taking an AttachmentDbProvider from the injected
 * provider and handing it to LegacyModule.INSTANCE. Instances serve injection through get(). The
 * static method lets a caller build the handler directly from an AttachmentDbProvider it already
 * holds.
 */
package com.mibetro.di;

import com.mibetro.network.message.UploadAttachmentMessageHandler;

import mibetro.enterprise.database.attachment.data.AttachmentDbProvider;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LegacyModule_ProvideUploadAttachmentMessageHandlerFactory implements Provider<UploadAttachmentMessageHandler> {
  private final Provider<AttachmentDbProvider> attachmentDbProvider;

  public LegacyModule_ProvideUploadAttachmentMessageHandlerFactory(
      Provider<AttachmentDbProvider> attachmentDbProvider) {
    this.attachmentDbProvider = attachmentDbProvider;
  }

  @Override
  public UploadAttachmentMessageHandler get() {
    // Asks for the database provider and calls the module on every get(); this factory stores no
    // result.
    return provideUploadAttachmentMessageHandler(attachmentDbProvider.get());
  }

  public static LegacyModule_ProvideUploadAttachmentMessageHandlerFactory create(
      Provider<AttachmentDbProvider> attachmentDbProvider) {
    return new LegacyModule_ProvideUploadAttachmentMessageHandlerFactory(attachmentDbProvider);
  }

  public static UploadAttachmentMessageHandler provideUploadAttachmentMessageHandler(
      AttachmentDbProvider attachmentDbProvider) {
    // A null from the module becomes a NullPointerException here instead of reaching an injection
    // site.
    return Preconditions.checkNotNullFromProvides(LegacyModule.INSTANCE.provideUploadAttachmentMessageHandler(attachmentDbProvider));
  }
}
