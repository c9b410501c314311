/*
 * Builds a SharedFileRepository from a SharedFileDbProvider and a CurrentDateTimeService, the type
 * that the DateTimeModule factory supplies with no inputs. get() resolves both providers and
 * forwards them to the static method, which delegates to DocumentContentModule.INSTANCE and
 * rejects null. The repository is an input of both the cleanup service factory and the
 * DocumentContentService factory.
 */
package mibetro.enterprise.shared.document.content.di;

import mibetro.enterprise.database.document.content.data.SharedFileDbProvider;
import mibetro.enterprise.library.time.domain.CurrentDateTimeService;
import mibetro.enterprise.shared.document.content.domain.SharedFileRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DocumentContentModule_ProvideSharedFileRepositoryFactory implements Provider<SharedFileRepository> {
  private final Provider<SharedFileDbProvider> sharedFileDbProvider;

  private final Provider<CurrentDateTimeService> currentDateTimeServiceProvider;

  public DocumentContentModule_ProvideSharedFileRepositoryFactory(
      Provider<SharedFileDbProvider> sharedFileDbProvider,
      Provider<CurrentDateTimeService> currentDateTimeServiceProvider) {
    this.sharedFileDbProvider = sharedFileDbProvider;
    this.currentDateTimeServiceProvider = currentDateTimeServiceProvider;
  }

  @Override
  public SharedFileRepository get() {
    // The database provider is resolved before the time service, and neither is cached here.
    return provideSharedFileRepository(sharedFileDbProvider.get(), currentDateTimeServiceProvider.get());
  }

  public static SharedFileRepository provideSharedFileRepository(
      SharedFileDbProvider sharedFileDbProvider,
      CurrentDateTimeService currentDateTimeService) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(DocumentContentModule.INSTANCE.provideSharedFileRepository(sharedFileDbProvider, currentDateTimeService));
  }
}
