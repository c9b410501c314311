/*
 * Supplies a FileDownloaderRepository built on a NetworkProvider. get() resolves the network
 * dependency and forwards it to the static method, which delegates to
 * DocumentContentModule.INSTANCE. The repository is one of the six inputs of the
 * DocumentContentService factory.
 */
package mibetro.enterprise.shared.document.content.di;

import mibetro.enterprise.network.core.data.NetworkProvider;
import mibetro.enterprise.shared.document.content.domain.FileDownloaderRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DocumentContentModule_ProvideFileDownloaderRepositoryFactory implements Provider<FileDownloaderRepository> {
  private final Provider<NetworkProvider> networkProvider;

  public DocumentContentModule_ProvideFileDownloaderRepositoryFactory(
      Provider<NetworkProvider> networkProvider) {
    this.networkProvider = networkProvider;
  }

  @Override
  public FileDownloaderRepository get() {
    return provideFileDownloaderRepository(networkProvider.get());
  }

  public static FileDownloaderRepository provideFileDownloaderRepository(
      NetworkProvider networkProvider) {
    // Throws NullPointerException if the module yields null.
    return Preconditions.checkNotNullFromProvides(DocumentContentModule.INSTANCE.provideFileDownloaderRepository(networkProvider));
  }
}
