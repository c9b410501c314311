/*
 * Obtains WorkflowSettings by resolving the MibetroApplication and delegating to
 * LegacyModule.INSTANCE. The static method is shared by get() and any direct caller.
 */
package com.mibetro.di;

import com.mibetro.corrigonet.MibetroApplication;
import com.mibetro.corrigonet.staticdata.WorkflowSettings;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LegacyModule_ProvideWorkflowSettingsFactory implements Provider<WorkflowSettings> {
  private final Provider<MibetroApplication> appProvider;

  public LegacyModule_ProvideWorkflowSettingsFactory(Provider<MibetroApplication> appProvider) {
    this.appProvider = appProvider;
  }

  @Override
  public WorkflowSettings get() {
    // No instance is retained here; every call repeats the lookup and the module call.
    return provideWorkflowSettings(appProvider.get());
  }

  public static LegacyModule_ProvideWorkflowSettingsFactory create(
      Provider<MibetroApplication> appProvider) {
    return new LegacyModule_ProvideWorkflowSettingsFactory(appProvider);
  }

  public static WorkflowSettings provideWorkflowSettings(MibetroApplication app) {
    // A null result is rejected with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(LegacyModule.INSTANCE.provideWorkflowSettings(app));
  }
}
