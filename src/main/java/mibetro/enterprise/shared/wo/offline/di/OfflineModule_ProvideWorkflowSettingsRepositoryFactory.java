/*
 * Adapts an OfflineWorkflowSettingsProvider into a WorkflowSettingsRepository for Dagger. get
 * resolves the single held provider and passes the result to the static provide method. That
 * method asks OfflineModule.INSTANCE for the repository and rejects a null answer.
 */
package mibetro.enterprise.shared.wo.offline.di;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import mibetro.enterprise.shared.wo.offline.data.legacy.OfflineWorkflowSettingsProvider;
import mibetro.enterprise.shared.wo.offline.domain.WorkflowSettingsRepository;

public final class OfflineModule_ProvideWorkflowSettingsRepositoryFactory implements Provider<WorkflowSettingsRepository> {
  private final Provider<OfflineWorkflowSettingsProvider> workflowSettingsProviderProvider;

  public OfflineModule_ProvideWorkflowSettingsRepositoryFactory(Provider<OfflineWorkflowSettingsProvider> workflowSettingsProviderProvider) {
    this.workflowSettingsProviderProvider = workflowSettingsProviderProvider;
  }

  @Override
  public WorkflowSettingsRepository get() {
    // The settings provider is resolved again on each get, so the module is consulted once per
    // call and nothing is kept between calls.
    return provideWorkflowSettingsRepository(workflowSettingsProviderProvider.get());
  }

  public static OfflineModule_ProvideWorkflowSettingsRepositoryFactory create(Provider<OfflineWorkflowSettingsProvider> workflowSettingsProviderProvider) {
    return new OfflineModule_ProvideWorkflowSettingsRepositoryFactory(workflowSettingsProviderProvider);
  }

  public static WorkflowSettingsRepository provideWorkflowSettingsRepository(OfflineWorkflowSettingsProvider workflowSettingsProvider) {
    return Preconditions.checkNotNullFromProvides(OfflineModule.INSTANCE.provideWorkflowSettingsRepository(workflowSettingsProvider));
  }
}
