/*
 * Supplies a CorrectiveWorkTaskDbProvider on demand by asking the held CommonPersistenceHelper
 * provider for a helper and passing it to DbModule.INSTANCE. get() and the static method share one
 * path: get() resolves the dependency, then the static method calls the module and rejects a null
 * result.
 */
package com.mibetro.di;

import mibetro.enterprise.database.orm.CommonPersistenceHelper;
import mibetro.enterprise.shared.wo.offline.data.database.CorrectiveWorkTaskDbProvider;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DbModule_ProvideOfflineCorrectiveWorkTaskDbProviderFactory implements Provider<CorrectiveWorkTaskDbProvider> {
  private final Provider<CommonPersistenceHelper> dbHelperProvider;

  public DbModule_ProvideOfflineCorrectiveWorkTaskDbProviderFactory(
      Provider<CommonPersistenceHelper> dbHelperProvider) {
    this.dbHelperProvider = dbHelperProvider;
  }

  @Override
  public CorrectiveWorkTaskDbProvider get() {
    return provideOfflineCorrectiveWorkTaskDbProvider(dbHelperProvider.get());
  }

  public static DbModule_ProvideOfflineCorrectiveWorkTaskDbProviderFactory create(
      Provider<CommonPersistenceHelper> dbHelperProvider) {
    return new DbModule_ProvideOfflineCorrectiveWorkTaskDbProviderFactory(dbHelperProvider);
  }

  /**
   * Callers that already hold a helper can call this directly; a null from the module throws
   * NullPointerException instead of being passed on.
   */
  public static CorrectiveWorkTaskDbProvider provideOfflineCorrectiveWorkTaskDbProvider(
      CommonPersistenceHelper dbHelper) {
    return Preconditions.checkNotNullFromProvides(DbModule.INSTANCE.provideOfflineCorrectiveWorkTaskDbProvider(dbHelper));
  }
}
