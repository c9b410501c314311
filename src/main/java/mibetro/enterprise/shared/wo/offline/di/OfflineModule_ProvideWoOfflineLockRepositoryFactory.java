/*
 * Provides the RemoteWoOfflineLockRepository from a WoReferredEntitiesApiProvider and a
 * LocalWoOfflineLockRepository, so the remote repository is built on top of the local one. The
 * lock-and-download and release-status use case factories take this remote repository type. get()
 * resolves the API provider first and the local repository second on each call, then delegates to
 * OfflineModule.INSTANCE.
 */
package mibetro.enterprise.shared.wo.offline.di;

import mibetro.enterprise.shared.wo.offline.data.api.WoReferredEntitiesApiProvider;
import mibetro.enterprise.shared.wo.offline.domain.LocalWoOfflineLockRepository;
import mibetro.enterprise.shared.wo.offline.domain.RemoteWoOfflineLockRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OfflineModule_ProvideWoOfflineLockRepositoryFactory implements Provider {
  private final Provider<WoReferredEntitiesApiProvider> woReferredEntitiesApiProvider;

  /**
   * Holds the local lock repository under the update name that its own factory uses.
   */
  private final Provider<LocalWoOfflineLockRepository> updateWoOfflineLockRepositoryProvider;

  public OfflineModule_ProvideWoOfflineLockRepositoryFactory(
      Provider<WoReferredEntitiesApiProvider> woReferredEntitiesApiProvider,
      Provider<LocalWoOfflineLockRepository> updateWoOfflineLockRepositoryProvider) {
    this.woReferredEntitiesApiProvider = woReferredEntitiesApiProvider;
    this.updateWoOfflineLockRepositoryProvider = updateWoOfflineLockRepositoryProvider;
  }

  @Override
  public RemoteWoOfflineLockRepository get() {
    return provideWoOfflineLockRepository(woReferredEntitiesApiProvider.get(), updateWoOfflineLockRepositoryProvider.get());
  }

  public static RemoteWoOfflineLockRepository provideWoOfflineLockRepository(
      WoReferredEntitiesApiProvider woReferredEntitiesApiProvider,
      LocalWoOfflineLockRepository updateWoOfflineLockRepository) {
    return Preconditions.checkNotNullFromProvides(OfflineModule.INSTANCE.provideWoOfflineLockRepository(woReferredEntitiesApiProvider, updateWoOfflineLockRepository));
  }
}
