/*
 * Turns a CommonPersistenceHelper provider into a WoItemDbProvider provider by delegating to
 * DbModule.INSTANCE on each get().
 */
package com.mibetro.di;

import mibetro.enterprise.database.orm.CommonPersistenceHelper;
import mibetro.enterprise.shared.wo.offline.data.database.WoItemDbProvider;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DbModule_ProvideWoItemDbProviderFactory implements Provider<WoItemDbProvider> {
  private final Provider<CommonPersistenceHelper> dbHelperProvider;

  public DbModule_ProvideWoItemDbProviderFactory(Provider<CommonPersistenceHelper> dbHelperProvider) {
    this.dbHelperProvider = dbHelperProvider;
  }

  @Override
  public WoItemDbProvider get() {
    return provideWoItemDbProvider(dbHelperProvider.get());
  }

  /**
   * Returns a fresh factory per call; the factory keeps only the provider reference and no other
   * state.
   */
  public static DbModule_ProvideWoItemDbProviderFactory create(
      Provider<CommonPersistenceHelper> dbHelperProvider) {
    return new DbModule_ProvideWoItemDbProviderFactory(dbHelperProvider);
  }

  public static WoItemDbProvider provideWoItemDbProvider(CommonPersistenceHelper dbHelper) {
    // checkNotNullFromProvides throws NullPointerException when the module returns null, so get()
    // never yields null.
    return Preconditions.checkNotNullFromProvides(DbModule.INSTANCE.provideWoItemDbProvider(dbHelper));
  }
}
