/*
 * Creates the WorkPlanUpdateHandler from the WorkOrderManager through PollHandlerModule.INSTANCE.
 * It is one of the handler types the PollMessageFactory factory takes.
 */
package com.mibetro.di;

import com.mibetro.corrigonet.wo.WorkOrderManager;
import com.mibetro.corrigonet.wo.workplans.WorkPlanUpdateHandler;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PollHandlerModule_ProvidesWorkPlanUpdateHandlerFactory implements Provider<WorkPlanUpdateHandler> {
  /**
   * Stored as a provider so the manager is resolved only when a handler is requested.
   */
  private final Provider<WorkOrderManager> workOrderManagerProvider;

  public PollHandlerModule_ProvidesWorkPlanUpdateHandlerFactory(
      Provider<WorkOrderManager> workOrderManagerProvider) {
    this.workOrderManagerProvider = workOrderManagerProvider;
  }

  @Override
  public WorkPlanUpdateHandler get() {
    // No handler is cached; every get() resolves the manager and calls the module again.
    return providesWorkPlanUpdateHandler(workOrderManagerProvider.get());
  }

  public static PollHandlerModule_ProvidesWorkPlanUpdateHandlerFactory create(
      Provider<WorkOrderManager> workOrderManagerProvider) {
    return new PollHandlerModule_ProvidesWorkPlanUpdateHandlerFactory(workOrderManagerProvider);
  }

  public static WorkPlanUpdateHandler providesWorkPlanUpdateHandler(
      WorkOrderManager workOrderManager) {
    // Rejects a null result from the module with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(PollHandlerModule.INSTANCE.providesWorkPlanUpdateHandler(workOrderManager));
  }
}
