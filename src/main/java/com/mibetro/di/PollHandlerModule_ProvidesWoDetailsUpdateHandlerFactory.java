/*
 * Builds the WoDetailsUpdateHandler by handing the WorkOrderManager to PollHandlerModule.INSTANCE.
 * The static method is shared by get() and direct callers.
 */
package com.mibetro.di;

import com.mibetro.corrigonet.wo.WoDetailsUpdateHandler;
import com.mibetro.corrigonet.wo.WorkOrderManager;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PollHandlerModule_ProvidesWoDetailsUpdateHandlerFactory implements Provider<WoDetailsUpdateHandler> {
  /**
   * Kept unresolved until get(), so creating the factory does not create a WorkOrderManager.
   */
  private final Provider<WorkOrderManager> workOrderManagerProvider;

  public PollHandlerModule_ProvidesWoDetailsUpdateHandlerFactory(
      Provider<WorkOrderManager> workOrderManagerProvider) {
    this.workOrderManagerProvider = workOrderManagerProvider;
  }

  @Override
  public WoDetailsUpdateHandler get() {
    // Each call resolves the manager and asks the module for a new handler; no result is stored
    // here.
    return providesWoDetailsUpdateHandler(workOrderManagerProvider.get());
  }

  public static PollHandlerModule_ProvidesWoDetailsUpdateHandlerFactory create(
      Provider<WorkOrderManager> workOrderManagerProvider) {
    return new PollHandlerModule_ProvidesWoDetailsUpdateHandlerFactory(workOrderManagerProvider);
  }

  public static WoDetailsUpdateHandler providesWoDetailsUpdateHandler(WorkOrderManager manager) {
    // Null from the module becomes a NullPointerException.
    return Preconditions.checkNotNullFromProvides(PollHandlerModule.INSTANCE.providesWoDetailsUpdateHandler(manager));
  }
}
