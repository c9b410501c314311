/*
 * Supplies a ScheduledNotificationDbProvider that OrmDbModule builds from a
 * CommonPersistenceHelper.
 */
package mibetro.enterprise.database.orm.di;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import mibetro.enterprise.database.dashboard.data.ScheduledNotificationDbProvider;
import mibetro.enterprise.database.orm.CommonPersistenceHelper;

public final class OrmDbModule_ProvideScheduledNotificationDbProviderFactory implements Provider<ScheduledNotificationDbProvider> {
  /**
   * Held as a provider, so the helper is obtained lazily when get() is called.
   */
  private final Provider<CommonPersistenceHelper> dbHelperProvider;

  public OrmDbModule_ProvideScheduledNotificationDbProviderFactory(Provider<CommonPersistenceHelper> dbHelperProvider) {
    this.dbHelperProvider = dbHelperProvider;
  }

  @Override
  public ScheduledNotificationDbProvider get() {
    // Resolves the helper and asks the module again on every call; this factory stores no result
    // between calls.
    return provideScheduledNotificationDbProvider(dbHelperProvider.get());
  }

  /**
   * Static equivalent of the constructor, taking the same single provider.
   */
  public static OrmDbModule_ProvideScheduledNotificationDbProviderFactory create(Provider<CommonPersistenceHelper> dbHelperProvider) {
    return new OrmDbModule_ProvideScheduledNotificationDbProviderFactory(dbHelperProvider);
  }

  /**
   * Builds directly from a resolved helper; a null from the module is turned into
   * NullPointerException.
   */
  public static ScheduledNotificationDbProvider provideScheduledNotificationDbProvider(CommonPersistenceHelper dbHelper) {
    return Preconditions.checkNotNullFromProvides(OrmDbModule.INSTANCE.provideScheduledNotificationDbProvider(dbHelper));
  }
}
