/*
 * Creates the cached entity repository from the asset, asset model and WoProcedure database
 * providers via OfflineModule.INSTANCE.
 */
package mibetro.enterprise.shared.wo.offline.di;

import mibetro.enterprise.database.workorder.data.WoProcedureDbProvider;
import mibetro.enterprise.shared.wo.offline.data.database.AssetDbProvider;
import mibetro.enterprise.shared.wo.offline.data.database.AssetModelDbProvider;
import mibetro.enterprise.shared.wo.offline.domain.CachedEntityRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Repository of cached entities, backed by the asset, asset model and wo procedure db providers.
 */
public final class OfflineModule_ProvideCachedEntityRepositoryFactory {
    /**
     * Takes the same two asset provider types as provideAssetModelRepository, plus a
     * WoProcedureDbProvider.
     */
    public static CachedEntityRepository provideCachedEntityRepository(AssetDbProvider assetDbProvider,
            AssetModelDbProvider assetModelDbProvider,
            WoProcedureDbProvider woProcedureDbProvider) {
        // A null result throws NullPointerException; the arguments are not checked here, and
        // nothing is kept between calls.
        return Preconditions.checkNotNullFromProvides(OfflineModule.INSTANCE.provideCachedEntityRepository(assetDbProvider, assetModelDbProvider, woProcedureDbProvider));
    }
}
