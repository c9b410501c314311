/*
 * Builds a PublicFileRepository from an Android Context, a FileStorageDbProvider and a
 * UriContentResolver, mirroring the PrivateFileRepository factory input for input. get() resolves
 * the providers in parameter order, and the static method delegates to
 * DocumentContentModule.INSTANCE and rejects null. Both the cleanup service factory and the
 * DocumentContentService factory take this repository type, and each resolves it first.
 */
package mibetro.enterprise.shared.document.content.di;

import android.content.Context;

import mibetro.enterprise.database.file.storage.data.FileStorageDbProvider;
import mibetro.enterprise.shared.document.content.data.UriContentResolver;
import mibetro.enterprise.shared.document.content.domain.PublicFileRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DocumentContentModule_ProvidePublicFileRepositoryFactory implements Provider<PublicFileRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<FileStorageDbProvider> fileStorageDbProvider;

  private final Provider<UriContentResolver> uriContentResolverProvider;

  public DocumentContentModule_ProvidePublicFileRepositoryFactory(
      Provider<Context> contextProvider, Provider<FileStorageDbProvider> fileStorageDbProvider,
      Provider<UriContentResolver> uriContentResolverProvider) {
    this.contextProvider = contextProvider;
    this.fileStorageDbProvider = fileStorageDbProvider;
    this.uriContentResolverProvider = uriContentResolverProvider;
  }

  @Override
  public PublicFileRepository get() {
    // Dependencies are looked up on each call, so this class holds no repository between requests.
    return providePublicFileRepository(contextProvider.get(), fileStorageDbProvider.get(), uriContentResolverProvider.get());
  }

  public static PublicFileRepository providePublicFileRepository(Context context,
      FileStorageDbProvider fileStorageDbProvider, UriContentResolver uriContentResolver) {
    // A null module result throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(DocumentContentModule.INSTANCE.providePublicFileRepository(context, fileStorageDbProvider, uriContentResolver));
  }
}
