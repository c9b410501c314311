/*
 * Dagger provider that builds an AssetModelDbProvider from a CommonPersistenceHelper through
 * DbModule.provideOfflineAssetModelDbProvider. get() resolves the helper on each call and
 * delegates to the static provide method, which throws via checkNotNullFromProvides if the module
 * returns null.
 */
package com.mibetro.di;

import mibetro.enterprise.database.orm.CommonPersistenceHelper;
import mibetro.enterprise.shared.wo.offline.data.database.AssetModelDbProvider;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DbModule_ProvideOfflineAssetModelDbProviderFactory implements Provider<AssetModelDbProvider> {
  private final Provider<CommonPersistenceHelper> dbHelperProvider;

  public DbModule_ProvideOfflineAssetModelDbProviderFactory(Provider<CommonPersistenceHelper> dbHelperProvider) {
    this.dbHelperProvider = dbHelperProvider;
  }

  @Override
  public AssetModelDbProvider get() {
    return provideOfflineAssetModelDbProvider(dbHelperProvider.get());
  }

  public static DbModule_ProvideOfflineAssetModelDbProviderFactory create(
      Provider<CommonPersistenceHelper> dbHelperProvider) {
    return new DbModule_ProvideOfflineAssetModelDbProviderFactory(dbHelperProvider);
  }

  /**
   * Callable directly with a helper already in hand, without building the factory.
   */
  public static AssetModelDbProvider provideOfflineAssetModelDbProvider(CommonPersistenceHelper dbHelper) {
    return Preconditions.checkNotNullFromProvides(DbModule.INSTANCE.provideOfflineAssetModelDbProvider(dbHelper));
  }
}
