/*
 * Provides a FetchCorrectiveWorkTasksUseCase backed only by an AssetTaskRepository, the same
 * repository type the asset-task use case factory takes. get() resolves the repository and calls
 * the static provider method, which delegates to OfflineModule.INSTANCE.
 */
package mibetro.enterprise.shared.wo.offline.di;

import mibetro.enterprise.shared.wo.offline.domain.AssetTaskRepository;
import mibetro.enterprise.shared.wo.offline.domain.FetchCorrectiveWorkTasksUseCase;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OfflineModule_ProvideFetchCorrectiveWorkTasksUseCaseFactory implements Provider {
  private final Provider<AssetTaskRepository> assetTaskRepositoryProvider;

  public OfflineModule_ProvideFetchCorrectiveWorkTasksUseCaseFactory(
      Provider<AssetTaskRepository> assetTaskRepositoryProvider) {
    this.assetTaskRepositoryProvider = assetTaskRepositoryProvider;
  }

  @Override
  public FetchCorrectiveWorkTasksUseCase get() {
    return provideFetchCorrectiveWorkTasksUseCase(assetTaskRepositoryProvider.get());
  }

  public static FetchCorrectiveWorkTasksUseCase provideFetchCorrectiveWorkTasksUseCase(AssetTaskRepository assetTaskRepository) {
    // A null return from the module surfaces here as a NullPointerException rather than reaching
    // the injection site.
    return Preconditions.checkNotNullFromProvides(OfflineModule.INSTANCE.provideFetchCorrectiveWorkTasksUseCase(assetTaskRepository));
  }
}
