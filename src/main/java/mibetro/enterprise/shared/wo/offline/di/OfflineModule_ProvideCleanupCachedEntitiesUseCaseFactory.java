/*
 * Assembles the cleanup use case from seven repositories for work orders, assets, asset models,
 * corrective and asset tasks, work-order procedures and documents, passing them to
 * OfflineModule.INSTANCE.
 */
package mibetro.enterprise.shared.wo.offline.di;

import mibetro.enterprise.shared.wo.offline.domain.AssetModelRepository;
import mibetro.enterprise.shared.wo.offline.domain.AssetRepository;
import mibetro.enterprise.shared.wo.offline.domain.AssetTaskRepository;
import mibetro.enterprise.shared.wo.offline.domain.CleanupDocumentRepository;
import mibetro.enterprise.shared.wo.offline.domain.CleanupOfflineDataUseCase;
import mibetro.enterprise.shared.wo.offline.domain.CorrectiveWorkTaskRepository;
import mibetro.enterprise.shared.wo.offline.domain.WoProcedureRepository;
import mibetro.enterprise.shared.wo.offline.domain.WoRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Use case which cleans up offline data.
 * It takes in the repositories of the offline entities.
 */
public final class OfflineModule_ProvideCleanupCachedEntitiesUseCaseFactory {
    /**
     * Sibling factories in this package return several of these types: provideAssetRepository,
     * provideAssetModelRepository, provideAssetTaskRepository and
     * provideCorrectiveWorkTaskRepository give four of them, and provideCleanupDocumentRepository
     * gives the last.
     */
    public static CleanupOfflineDataUseCase provideCleanupCachedEntitiesUseCase(
            WoRepository woRepo, AssetRepository assetRepository,
            AssetModelRepository assetModelRepository,
            CorrectiveWorkTaskRepository correctiveWorkTaskRepository,
            AssetTaskRepository assetTaskRepository,
            WoProcedureRepository woProcedureRepository,
            CleanupDocumentRepository cleanupDocumentRepository) {
        // Arguments are forwarded in declaration order and unchecked; only a null use case from
        // the module raises NullPointerException.
        return Preconditions.checkNotNullFromProvides(OfflineModule.INSTANCE.provideCleanupCachedEntitiesUseCase(woRepo, assetRepository, assetModelRepository, correctiveWorkTaskRepository, assetTaskRepository, woProcedureRepository, cleanupDocumentRepository));
    }
}
