/*
 * Supplies a DownloadWoAttachmentsUseCase whose only input is a DownloadAttachmentRepository.
 * get() resolves that repository and passes it to the static method, which calls
 * SharedAttachmentModule.INSTANCE and refuses a null result.
 */
package mibetro.enterprise.shared.attachment.di;

import mibetro.enterprise.shared.attachment.domain.DownloadAttachmentRepository;
import mibetro.enterprise.shared.attachment.domain.DownloadWoAttachmentsUseCase;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedAttachmentModule_ProvideDownloadWoAttachmentsUseCaseFactory implements Provider<DownloadWoAttachmentsUseCase> {
  private final Provider<DownloadAttachmentRepository> downloadAttachmentRepositoryProvider;

  public SharedAttachmentModule_ProvideDownloadWoAttachmentsUseCaseFactory(
      Provider<DownloadAttachmentRepository> downloadAttachmentRepositoryProvider) {
    this.downloadAttachmentRepositoryProvider = downloadAttachmentRepositoryProvider;
  }

  @Override
  public DownloadWoAttachmentsUseCase get() {
    // Nothing is cached: each call resolves the repository again and asks the module again.
    return provideDownloadWoAttachmentsUseCase(downloadAttachmentRepositoryProvider.get());
  }

  public static DownloadWoAttachmentsUseCase provideDownloadWoAttachmentsUseCase(
      DownloadAttachmentRepository downloadAttachmentRepository) {
    // Throws NullPointerException here if the module returns null.
    return Preconditions.checkNotNullFromProvides(SharedAttachmentModule.INSTANCE.provideDownloadWoAttachmentsUseCase(downloadAttachmentRepository));
  }
}
