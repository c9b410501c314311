/*
 * Provides a FetchAssetTasksUseCase that combines an AssetTaskRepository with a
 * WorkflowSettingsRepository. get() resolves both providers on each call and passes them to
 * provideFetchAssetTasksUseCase. That method delegates to OfflineModule.INSTANCE and rejects a
 * null result with a NullPointerException.
 */
package mibetro.enterprise.shared.wo.offline.di;

import mibetro.enterprise.shared.wo.offline.domain.AssetTaskRepository;
import mibetro.enterprise.shared.wo.offline.domain.FetchAssetTasksUseCase;
import mibetro.enterprise.shared.wo.offline.domain.WorkflowSettingsRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OfflineModule_ProvideFetchAssetTasksUseCaseFactory implements Provider {
  private final Provider<AssetTaskRepository> assetTaskRepositoryProvider;

  private final Provider<WorkflowSettingsRepository> workflowSettingsRepositoryProvider;

  public OfflineModule_ProvideFetchAssetTasksUseCaseFactory(
      Provider<AssetTaskRepository> assetTaskRepositoryProvider,
      Provider<WorkflowSettingsRepository> workflowSettingsRepositoryProvider) {
    this.assetTaskRepositoryProvider = assetTaskRepositoryProvider;
    this.workflowSettingsRepositoryProvider = workflowSettingsRepositoryProvider;
  }

  @Override
  public FetchAssetTasksUseCase get() {
    // The asset task repository is resolved before the workflow settings repository, following
    // argument order. Neither value is kept after the call.
    return provideFetchAssetTasksUseCase(assetTaskRepositoryProvider.get(), workflowSettingsRepositoryProvider.get());
  }

  public static FetchAssetTasksUseCase provideFetchAssetTasksUseCase(AssetTaskRepository assetTaskRepository,
      WorkflowSettingsRepository workflowSettingsRepository) {
    return Preconditions.checkNotNullFromProvides(OfflineModule.INSTANCE.provideFetchAssetTasksUseCase(assetTaskRepository, workflowSettingsRepository));
  }
}
