/*
 * Dagger provider for CommonPersistenceHelper: get() resolves the application and passes it to
 * DbModule.provideDbHelper. A null result throws through checkNotNullFromProvides.
 */
package com.mibetro.di;

import com.mibetro.corrigonet.MibetroApplication;

import mibetro.enterprise.database.orm.CommonPersistenceHelper;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DbModule_ProvideDbHelperFactory implements Provider<CommonPersistenceHelper> {
  private final Provider<MibetroApplication> appProvider;

  public DbModule_ProvideDbHelperFactory(Provider<MibetroApplication> appProvider) {
    this.appProvider = appProvider;
  }

  @Override
  public CommonPersistenceHelper get() {
    // Each call resolves the application and asks the module again; no caching here.
    return provideDbHelper(appProvider.get());
  }

  public static DbModule_ProvideDbHelperFactory create(Provider<MibetroApplication> appProvider) {
    return new DbModule_ProvideDbHelperFactory(appProvider);
  }

  public static CommonPersistenceHelper provideDbHelper(MibetroApplication app) {
    return Preconditions.checkNotNullFromProvides(DbModule.INSTANCE.provideDbHelper(app));
  }
}
