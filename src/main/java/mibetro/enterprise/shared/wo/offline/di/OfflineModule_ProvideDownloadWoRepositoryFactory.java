/*
 * Supplies a DownloadWoRepository built from a DownloadWoUseCase. get() pulls the use case from
 * its provider and passes it to the static provideDownloadWoRepository, which delegates to
 * OfflineModule.INSTANCE and rejects a null result.
 */
package mibetro.enterprise.shared.wo.offline.di;

import mibetro.enterprise.shared.wo.offline.domain.DownloadWoRepository;
import mibetro.enterprise.shared.wo.offline.domain.DownloadWoUseCase;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OfflineModule_ProvideDownloadWoRepositoryFactory implements Provider {
  private final Provider<DownloadWoUseCase> downloadWoUseCaseProvider;

  public OfflineModule_ProvideDownloadWoRepositoryFactory(
      Provider<DownloadWoUseCase> downloadWoUseCaseProvider) {
    this.downloadWoUseCaseProvider = downloadWoUseCaseProvider;
  }

  @Override
  public DownloadWoRepository get() {
    return provideDownloadWoRepository(downloadWoUseCaseProvider.get());
  }

  public static DownloadWoRepository provideDownloadWoRepository(DownloadWoUseCase downloadWoUseCase) {
    // Throws NullPointerException instead of returning null if the module method yields null, so
    // an injected consumer is never handed null from here.
    return Preconditions.checkNotNullFromProvides(OfflineModule.INSTANCE.provideDownloadWoRepository(downloadWoUseCase));
  }
}
