/*
 * Supplies the private FileStorageDbProvider that OrmDbModule builds from a
 * CommonPersistenceHelper.
 */
package mibetro.enterprise.database.orm.di;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import mibetro.enterprise.database.file.storage.data.FileStorageDbProvider;
import mibetro.enterprise.database.orm.CommonPersistenceHelper;

public final class OrmDbModule_ProvidePrivateFileStorageDbProviderFactory implements Provider<FileStorageDbProvider> {
  /**
   * Held unresolved until get() is called, so building the factory touches no storage.
   */
  private final Provider<CommonPersistenceHelper> dbHelperProvider;

  public OrmDbModule_ProvidePrivateFileStorageDbProviderFactory(Provider<CommonPersistenceHelper> dbHelperProvider) {
    this.dbHelperProvider = dbHelperProvider;
  }

  @Override
  public FileStorageDbProvider get() {
    // Resolves the helper and calls the private storage module method on every call; nothing is
    // cached.
    return providePrivateFileStorageDbProvider(dbHelperProvider.get());
  }

  /**
   * Same as the constructor.
   */
  public static OrmDbModule_ProvidePrivateFileStorageDbProviderFactory create(Provider<CommonPersistenceHelper> dbHelperProvider) {
    return new OrmDbModule_ProvidePrivateFileStorageDbProviderFactory(dbHelperProvider);
  }

  /**
   * Calls providePrivateFileStorageDbProvider, not the public variant, even though both return
   * FileStorageDbProvider; a null raises NullPointerException.
   */
  public static FileStorageDbProvider providePrivateFileStorageDbProvider(CommonPersistenceHelper dbHelper) {
    return Preconditions.checkNotNullFromProvides(OrmDbModule.INSTANCE.providePrivateFileStorageDbProvider(dbHelper));
  }
}
