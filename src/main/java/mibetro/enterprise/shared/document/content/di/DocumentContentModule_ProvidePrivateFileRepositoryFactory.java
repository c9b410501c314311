/*
 * Builds a PrivateFileRepository from an Android Context, a FileStorageDbProvider and a
 * UriContentResolver, the same three inputs the PublicFileRepository factory takes. get() resolves
 * the providers in that order and passes them to the static method, which calls
 * DocumentContentModule.INSTANCE and rejects null. This repository type feeds both the cleanup
 * service factory and the DocumentContentService factory.
 */
package mibetro.enterprise.shared.document.content.di;

import android.content.Context;

import mibetro.enterprise.database.file.storage.data.FileStorageDbProvider;
import mibetro.enterprise.shared.document.content.data.UriContentResolver;
import mibetro.enterprise.shared.document.content.domain.PrivateFileRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DocumentContentModule_ProvidePrivateFileRepositoryFactory implements Provider<PrivateFileRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<FileStorageDbProvider> fileStorageDbProvider;

  private final Provider<UriContentResolver> uriContentResolverProvider;

  public DocumentContentModule_ProvidePrivateFileRepositoryFactory(
      Provider<Context> contextProvider, Provider<FileStorageDbProvider> fileStorageDbProvider,
      Provider<UriContentResolver> uriContentResolverProvider) {
    this.contextProvider = contextProvider;
    this.fileStorageDbProvider = fileStorageDbProvider;
    this.uriContentResolverProvider = uriContentResolverProvider;
  }

  @Override
  public PrivateFileRepository get() {
    // Each call resolves all three dependencies again and asks the module for a repository;
    // nothing is kept between calls.
    return providePrivateFileRepository(contextProvider.get(), fileStorageDbProvider.get(), uriContentResolverProvider.get());
  }

  public static PrivateFileRepository providePrivateFileRepository(Context context,
      FileStorageDbProvider fileStorageDbProvider, UriContentResolver uriContentResolver) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(DocumentContentModule.INSTANCE.providePrivateFileRepository(context, fileStorageDbProvider, uriContentResolver));
  }
}
