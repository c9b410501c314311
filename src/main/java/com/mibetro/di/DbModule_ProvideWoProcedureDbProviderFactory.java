/*
 * Produces a WoProcedureDbProvider from two dependencies, a CommonPersistenceHelper and the
 * MibetroApplication, each pulled from its own provider and passed to DbModule.INSTANCE. get()
 * resolves both, then the static method makes the module call and rejects a null result.
 */
package com.mibetro.di;

import com.mibetro.corrigonet.MibetroApplication;

import mibetro.enterprise.database.orm.CommonPersistenceHelper;
import mibetro.enterprise.database.workorder.data.WoProcedureDbProvider;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DbModule_ProvideWoProcedureDbProviderFactory implements Provider<WoProcedureDbProvider> {
  private final Provider<CommonPersistenceHelper> dbHelperProvider;

  private final Provider<MibetroApplication> mibetroApplicationProvider;

  public DbModule_ProvideWoProcedureDbProviderFactory(
      Provider<CommonPersistenceHelper> dbHelperProvider,
      Provider<MibetroApplication> mibetroApplicationProvider) {
    this.dbHelperProvider = dbHelperProvider;
    this.mibetroApplicationProvider = mibetroApplicationProvider;
  }

  @Override
  public WoProcedureDbProvider get() {
    // Java evaluates arguments left to right, so the helper is fetched before the application
    // object on every call.
    return provideWoProcedureDbProvider(dbHelperProvider.get(), mibetroApplicationProvider.get());
  }

  public static DbModule_ProvideWoProcedureDbProviderFactory create(
      Provider<CommonPersistenceHelper> dbHelperProvider,
      Provider<MibetroApplication> mibetroApplicationProvider) {
    return new DbModule_ProvideWoProcedureDbProviderFactory(dbHelperProvider, mibetroApplicationProvider);
  }

  /**
   * Parameter order matches the module method, helper first and application second; the two
   * providers have different types, so swapping them in create() would not compile.
   */
  public static WoProcedureDbProvider provideWoProcedureDbProvider(CommonPersistenceHelper dbHelper,
      MibetroApplication mibetroApplication) {
    return Preconditions.checkNotNullFromProvides(DbModule.INSTANCE.provideWoProcedureDbProvider(dbHelper, mibetroApplication));
  }
}
