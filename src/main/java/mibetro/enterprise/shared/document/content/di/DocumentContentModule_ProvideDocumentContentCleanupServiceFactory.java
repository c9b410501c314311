/*
 * Builds the DocumentContentCleanupService from the public, private and shared file repositories
 * and a CurrentDateTimeService. The stored providers are resolved only inside get(), one after
 * another in parameter order. Their values go to the static method, which delegates to
 * DocumentContentModule.INSTANCE and rejects null. The cleanup service type produced here is one
 * of the six inputs of the DocumentContentService factory.
 */
package mibetro.enterprise.shared.document.content.di;

import mibetro.enterprise.library.time.domain.CurrentDateTimeService;
import mibetro.enterprise.shared.document.content.domain.DocumentContentCleanupService;
import mibetro.enterprise.shared.document.content.domain.PrivateFileRepository;
import mibetro.enterprise.shared.document.content.domain.PublicFileRepository;
import mibetro.enterprise.shared.document.content.domain.SharedFileRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DocumentContentModule_ProvideDocumentContentCleanupServiceFactory implements Provider<DocumentContentCleanupService> {
  private final Provider<PublicFileRepository> publicFileRepositoryProvider;

  private final Provider<PrivateFileRepository> privateFileRepositoryProvider;

  private final Provider<SharedFileRepository> sharedFileRepositoryProvider;

  private final Provider<CurrentDateTimeService> currentDateTimeServiceProvider;

  /**
   * No provider is called here, so nothing is resolved until get().
   */
  public DocumentContentModule_ProvideDocumentContentCleanupServiceFactory(
      Provider<PublicFileRepository> publicFileRepositoryProvider,
      Provider<PrivateFileRepository> privateFileRepositoryProvider,
      Provider<SharedFileRepository> sharedFileRepositoryProvider,
      Provider<CurrentDateTimeService> currentDateTimeServiceProvider) {
    this.publicFileRepositoryProvider = publicFileRepositoryProvider;
    this.privateFileRepositoryProvider = privateFileRepositoryProvider;
    this.sharedFileRepositoryProvider = sharedFileRepositoryProvider;
    this.currentDateTimeServiceProvider = currentDateTimeServiceProvider;
  }

  @Override
  public DocumentContentCleanupService get() {
    // Providers are called left to right: the public repository is resolved first and the time
    // service last. An exception from any of them stops construction before the module is reached.
    return provideDocumentContentCleanupService(publicFileRepositoryProvider.get(), privateFileRepositoryProvider.get(), sharedFileRepositoryProvider.get(), currentDateTimeServiceProvider.get());
  }

  public static DocumentContentCleanupService provideDocumentContentCleanupService(
      PublicFileRepository publicFileRepository, PrivateFileRepository privateFileRepository,
      SharedFileRepository sharedFileRepository,
      CurrentDateTimeService currentDateTimeService) {
    // Throws NullPointerException when the module returns null.
    return Preconditions.checkNotNullFromProvides(DocumentContentModule.INSTANCE.provideDocumentContentCleanupService(publicFileRepository, privateFileRepository, sharedFileRepository, currentDateTimeService));
  }
}
