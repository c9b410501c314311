/*
 * Builds a WoRepository for Dagger from eight collaborators: five database-side providers, two API
 * providers and a CurrentUserIdRepository. The constructor and create only store the eight
 * Provider handles. get resolves all of them in the fixed order of the parameter list and hands
 * the results to the static provideWoRepository. That method delegates to OfflineModule.INSTANCE
 * and throws if it returns null. Nothing is cached, so every get consults the module anew with
 * freshly resolved inputs.
 */
package mibetro.enterprise.shared.wo.offline.di;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import mibetro.enterprise.database.workorder.data.WoProcedureDbProvider;
import mibetro.enterprise.database.workorder.data.WorkOrderDbProvider;
import mibetro.enterprise.shared.wo.offline.data.api.WoApiProvider;
import mibetro.enterprise.shared.wo.offline.data.api.WoReferredEntitiesApiProvider;
import mibetro.enterprise.shared.wo.offline.data.database.AssetDbProvider;
import mibetro.enterprise.shared.wo.offline.data.database.AssetModelDbProvider;
import mibetro.enterprise.shared.wo.offline.data.database.CorrectiveWorkTaskDbProvider;
import mibetro.enterprise.shared.wo.offline.domain.CurrentUserIdRepository;
import mibetro.enterprise.shared.wo.offline.domain.WoRepository;

public final class OfflineModule_ProvideWoRepositoryFactory implements Provider<WoRepository> {
  /**
   * Each field holds a Provider, not the value, so resolution waits until get and is repeated on
   * every call.
   */
  private final Provider<WorkOrderDbProvider> woDbProviderProvider;

  private final Provider<AssetDbProvider> assetDbProviderProvider;

  private final Provider<AssetModelDbProvider> assetModelDbProviderProvider;

  private final Provider<CorrectiveWorkTaskDbProvider> correctiveWorkTaskDbProviderProvider;

  private final Provider<WoProcedureDbProvider> woProcedureDbProviderProvider;

  private final Provider<WoApiProvider> woApiProviderProvider;

  private final Provider<WoReferredEntitiesApiProvider> woReferredEntitiesApiProviderProvider;

  private final Provider<CurrentUserIdRepository> currentUserIdRepositoryProvider;

  /**
   * Every parameter has a distinct type, so passing the eight in the wrong order fails to compile
   * rather than wiring one dependency in place of another.
   */
  public OfflineModule_ProvideWoRepositoryFactory(Provider<WorkOrderDbProvider> woDbProviderProvider, Provider<AssetDbProvider> assetDbProviderProvider, Provider<AssetModelDbProvider> assetModelDbProviderProvider, Provider<CorrectiveWorkTaskDbProvider> correctiveWorkTaskDbProviderProvider, Provider<WoProcedureDbProvider> woProcedureDbProviderProvider, Provider<WoApiProvider> woApiProviderProvider, Provider<WoReferredEntitiesApiProvider> woReferredEntitiesApiProviderProvider, Provider<CurrentUserIdRepository> currentUserIdRepositoryProvider) {
    this.woDbProviderProvider = woDbProviderProvider;
    this.assetDbProviderProvider = assetDbProviderProvider;
    this.assetModelDbProviderProvider = assetModelDbProviderProvider;
    this.correctiveWorkTaskDbProviderProvider = correctiveWorkTaskDbProviderProvider;
    this.woProcedureDbProviderProvider = woProcedureDbProviderProvider;
    this.woApiProviderProvider = woApiProviderProvider;
    this.woReferredEntitiesApiProviderProvider = woReferredEntitiesApiProviderProvider;
    this.currentUserIdRepositoryProvider = currentUserIdRepositoryProvider;
  }

  @Override
  public WoRepository get() {
    // Arguments are evaluated left to right, so all eight providers run before OfflineModule is
    // reached. An exception from any of them, for example the API provider, aborts the call before
    // the later providers run.
    return provideWoRepository(woDbProviderProvider.get(), assetDbProviderProvider.get(), assetModelDbProviderProvider.get(), correctiveWorkTaskDbProviderProvider.get(), woProcedureDbProviderProvider.get(), woApiProviderProvider.get(), woReferredEntitiesApiProviderProvider.get(), currentUserIdRepositoryProvider.get());
  }

  /**
   * Static twin of the constructor with no checks of its own. A null Provider is stored as given
   * and surfaces only when get calls it.
   */
  public static OfflineModule_ProvideWoRepositoryFactory create(Provider<WorkOrderDbProvider> woDbProviderProvider, Provider<AssetDbProvider> assetDbProviderProvider, Provider<AssetModelDbProvider> assetModelDbProviderProvider, Provider<CorrectiveWorkTaskDbProvider> correctiveWorkTaskDbProviderProvider, Provider<WoProcedureDbProvider> woProcedureDbProviderProvider, Provider<WoApiProvider> woApiProviderProvider, Provider<WoReferredEntitiesApiProvider> woReferredEntitiesApiProviderProvider, Provider<CurrentUserIdRepository> currentUserIdRepositoryProvider) {
    return new OfflineModule_ProvideWoRepositoryFactory(woDbProviderProvider, assetDbProviderProvider, assetModelDbProviderProvider, correctiveWorkTaskDbProviderProvider, woProcedureDbProviderProvider, woApiProviderProvider, woReferredEntitiesApiProviderProvider, currentUserIdRepositoryProvider);
  }

  /**
   * Callable without any Provider by code that already holds the eight values; the null check on
   * the result still applies.
   */
  public static WoRepository provideWoRepository(WorkOrderDbProvider woDbProvider, AssetDbProvider assetDbProvider, AssetModelDbProvider assetModelDbProvider, CorrectiveWorkTaskDbProvider correctiveWorkTaskDbProvider, WoProcedureDbProvider woProcedureDbProvider, WoApiProvider woApiProvider, WoReferredEntitiesApiProvider woReferredEntitiesApiProvider, CurrentUserIdRepository currentUserIdRepository) {
    // checkNotNullFromProvides turns a null from OfflineModule into a NullPointerException, so a
    // WoRepository returned from this factory is never null.
    return Preconditions.checkNotNullFromProvides(OfflineModule.INSTANCE.provideWoRepository(woDbProvider, assetDbProvider, assetModelDbProvider, correctiveWorkTaskDbProvider, woProcedureDbProvider, woApiProvider, woReferredEntitiesApiProvider, currentUserIdRepository));
  }
}
