/*
 * Supplies a DocumentTagDbProvider that OrmDbModule builds from a CommonPersistenceHelper.
 */
package mibetro.enterprise.database.orm.di;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import mibetro.enterprise.database.document.content.data.DocumentTagDbProvider;
import mibetro.enterprise.database.orm.CommonPersistenceHelper;

public final class OrmDbModule_ProvideDocumentTagDbProviderFactory implements Provider<DocumentTagDbProvider> {
  /**
   * Held unresolved so that creating the factory does not create the helper.
   */
  private final Provider<CommonPersistenceHelper> dbHelperProvider;

  public OrmDbModule_ProvideDocumentTagDbProviderFactory(Provider<CommonPersistenceHelper> dbHelperProvider) {
    this.dbHelperProvider = dbHelperProvider;
  }

  @Override
  public DocumentTagDbProvider get() {
    // Fetches the helper on every call and builds through the module each time; no result is kept.
    return provideDocumentTagDbProvider(dbHelperProvider.get());
  }

  /**
   * Equivalent to the constructor.
   */
  public static OrmDbModule_ProvideDocumentTagDbProviderFactory create(Provider<CommonPersistenceHelper> dbHelperProvider) {
    return new OrmDbModule_ProvideDocumentTagDbProviderFactory(dbHelperProvider);
  }

  /**
   * Static path for callers that already hold a helper; a null from the module raises
   * NullPointerException.
   */
  public static DocumentTagDbProvider provideDocumentTagDbProvider(CommonPersistenceHelper dbHelper) {
    return Preconditions.checkNotNullFromProvides(OrmDbModule.INSTANCE.provideDocumentTagDbProvider(dbHelper));
  }
}
