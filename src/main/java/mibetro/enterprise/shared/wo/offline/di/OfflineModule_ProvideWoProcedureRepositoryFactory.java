/*
 * Provides a WoProcedureRepository over the WoProcedureDbProvider from the database.workorder
 * package, the same database type the WoChildRepository factory takes. get() resolves it on each
 * call and delegates through the static method to OfflineModule.INSTANCE, whose result must not be
 * null.
 */
package mibetro.enterprise.shared.wo.offline.di;

import mibetro.enterprise.database.workorder.data.WoProcedureDbProvider;
import mibetro.enterprise.shared.wo.offline.domain.WoProcedureRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OfflineModule_ProvideWoProcedureRepositoryFactory implements Provider {
  private final Provider<WoProcedureDbProvider> woProcedureDbProvider;

  public OfflineModule_ProvideWoProcedureRepositoryFactory(
      Provider<WoProcedureDbProvider> woProcedureDbProvider) {
    this.woProcedureDbProvider = woProcedureDbProvider;
  }

  @Override
  public WoProcedureRepository get() {
    return provideWoProcedureRepository(woProcedureDbProvider.get());
  }

  public static WoProcedureRepository provideWoProcedureRepository(
      WoProcedureDbProvider woProcedureDbProvider) {
    return Preconditions.checkNotNullFromProvides(OfflineModule.INSTANCE.provideWoProcedureRepository(woProcedureDbProvider));
  }
}
