/*
 * Supplies the WorkOrderManager by passing the resolved MibetroApplication to
 * LegacyModule.INSTANCE; the CommunitySettings, WoDetails and WorkPlan handler factories in this
 * package take a Provider of this type.
 */
package com.mibetro.di;

import com.mibetro.corrigonet.MibetroApplication;
import com.mibetro.corrigonet.wo.WorkOrderManager;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LegacyModule_ProvideWorkOrderManagerFactory implements Provider<WorkOrderManager> {
  private final Provider<MibetroApplication> appProvider;

  public LegacyModule_ProvideWorkOrderManagerFactory(Provider<MibetroApplication> appProvider) {
    this.appProvider = appProvider;
  }

  @Override
  public WorkOrderManager get() {
    // Each get() resolves the application and calls the module again; no manager is kept in this
    // factory.
    return provideWorkOrderManager(appProvider.get());
  }

  public static LegacyModule_ProvideWorkOrderManagerFactory create(
      Provider<MibetroApplication> appProvider) {
    return new LegacyModule_ProvideWorkOrderManagerFactory(appProvider);
  }

  public static WorkOrderManager provideWorkOrderManager(MibetroApplication app) {
    // Null from the module is turned into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(LegacyModule.INSTANCE.provideWorkOrderManager(app));
  }
}
