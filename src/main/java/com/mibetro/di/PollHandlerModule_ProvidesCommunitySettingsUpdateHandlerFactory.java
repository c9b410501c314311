/*
 * Produces the CommunitySettingsUpdateHandler from the WorkOrderManager through
 * PollHandlerModule.INSTANCE. It has the same shape as the WoDetails and WorkPlan handler
 * factories, which also take only a WorkOrderManager provider.
 */
package com.mibetro.di;

import com.mibetro.corrigonet.wo.CommunitySettingsUpdateHandler;
import com.mibetro.corrigonet.wo.WorkOrderManager;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PollHandlerModule_ProvidesCommunitySettingsUpdateHandlerFactory implements Provider<CommunitySettingsUpdateHandler> {
  private final Provider<WorkOrderManager> workOrderManagerProvider;

  public PollHandlerModule_ProvidesCommunitySettingsUpdateHandlerFactory(
      Provider<WorkOrderManager> workOrderManagerProvider) {
    this.workOrderManagerProvider = workOrderManagerProvider;
  }

  @Override
  public CommunitySettingsUpdateHandler get() {
    // The manager is resolved on each call, so this factory repeats the module call rather than
    // reusing a handler.
    return providesCommunitySettingsUpdateHandler(workOrderManagerProvider.get());
  }

  public static PollHandlerModule_ProvidesCommunitySettingsUpdateHandlerFactory create(
      Provider<WorkOrderManager> workOrderManagerProvider) {
    return new PollHandlerModule_ProvidesCommunitySettingsUpdateHandlerFactory(workOrderManagerProvider);
  }

  public static CommunitySettingsUpdateHandler providesCommunitySettingsUpdateHandler(
      WorkOrderManager workOrderManager) {
    // A null handler from the module fails here with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(PollHandlerModule.INSTANCE.providesCommunitySettingsUpdateHandler(workOrderManager));
  }
}
