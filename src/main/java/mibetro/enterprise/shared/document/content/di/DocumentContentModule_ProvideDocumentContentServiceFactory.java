/*
 * Assembles the DocumentContentService from six collaborators: public, private and shared file
 * repositories, a FileDownloaderRepository, a DocumentContentRepository and a
 * DocumentContentCleanupService. Each of those types has its own factory in this package, and
 * several share inputs; the cleanup service, for example, also depends on the three file
 * repository types. get() resolves the six providers in parameter order and hands the values to
 * the static method, which delegates to DocumentContentModule.INSTANCE and rejects null. The
 * service type is in turn an input of the DownloadAttachmentRepository factory in the attachment
 * package.
 */
package mibetro.enterprise.shared.document.content.di;

import mibetro.enterprise.shared.document.content.domain.DocumentContentCleanupService;
import mibetro.enterprise.shared.document.content.domain.DocumentContentRepository;
import mibetro.enterprise.shared.document.content.domain.DocumentContentService;
import mibetro.enterprise.shared.document.content.domain.FileDownloaderRepository;
import mibetro.enterprise.shared.document.content.domain.PrivateFileRepository;
import mibetro.enterprise.shared.document.content.domain.PublicFileRepository;
import mibetro.enterprise.shared.document.content.domain.SharedFileRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DocumentContentModule_ProvideDocumentContentServiceFactory implements Provider<DocumentContentService> {
  private final Provider<PublicFileRepository> publicFileRepositoryProvider;

  private final Provider<PrivateFileRepository> privateFileRepositoryProvider;

  private final Provider<FileDownloaderRepository> fileDownloaderRepositoryProvider;

  private final Provider<DocumentContentRepository> documentContentRepositoryProvider;

  private final Provider<SharedFileRepository> sharedFileRepositoryProvider;

  private final Provider<DocumentContentCleanupService> documentContentCleanupServiceProvider;

  /**
   * Stores the six providers unresolved. Their order must match the parameter order of
   * provideDocumentContentService, since get() passes values by position.
   */
  public DocumentContentModule_ProvideDocumentContentServiceFactory(
      Provider<PublicFileRepository> publicFileRepositoryProvider,
      Provider<PrivateFileRepository> privateFileRepositoryProvider,
      Provider<FileDownloaderRepository> fileDownloaderRepositoryProvider,
      Provider<DocumentContentRepository> documentContentRepositoryProvider,
      Provider<SharedFileRepository> sharedFileRepositoryProvider,
      Provider<DocumentContentCleanupService> documentContentCleanupServiceProvider) {
    this.publicFileRepositoryProvider = publicFileRepositoryProvider;
    this.privateFileRepositoryProvider = privateFileRepositoryProvider;
    this.fileDownloaderRepositoryProvider = fileDownloaderRepositoryProvider;
    this.documentContentRepositoryProvider = documentContentRepositoryProvider;
    this.sharedFileRepositoryProvider = sharedFileRepositoryProvider;
    this.documentContentCleanupServiceProvider = documentContentCleanupServiceProvider;
  }

  @Override
  public DocumentContentService get() {
    // Makes six lookups per call, in the order public, private, downloader, content repository,
    // shared, cleanup. An exception from any lookup aborts the build before the module is called.
    return provideDocumentContentService(publicFileRepositoryProvider.get(), privateFileRepositoryProvider.get(), fileDownloaderRepositoryProvider.get(), documentContentRepositoryProvider.get(), sharedFileRepositoryProvider.get(), documentContentCleanupServiceProvider.get());
  }

  public static DocumentContentService provideDocumentContentService(
      PublicFileRepository publicFileRepository, PrivateFileRepository privateFileRepository,
      FileDownloaderRepository fileDownloaderRepository,
      DocumentContentRepository documentContentRepository,
      SharedFileRepository sharedFileRepository,
      DocumentContentCleanupService documentContentCleanupService) {
    // A null from the module becomes NullPointerException.
    return Preconditions.checkNotNullFromProvides(DocumentContentModule.INSTANCE.provideDocumentContentService(publicFileRepository, privateFileRepository, fileDownloaderRepository, documentContentRepository, sharedFileRepository, documentContentCleanupService));
  }
}
