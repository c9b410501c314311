/*
 * Delegates to OfflineModule.INSTANCE, passing the asset model task provider first and the
 * corrective work task provider second, and rejects a null repository.
 */
package mibetro.enterprise.shared.wo.offline.di;

import mibetro.enterprise.shared.wo.offline.data.database.AssetModelTaskDbProvider;
import mibetro.enterprise.shared.wo.offline.data.database.CorrectiveWorkTaskDbProvider;
import mibetro.enterprise.shared.wo.offline.domain.AssetTaskRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Asset task repository, built from the asset model task and corrective work task db providers.
 */
public final class OfflineModule_ProvideAssetTaskRepositoryFactory {
    /**
     * CorrectiveWorkTaskDbProvider is also the sole input type of
     * provideCorrectiveWorkTaskRepository, so both repositories take a provider of the same type.
     */
    public static AssetTaskRepository provideAssetTaskRepository(
            AssetModelTaskDbProvider assetModelTaskDbProvider,
            CorrectiveWorkTaskDbProvider correctiveWorkTaskDbProvider) {
        return Preconditions.checkNotNullFromProvides(OfflineModule.INSTANCE.provideAssetTaskRepository(assetModelTaskDbProvider, correctiveWorkTaskDbProvider));
    }
}
