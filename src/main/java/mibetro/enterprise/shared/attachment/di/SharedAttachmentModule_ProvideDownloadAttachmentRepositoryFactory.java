/*
 * Builds the DownloadAttachmentRepository that both download use-case factories in this package
 * consume, combining an AttachmentDbProvider with a DocumentContentService. get() resolves the two
 * providers in declaration order and hands them to the static method, which delegates to
 * SharedAttachmentModule.INSTANCE.
 */
package mibetro.enterprise.shared.attachment.di;

import mibetro.enterprise.database.attachment.data.AttachmentDbProvider;
import mibetro.enterprise.shared.attachment.domain.DownloadAttachmentRepository;
import mibetro.enterprise.shared.document.content.domain.DocumentContentService;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedAttachmentModule_ProvideDownloadAttachmentRepositoryFactory implements Provider<DownloadAttachmentRepository> {
  private final Provider<AttachmentDbProvider> attachmentDbProvider;

  private final Provider<DocumentContentService> documentContentServiceProvider;

  public SharedAttachmentModule_ProvideDownloadAttachmentRepositoryFactory(
      Provider<AttachmentDbProvider> attachmentDbProvider,
      Provider<DocumentContentService> documentContentServiceProvider) {
    this.attachmentDbProvider = attachmentDbProvider;
    this.documentContentServiceProvider = documentContentServiceProvider;
  }

  @Override
  public DownloadAttachmentRepository get() {
    // Both dependencies are looked up again on each call, so every request for the repository
    // triggers fresh provider lookups.
    return provideDownloadAttachmentRepository(attachmentDbProvider.get(), documentContentServiceProvider.get());
  }

  public static DownloadAttachmentRepository provideDownloadAttachmentRepository(
      AttachmentDbProvider attachmentDbProvider,
      DocumentContentService documentContentService) {
    // A null result from the module throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(SharedAttachmentModule.INSTANCE.provideDownloadAttachmentRepository(attachmentDbProvider, documentContentService));
  }
}
