/*
 * Builds a WoEquipmentDbProvider by fetching a CommonPersistenceHelper from the wrapped provider
 * and handing it to DbModule.INSTANCE, with a null result rejected.
 */
package com.mibetro.di;

import mibetro.enterprise.database.orm.CommonPersistenceHelper;
import mibetro.enterprise.shared.wo.offline.data.database.WoEquipmentDbProvider;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DbModule_ProvideWoEquipmentDbProviderFactory implements Provider<WoEquipmentDbProvider> {
  /**
   * Resolved lazily: nothing is fetched at construction, only inside get().
   */
  private final Provider<CommonPersistenceHelper> dbHelperProvider;

  public DbModule_ProvideWoEquipmentDbProviderFactory(
      Provider<CommonPersistenceHelper> dbHelperProvider) {
    this.dbHelperProvider = dbHelperProvider;
  }

  @Override
  public WoEquipmentDbProvider get() {
    // No instance is cached here, so every get() fetches a helper again and calls the module
    // method again.
    return provideWoEquipmentDbProvider(dbHelperProvider.get());
  }

  public static DbModule_ProvideWoEquipmentDbProviderFactory create(
      Provider<CommonPersistenceHelper> dbHelperProvider) {
    return new DbModule_ProvideWoEquipmentDbProviderFactory(dbHelperProvider);
  }

  public static WoEquipmentDbProvider provideWoEquipmentDbProvider(CommonPersistenceHelper dbHelper) {
    return Preconditions.checkNotNullFromProvides(DbModule.INSTANCE.provideWoEquipmentDbProvider(dbHelper));
  }
}
