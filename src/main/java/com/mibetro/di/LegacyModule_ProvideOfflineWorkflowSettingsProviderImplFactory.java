/*
 * Produces an OfflineWorkflowSettingsProvider from WorkflowSettings: get() fetches the settings
 * from the wrapped provider and passes them to LegacyModule.INSTANCE, whose result is
 * null-checked.
 */
package com.mibetro.di;

import com.mibetro.corrigonet.staticdata.WorkflowSettings;

import mibetro.enterprise.shared.wo.offline.data.legacy.OfflineWorkflowSettingsProvider;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LegacyModule_ProvideOfflineWorkflowSettingsProviderImplFactory implements Provider<OfflineWorkflowSettingsProvider> {
  /**
   * Read on every get(), so the settings object passed to the module is whatever the binding
   * yields at that moment.
   */
  private final Provider<WorkflowSettings> workflowSettingsProvider;

  public LegacyModule_ProvideOfflineWorkflowSettingsProviderImplFactory(
      Provider<WorkflowSettings> workflowSettingsProvider) {
    this.workflowSettingsProvider = workflowSettingsProvider;
  }

  @Override
  public OfflineWorkflowSettingsProvider get() {
    return provideOfflineWorkflowSettingsProviderImpl(workflowSettingsProvider.get());
  }

  public static LegacyModule_ProvideOfflineWorkflowSettingsProviderImplFactory create(
      Provider<WorkflowSettings> workflowSettingsProvider) {
    return new LegacyModule_ProvideOfflineWorkflowSettingsProviderImplFactory(workflowSettingsProvider);
  }

  /**
   * Returns the module's result unchanged once it passes the non-null check; a null result throws
   * NullPointerException.
   */
  public static OfflineWorkflowSettingsProvider provideOfflineWorkflowSettingsProviderImpl(
      WorkflowSettings workflowSettings) {
    return Preconditions.checkNotNullFromProvides(LegacyModule.INSTANCE.provideOfflineWorkflowSettingsProviderImpl(workflowSettings));
  }
}
