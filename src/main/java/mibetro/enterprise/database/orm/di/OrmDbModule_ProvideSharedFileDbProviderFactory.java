/*
 * Supplies a SharedFileDbProvider that OrmDbModule builds from a CommonPersistenceHelper.
 */
package mibetro.enterprise.database.orm.di;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import mibetro.enterprise.database.document.content.data.SharedFileDbProvider;
import mibetro.enterprise.database.orm.CommonPersistenceHelper;

public final class OrmDbModule_ProvideSharedFileDbProviderFactory implements Provider<SharedFileDbProvider> {
  /**
   * Held unresolved so that building the factory creates no helper.
   */
  private final Provider<CommonPersistenceHelper> dbHelperProvider;

  public OrmDbModule_ProvideSharedFileDbProviderFactory(Provider<CommonPersistenceHelper> dbHelperProvider) {
    this.dbHelperProvider = dbHelperProvider;
  }

  @Override
  public SharedFileDbProvider get() {
    // Resolves the helper and builds through the module on every call; no instance is kept.
    return provideSharedFileDbProvider(dbHelperProvider.get());
  }

  /**
   * Equivalent to the constructor.
   */
  public static OrmDbModule_ProvideSharedFileDbProviderFactory create(Provider<CommonPersistenceHelper> dbHelperProvider) {
    return new OrmDbModule_ProvideSharedFileDbProviderFactory(dbHelperProvider);
  }

  /**
   * Static path for callers holding a helper; a null from the module raises NullPointerException.
   */
  public static SharedFileDbProvider provideSharedFileDbProvider(CommonPersistenceHelper dbHelper) {
    return Preconditions.checkNotNullFromProvides(OrmDbModule.INSTANCE.provideSharedFileDbProvider(dbHelper));
  }
}
