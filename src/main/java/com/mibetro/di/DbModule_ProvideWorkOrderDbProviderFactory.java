/*
 * Supplies a WorkOrderDbProvider by resolving a CommonPersistenceHelper and passing it to
 * DbModule.INSTANCE, rejecting a null result.
 */
package com.mibetro.di;

import mibetro.enterprise.database.orm.CommonPersistenceHelper;
import mibetro.enterprise.database.workorder.data.WorkOrderDbProvider;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DbModule_ProvideWorkOrderDbProviderFactory implements Provider<WorkOrderDbProvider> {
  private final Provider<CommonPersistenceHelper> dbHelperProvider;

  public DbModule_ProvideWorkOrderDbProviderFactory(
      Provider<CommonPersistenceHelper> dbHelperProvider) {
    this.dbHelperProvider = dbHelperProvider;
  }

  @Override
  public WorkOrderDbProvider get() {
    // The helper is obtained at call time rather than at construction, so create() needs no helper
    // to exist yet.
    return provideWorkOrderDbProvider(dbHelperProvider.get());
  }

  public static DbModule_ProvideWorkOrderDbProviderFactory create(
      Provider<CommonPersistenceHelper> dbHelperProvider) {
    return new DbModule_ProvideWorkOrderDbProviderFactory(dbHelperProvider);
  }

  /**
   * Static so callers with a helper already in hand can skip the Provider indirection.
   */
  public static WorkOrderDbProvider provideWorkOrderDbProvider(CommonPersistenceHelper dbHelper) {
    return Preconditions.checkNotNullFromProvides(DbModule.INSTANCE.provideWorkOrderDbProvider(dbHelper));
  }
}
