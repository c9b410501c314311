/*
 * Supplies a CheckAttachmentsDownloadStatusUseCase built around a DownloadAttachmentRepository,
 * the same type the DownloadAttachmentRepository factory in this package produces. get() resolves
 * the repository, then the static method asks SharedAttachmentModule.INSTANCE for the use case and
 * rejects null.
 */
package mibetro.enterprise.shared.attachment.di;

import mibetro.enterprise.shared.attachment.domain.CheckAttachmentsDownloadStatusUseCase;
import mibetro.enterprise.shared.attachment.domain.DownloadAttachmentRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedAttachmentModule_ProvideCheckAttachmentsDownloadStatusUseCaseFactory implements Provider<CheckAttachmentsDownloadStatusUseCase> {
  private final Provider<DownloadAttachmentRepository> downloadAttachmentRepositoryProvider;

  public SharedAttachmentModule_ProvideCheckAttachmentsDownloadStatusUseCaseFactory(
      Provider<DownloadAttachmentRepository> downloadAttachmentRepositoryProvider) {
    this.downloadAttachmentRepositoryProvider = downloadAttachmentRepositoryProvider;
  }

  @Override
  public CheckAttachmentsDownloadStatusUseCase get() {
    // The repository is fetched on every call; this class caches nothing.
    return provideCheckAttachmentsDownloadStatusUseCase(downloadAttachmentRepositoryProvider.get());
  }

  public static CheckAttachmentsDownloadStatusUseCase provideCheckAttachmentsDownloadStatusUseCase(
      DownloadAttachmentRepository downloadAttachmentRepository) {
    // A null from the module raises NullPointerException here instead of reaching the caller.
    return Preconditions.checkNotNullFromProvides(SharedAttachmentModule.INSTANCE.provideCheckAttachmentsDownloadStatusUseCase(downloadAttachmentRepository));
  }
}
