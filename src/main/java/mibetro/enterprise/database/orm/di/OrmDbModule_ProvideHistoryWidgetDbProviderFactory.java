/*
 * Supplies a HistoryWidgetDbProvider that OrmDbModule builds from a CommonPersistenceHelper.
 */
package mibetro.enterprise.database.orm.di;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import mibetro.enterprise.database.dashboard.data.HistoryWidgetDbProvider;
import mibetro.enterprise.database.orm.CommonPersistenceHelper;

public final class OrmDbModule_ProvideHistoryWidgetDbProviderFactory implements Provider<HistoryWidgetDbProvider> {
  /**
   * Kept as a provider, so the helper is obtained only when get() is called.
   */
  private final Provider<CommonPersistenceHelper> dbHelperProvider;

  public OrmDbModule_ProvideHistoryWidgetDbProviderFactory(Provider<CommonPersistenceHelper> dbHelperProvider) {
    this.dbHelperProvider = dbHelperProvider;
  }

  @Override
  public HistoryWidgetDbProvider get() {
    // Resolves the helper and asks the module on every call; this factory keeps no instance.
    return provideHistoryWidgetDbProvider(dbHelperProvider.get());
  }

  /**
   * Same as the constructor, for callers that prefer a static method.
   */
  public static OrmDbModule_ProvideHistoryWidgetDbProviderFactory create(Provider<CommonPersistenceHelper> dbHelperProvider) {
    return new OrmDbModule_ProvideHistoryWidgetDbProviderFactory(dbHelperProvider);
  }

  /**
   * Builds directly from a resolved helper; a null from the module becomes NullPointerException.
   */
  public static HistoryWidgetDbProvider provideHistoryWidgetDbProvider(CommonPersistenceHelper dbHelper) {
    return Preconditions.checkNotNullFromProvides(OrmDbModule.INSTANCE.provideHistoryWidgetDbProvider(dbHelper));
  }
}
