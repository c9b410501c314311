/*
 * Assembles a LockAndDownloadWoUseCase from four collaborators: the remote offline-lock
 * repository, the Wo repository, the poll repository and the download repository. Three of those
 * four types have their own factories in this package: remote lock, poll and download. Through
 * them, this use case sits above the DownloadWoUseCase, the time-tracked actions repository and
 * the local lock repository. get() resolves all four on each call and passes them to the static
 * method, which delegates to OfflineModule.INSTANCE.
 */
package mibetro.enterprise.shared.wo.offline.di;

import mibetro.enterprise.shared.wo.offline.domain.DownloadWoRepository;
import mibetro.enterprise.shared.wo.offline.domain.LockAndDownloadWoUseCase;
import mibetro.enterprise.shared.wo.offline.domain.PollRepository;
import mibetro.enterprise.shared.wo.offline.domain.RemoteWoOfflineLockRepository;
import mibetro.enterprise.shared.wo.offline.domain.WoRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OfflineModule_ProvideLockAndDownloadWoUseCaseFactory implements Provider {
  private final Provider<RemoteWoOfflineLockRepository> remoteWoOfflineLockRepositoryProvider;

  private final Provider<WoRepository> woRepositoryProvider;

  private final Provider<PollRepository> pollRepositoryProvider;

  private final Provider<DownloadWoRepository> downloadWoRepositoryProvider;

  public OfflineModule_ProvideLockAndDownloadWoUseCaseFactory(
      Provider<RemoteWoOfflineLockRepository> remoteWoOfflineLockRepositoryProvider,
      Provider<WoRepository> woRepositoryProvider,
      Provider<PollRepository> pollRepositoryProvider,
      Provider<DownloadWoRepository> downloadWoRepositoryProvider) {
    this.remoteWoOfflineLockRepositoryProvider = remoteWoOfflineLockRepositoryProvider;
    this.woRepositoryProvider = woRepositoryProvider;
    this.pollRepositoryProvider = pollRepositoryProvider;
    this.downloadWoRepositoryProvider = downloadWoRepositoryProvider;
  }

  @Override
  public LockAndDownloadWoUseCase get() {
    // Providers are resolved left to right, remote lock first and download repository last. If any
    // provider throws, the later ones are not asked and no use case is built.
    return provideLockAndDownloadWoUseCase(remoteWoOfflineLockRepositoryProvider.get(), woRepositoryProvider.get(), pollRepositoryProvider.get(), downloadWoRepositoryProvider.get());
  }

  public static LockAndDownloadWoUseCase provideLockAndDownloadWoUseCase(
      RemoteWoOfflineLockRepository remoteWoOfflineLockRepository, WoRepository woRepository,
      PollRepository pollRepository, DownloadWoRepository downloadWoRepository) {
    return Preconditions.checkNotNullFromProvides(OfflineModule.INSTANCE.provideLockAndDownloadWoUseCase(remoteWoOfflineLockRepository, woRepository, pollRepository, downloadWoRepository));
  }
}
