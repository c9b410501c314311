/*
 * Builds a DocumentContentRepository from four inputs: a document tag database provider, two API
 * providers for remote URLs and uploads, and a UriContentResolver. get() resolves the four stored
 * providers in order and passes their values to the static method. That method calls
 * DocumentContentModule.INSTANCE and turns a null result into NullPointerException. The resulting
 * repository is one of the inputs of the DocumentContentService factory, and the resolver type
 * comes from the UriContentResolver factory in this package, which builds it from a Context and an
 * AppBuildConfig.
 */
package mibetro.enterprise.shared.document.content.di;

import mibetro.enterprise.database.document.content.data.DocumentTagDbProvider;
import mibetro.enterprise.shared.document.content.data.DocumentRemoteUrlApiProvider;
import mibetro.enterprise.shared.document.content.data.UploadDocumentApiProvider;
import mibetro.enterprise.shared.document.content.data.UriContentResolver;
import mibetro.enterprise.shared.document.content.domain.DocumentContentRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DocumentContentModule_ProvideDocumentContentRepositoryFactory implements Provider<DocumentContentRepository> {
  private final Provider<DocumentTagDbProvider> documentTagDbProvider;

  private final Provider<DocumentRemoteUrlApiProvider> documentRemoteUrlApiProvider;

  private final Provider<UploadDocumentApiProvider> uploadDocumentApiProvider;

  /**
   * The same UriContentResolver type is also a dependency of the private and public file
   * repository factories.
   */
  private final Provider<UriContentResolver> uriContentResolverProvider;

  public DocumentContentModule_ProvideDocumentContentRepositoryFactory(
      Provider<DocumentTagDbProvider> documentTagDbProvider,
      Provider<DocumentRemoteUrlApiProvider> documentRemoteUrlApiProvider,
      Provider<UploadDocumentApiProvider> uploadDocumentApiProvider,
      Provider<UriContentResolver> uriContentResolverProvider) {
    this.documentTagDbProvider = documentTagDbProvider;
    this.documentRemoteUrlApiProvider = documentRemoteUrlApiProvider;
    this.uploadDocumentApiProvider = uploadDocumentApiProvider;
    this.uriContentResolverProvider = uriContentResolverProvider;
  }

  @Override
  public DocumentContentRepository get() {
    // Every call resolves all four dependencies again; this class holds no cached repository.
    return provideDocumentContentRepository(documentTagDbProvider.get(), documentRemoteUrlApiProvider.get(), uploadDocumentApiProvider.get(), uriContentResolverProvider.get());
  }

  public static DocumentContentRepository provideDocumentContentRepository(
      DocumentTagDbProvider documentTagDbProvider,
      DocumentRemoteUrlApiProvider documentRemoteUrlApiProvider,
      UploadDocumentApiProvider uploadDocumentApiProvider,
      UriContentResolver uriContentResolver) {
    return Preconditions.checkNotNullFromProvides(DocumentContentModule.INSTANCE.provideDocumentContentRepository(documentTagDbProvider, documentRemoteUrlApiProvider, uploadDocumentApiProvider, uriContentResolver));
  }
}
