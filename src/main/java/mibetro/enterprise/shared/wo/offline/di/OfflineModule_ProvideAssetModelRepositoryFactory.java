/*
 * Builds the asset model repository from both the asset and asset model database providers,
 * forwarded in that order to OfflineModule.INSTANCE.
 */
package mibetro.enterprise.shared.wo.offline.di;

import mibetro.enterprise.shared.wo.offline.data.database.AssetDbProvider;
import mibetro.enterprise.shared.wo.offline.data.database.AssetModelDbProvider;
import mibetro.enterprise.shared.wo.offline.domain.AssetModelRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Repository for interfacing with the cached asset model data.
 */
public final class OfflineModule_ProvideAssetModelRepositoryFactory {
    public static AssetModelRepository provideAssetModelRepository(AssetDbProvider assetDbProvider,
            AssetModelDbProvider assetModelDbProvider) {
        // Only the result is null-checked; a null from the module throws NullPointerException,
        // while null arguments pass through.
        return Preconditions.checkNotNullFromProvides(OfflineModule.INSTANCE.provideAssetModelRepository(assetDbProvider, assetModelDbProvider));
    }
}
