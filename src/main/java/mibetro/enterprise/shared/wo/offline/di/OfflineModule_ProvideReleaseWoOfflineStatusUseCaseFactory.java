/*
 * Provides a ReleaseWoOfflineStatusUseCase that depends only on a RemoteWoOfflineLockRepository.
 * That repository type is built by the WoOfflineLockRepository factory in this package from an API
 * provider and the local lock repository. get() resolves it on each call and routes it through the
 * static method to OfflineModule.INSTANCE.
 */
package mibetro.enterprise.shared.wo.offline.di;

import mibetro.enterprise.shared.wo.offline.domain.ReleaseWoOfflineStatusUseCase;
import mibetro.enterprise.shared.wo.offline.domain.RemoteWoOfflineLockRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OfflineModule_ProvideReleaseWoOfflineStatusUseCaseFactory implements Provider {
  private final Provider<RemoteWoOfflineLockRepository> remoteWoOfflineLockRepositoryProvider;

  public OfflineModule_ProvideReleaseWoOfflineStatusUseCaseFactory(
      Provider<RemoteWoOfflineLockRepository> remoteWoOfflineLockRepositoryProvider) {
    this.remoteWoOfflineLockRepositoryProvider = remoteWoOfflineLockRepositoryProvider;
  }

  @Override
  public ReleaseWoOfflineStatusUseCase get() {
    return provideReleaseWoOfflineStatusUseCase(remoteWoOfflineLockRepositoryProvider.get());
  }

  public static ReleaseWoOfflineStatusUseCase provideReleaseWoOfflineStatusUseCase(
      RemoteWoOfflineLockRepository remoteWoOfflineLockRepository) {
    // Null from the module becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(OfflineModule.INSTANCE.provideReleaseWoOfflineStatusUseCase(remoteWoOfflineLockRepository));
  }
}
