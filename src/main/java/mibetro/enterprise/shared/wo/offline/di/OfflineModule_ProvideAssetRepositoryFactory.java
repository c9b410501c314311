/*
 * Builds the asset repository from the asset database provider alone by delegating to the
 * OfflineModule singleton.
 */
package mibetro.enterprise.shared.wo.offline.di;

import mibetro.enterprise.shared.wo.offline.data.database.AssetDbProvider;
import mibetro.enterprise.shared.wo.offline.domain.AssetRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Repository for interfacing with the cached asset data.
 */
public final class OfflineModule_ProvideAssetRepositoryFactory {
    public static AssetRepository provideAssetRepository(AssetDbProvider assetDbProvider) {
        // A null result throws NullPointerException; no instance is cached here.
        return Preconditions.checkNotNullFromProvides(OfflineModule.INSTANCE.provideAssetRepository(assetDbProvider));
    }
}
