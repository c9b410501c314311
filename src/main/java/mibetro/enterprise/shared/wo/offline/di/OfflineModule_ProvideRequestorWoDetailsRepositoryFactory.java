/*
 * Provides a RequestorWoDetailsRepository over the WorkOrderDbProvider from the database.workorder
 * package, the same database type the local lock repository factory takes. get() resolves it on
 * each call and passes it through the static method to OfflineModule.INSTANCE, whose result must
 * be non-null.
 */
package mibetro.enterprise.shared.wo.offline.di;

import mibetro.enterprise.database.workorder.data.WorkOrderDbProvider;
import mibetro.enterprise.shared.wo.offline.domain.RequestorWoDetailsRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OfflineModule_ProvideRequestorWoDetailsRepositoryFactory implements Provider {
  private final Provider<WorkOrderDbProvider> workOrderDbProvider;

  public OfflineModule_ProvideRequestorWoDetailsRepositoryFactory(
      Provider<WorkOrderDbProvider> workOrderDbProvider) {
    this.workOrderDbProvider = workOrderDbProvider;
  }

  @Override
  public RequestorWoDetailsRepository get() {
    return provideRequestorWoDetailsRepository(workOrderDbProvider.get());
  }

  public static RequestorWoDetailsRepository provideRequestorWoDetailsRepository(
      WorkOrderDbProvider workOrderDbProvider) {
    return Preconditions.checkNotNullFromProvides(OfflineModule.INSTANCE.provideRequestorWoDetailsRepository(workOrderDbProvider));
  }
}
