/*
 * Builds an AttachmentDbProvider from a persistence helper and the work order and work order
 * procedure providers. It does this by delegating to the single INSTANCE of OrmDbModule.
 */
package mibetro.enterprise.database.orm.di;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import mibetro.enterprise.database.attachment.data.AttachmentDbProvider;
import mibetro.enterprise.database.orm.CommonPersistenceHelper;
import mibetro.enterprise.database.workorder.data.WoProcedureDbProvider;
import mibetro.enterprise.database.workorder.data.WorkOrderDbProvider;

public final class OrmDbModule_ProvideAttachmentDbProviderFactory implements Provider<AttachmentDbProvider> {
  /**
   * The dependency sources are held unresolved, and each one is asked only when get() runs.
   */
  private final Provider<CommonPersistenceHelper> dbHelperProvider;

  private final Provider<WorkOrderDbProvider> woDbProviderProvider;

  private final Provider<WoProcedureDbProvider> woProcedureDbProviderProvider;

  public OrmDbModule_ProvideAttachmentDbProviderFactory(Provider<CommonPersistenceHelper> dbHelperProvider, Provider<WorkOrderDbProvider> woDbProviderProvider, Provider<WoProcedureDbProvider> woProcedureDbProviderProvider) {
    this.dbHelperProvider = dbHelperProvider;
    this.woDbProviderProvider = woDbProviderProvider;
    this.woProcedureDbProviderProvider = woProcedureDbProviderProvider;
  }

  @Override
  public AttachmentDbProvider get() {
    // Each call resolves all three dependencies in argument order and asks the module again.
    // Nothing is cached here, so any reuse depends on the module and the providers.
    return provideAttachmentDbProvider(dbHelperProvider.get(), woDbProviderProvider.get(), woProcedureDbProviderProvider.get());
  }

  /**
   * Equivalent to calling the constructor with the same three providers in the same order.
   */
  public static OrmDbModule_ProvideAttachmentDbProviderFactory create(Provider<CommonPersistenceHelper> dbHelperProvider, Provider<WorkOrderDbProvider> woDbProviderProvider, Provider<WoProcedureDbProvider> woProcedureDbProviderProvider) {
    return new OrmDbModule_ProvideAttachmentDbProviderFactory(dbHelperProvider, woDbProviderProvider, woProcedureDbProviderProvider);
  }

  /**
   * Usable without a factory instance. A null result from the module throws NullPointerException
   * instead of being returned.
   */
  public static AttachmentDbProvider provideAttachmentDbProvider(CommonPersistenceHelper dbHelper, WorkOrderDbProvider woDbProvider, WoProcedureDbProvider woProcedureDbProvider) {
    return Preconditions.checkNotNullFromProvides(OrmDbModule.INSTANCE.provideAttachmentDbProvider(dbHelper, woDbProvider, woProcedureDbProvider));
  }
}
