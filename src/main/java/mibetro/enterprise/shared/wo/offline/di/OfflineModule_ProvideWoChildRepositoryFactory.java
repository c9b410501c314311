/*
 * Provides a WoChildRepository over three database objects: Wo items, Wo procedures and Wo
 * equipment. The procedure database type comes from the shared database.workorder package and is
 * also the input of the WoProcedureRepository factory. The item and equipment types come from the
 * offline data.database package. The result type is one of the two inputs of the
 * WoReferredEntityRepository factory.
 */
package mibetro.enterprise.shared.wo.offline.di;

import mibetro.enterprise.database.workorder.data.WoProcedureDbProvider;
import mibetro.enterprise.shared.wo.offline.data.database.WoEquipmentDbProvider;
import mibetro.enterprise.shared.wo.offline.data.database.WoItemDbProvider;
import mibetro.enterprise.shared.wo.offline.domain.WoChildRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OfflineModule_ProvideWoChildRepositoryFactory implements Provider {
  private final Provider<WoItemDbProvider> woItemDbProvider;

  private final Provider<WoProcedureDbProvider> woProcedureDbProvider;

  private final Provider<WoEquipmentDbProvider> woEquipmentDbProvider;

  public OfflineModule_ProvideWoChildRepositoryFactory(
      Provider<WoItemDbProvider> woItemDbProvider,
      Provider<WoProcedureDbProvider> woProcedureDbProvider,
      Provider<WoEquipmentDbProvider> woEquipmentDbProvider) {
    this.woItemDbProvider = woItemDbProvider;
    this.woProcedureDbProvider = woProcedureDbProvider;
    this.woEquipmentDbProvider = woEquipmentDbProvider;
  }

  @Override
  public WoChildRepository get() {
    // Arguments are resolved in item, procedure, equipment order, which matches the parameter
    // order of the module method. Nothing is kept between calls.
    return provideWoChildRepository(woItemDbProvider.get(), woProcedureDbProvider.get(), woEquipmentDbProvider.get());
  }

  public static WoChildRepository provideWoChildRepository(WoItemDbProvider woItemDbProvider,
      WoProcedureDbProvider woProcedureDbProvider, WoEquipmentDbProvider woEquipmentDbProvider) {
    return Preconditions.checkNotNullFromProvides(OfflineModule.INSTANCE.provideWoChildRepository(woItemDbProvider, woProcedureDbProvider, woEquipmentDbProvider));
  }
}
