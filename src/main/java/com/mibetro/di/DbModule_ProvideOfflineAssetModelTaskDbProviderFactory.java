/*
 * Dagger provider that builds an AssetModelTaskDbProvider from a CommonPersistenceHelper through
 * DbModule.provideOfflineAssetModelTaskDbProvider. get() resolves the helper and delegates to the
 * static provide method, which throws through checkNotNullFromProvides if the module returns null.
 */
package com.mibetro.di;

import mibetro.enterprise.database.orm.CommonPersistenceHelper;
import mibetro.enterprise.shared.wo.offline.data.database.AssetModelTaskDbProvider;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DbModule_ProvideOfflineAssetModelTaskDbProviderFactory implements Provider<AssetModelTaskDbProvider> {
  private final Provider<CommonPersistenceHelper> dbHelperProvider;

  public DbModule_ProvideOfflineAssetModelTaskDbProviderFactory(Provider<CommonPersistenceHelper> dbHelperProvider) {
    this.dbHelperProvider = dbHelperProvider;
  }

  @Override
  public AssetModelTaskDbProvider get() {
    // The helper provider is queried anew on every call, and the module method runs each time.
    return provideOfflineAssetModelTaskDbProvider(dbHelperProvider.get());
  }

  public static DbModule_ProvideOfflineAssetModelTaskDbProviderFactory create(
      Provider<CommonPersistenceHelper> dbHelperProvider) {
    return new DbModule_ProvideOfflineAssetModelTaskDbProviderFactory(dbHelperProvider);
  }

  public static AssetModelTaskDbProvider provideOfflineAssetModelTaskDbProvider(CommonPersistenceHelper dbHelper) {
    return Preconditions.checkNotNullFromProvides(DbModule.INSTANCE.provideOfflineAssetModelTaskDbProvider(dbHelper));
  }
}
