/*
 * Supplies AttachmentListRepository, which AttachmentModule builds from the attachment database
 * provider and the document content service. Both stay behind providers until get() is called.
 */
package mibetro.enterprise.feature.attachment.di;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import mibetro.enterprise.database.attachment.data.AttachmentDbProvider;
import mibetro.enterprise.feature.attachment.domain.AttachmentListRepository;
import mibetro.enterprise.shared.document.content.domain.DocumentContentService;

public final class AttachmentModule_ProvideAttachmentListRepositoryFactory implements Provider<AttachmentListRepository> {
  /**
   * Both providers are held unresolved until get().
   */
  private final Provider<AttachmentDbProvider> attachmentDbProviderProvider;

  private final Provider<DocumentContentService> documentContentServiceProvider;

  public AttachmentModule_ProvideAttachmentListRepositoryFactory(Provider<AttachmentDbProvider> attachmentDbProviderProvider, Provider<DocumentContentService> documentContentServiceProvider) {
    this.attachmentDbProviderProvider = attachmentDbProviderProvider;
    this.documentContentServiceProvider = documentContentServiceProvider;
  }

  @Override
  public AttachmentListRepository get() {
    // Resolves attachmentDbProvider first, then documentContentService, and then asks the module.
    // Each call builds anew, with no caching here.
    return provideAttachmentListRepository(attachmentDbProviderProvider.get(), documentContentServiceProvider.get());
  }

  /**
   * Static alternative to the constructor, with identical parameters.
   */
  public static AttachmentModule_ProvideAttachmentListRepositoryFactory create(Provider<AttachmentDbProvider> attachmentDbProviderProvider, Provider<DocumentContentService> documentContentServiceProvider) {
    return new AttachmentModule_ProvideAttachmentListRepositoryFactory(attachmentDbProviderProvider, documentContentServiceProvider);
  }

  /**
   * A null from the module throws NullPointerException, so callers always receive a non-null
   * repository.
   */
  public static AttachmentListRepository provideAttachmentListRepository(AttachmentDbProvider attachmentDbProvider, DocumentContentService documentContentService) {
    return Preconditions.checkNotNullFromProvides(AttachmentModule.INSTANCE.provideAttachmentListRepository(attachmentDbProvider, documentContentService));
  }
}
