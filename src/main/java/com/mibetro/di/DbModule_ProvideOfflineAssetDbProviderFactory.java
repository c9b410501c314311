/*
 * Dagger provider that builds an AssetDbProvider from a CommonPersistenceHelper through
 * DbModule.provideOfflineAssetDbProvider. get() resolves the helper and delegates to the static
 * provide method, which throws via checkNotNullFromProvides if the module returns null.
 */
package com.mibetro.di;

import mibetro.enterprise.database.orm.CommonPersistenceHelper;
import mibetro.enterprise.shared.wo.offline.data.database.AssetDbProvider;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DbModule_ProvideOfflineAssetDbProviderFactory implements Provider<AssetDbProvider> {
  private final Provider<CommonPersistenceHelper> dbHelperProvider;

  public DbModule_ProvideOfflineAssetDbProviderFactory(Provider<CommonPersistenceHelper> dbHelperProvider) {
    this.dbHelperProvider = dbHelperProvider;
  }

  @Override
  public AssetDbProvider get() {
    // The helper is fetched from its provider on every call, not held by this factory.
    return provideOfflineAssetDbProvider(dbHelperProvider.get());
  }

  public static DbModule_ProvideOfflineAssetDbProviderFactory create(
      Provider<CommonPersistenceHelper> dbHelperProvider) {
    return new DbModule_ProvideOfflineAssetDbProviderFactory(dbHelperProvider);
  }

  public static AssetDbProvider provideOfflineAssetDbProvider(CommonPersistenceHelper dbHelper) {
    return Preconditions.checkNotNullFromProvides(DbModule.INSTANCE.provideOfflineAssetDbProvider(dbHelper));
  }
}
