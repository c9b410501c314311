/*
 * Provides a WoReferredEntityRepository from a WoChildRepository and a CachedEntityRepository. The
 * child repository's factory builds it over item, procedure and equipment database objects. This
 * result type is the first input of the DownloadWoUseCase factory, which feeds the
 * DownloadWoRepository and then the lock-and-download use case. get() resolves both on each call,
 * child repository first, and delegates to OfflineModule.INSTANCE.
 */
package mibetro.enterprise.shared.wo.offline.di;

import mibetro.enterprise.shared.wo.offline.domain.CachedEntityRepository;
import mibetro.enterprise.shared.wo.offline.domain.WoChildRepository;
import mibetro.enterprise.shared.wo.offline.domain.WoReferredEntityRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OfflineModule_ProvideWoReferredEntityRepositoryFactory implements Provider {
  private final Provider<WoChildRepository> woChildRepositoryProvider;

  private final Provider<CachedEntityRepository> cachedEntityRepositoryProvider;

  public OfflineModule_ProvideWoReferredEntityRepositoryFactory(
      Provider<WoChildRepository> woChildRepositoryProvider,
      Provider<CachedEntityRepository> cachedEntityRepositoryProvider) {
    this.woChildRepositoryProvider = woChildRepositoryProvider;
    this.cachedEntityRepositoryProvider = cachedEntityRepositoryProvider;
  }

  @Override
  public WoReferredEntityRepository get() {
    return provideWoReferredEntityRepository(woChildRepositoryProvider.get(), cachedEntityRepositoryProvider.get());
  }

  public static WoReferredEntityRepository provideWoReferredEntityRepository(
      WoChildRepository woChildRepository, CachedEntityRepository cachedEntityRepository) {
    // Null from the module throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(OfflineModule.INSTANCE.provideWoReferredEntityRepository(woChildRepository, cachedEntityRepository));
  }
}
