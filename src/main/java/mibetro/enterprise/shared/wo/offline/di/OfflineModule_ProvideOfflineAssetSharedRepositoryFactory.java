/*
 * Builds an OfflineAssetSharedRepository over three database-access objects: assets, asset models
 * and corrective work tasks. Its return type is the concrete class from the data.repository
 * package rather than a domain type. get() resolves the three providers on each call. It then
 * passes them, in the same order, through the static method to OfflineModule.INSTANCE.
 */
package mibetro.enterprise.shared.wo.offline.di;

import mibetro.enterprise.shared.wo.offline.data.database.AssetDbProvider;
import mibetro.enterprise.shared.wo.offline.data.database.AssetModelDbProvider;
import mibetro.enterprise.shared.wo.offline.data.database.CorrectiveWorkTaskDbProvider;
import mibetro.enterprise.shared.wo.offline.data.repository.OfflineAssetSharedRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OfflineModule_ProvideOfflineAssetSharedRepositoryFactory implements Provider {
  /**
   * Field names drop the Provider suffix used elsewhere. So assetDbProvider is a Provider of
   * AssetDbProvider and needs get() to reach the database object; the same holds for the next two
   * fields.
   */
  private final Provider<AssetDbProvider> assetDbProvider;

  private final Provider<AssetModelDbProvider> assetModelDbProvider;

  private final Provider<CorrectiveWorkTaskDbProvider> correctiveWorkTaskDbProvider;

  public OfflineModule_ProvideOfflineAssetSharedRepositoryFactory(
      Provider<AssetDbProvider> assetDbProvider,
      Provider<AssetModelDbProvider> assetModelDbProvider,
      Provider<CorrectiveWorkTaskDbProvider> correctiveWorkTaskDbProvider) {
    this.assetDbProvider = assetDbProvider;
    this.assetModelDbProvider = assetModelDbProvider;
    this.correctiveWorkTaskDbProvider = correctiveWorkTaskDbProvider;
  }

  @Override
  public OfflineAssetSharedRepository get() {
    return provideOfflineAssetSharedRepository(assetDbProvider.get(), assetModelDbProvider.get(), correctiveWorkTaskDbProvider.get());
  }

  public static OfflineAssetSharedRepository provideOfflineAssetSharedRepository(
      AssetDbProvider assetDbProvider, AssetModelDbProvider assetModelDbProvider,
      CorrectiveWorkTaskDbProvider correctiveWorkTaskDbProvider) {
    return Preconditions.checkNotNullFromProvides(OfflineModule.INSTANCE.provideOfflineAssetSharedRepository(assetDbProvider, assetModelDbProvider, correctiveWorkTaskDbProvider));
  }
}
