package mibetro.enterprise.shared.wo.offline.di;

import mibetro.enterprise.shared.wo.offline.domain.CachedEntityRepository;
import mibetro.enterprise.shared.wo.offline.domain.CheckWoReferredEntitiesCachedUseCase;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * A use case to determine whether the entities referred by a wo are cached.
 * Requires a cached entity repo.
 */
public final class OfflineModule_ProvideCheckWoReferredEntitiesCachedUseCaseFactory {
    /**
     * Depends only on the cached entity repository. A null use case from the module throws
     * NullPointerException rather than being injected.
     */
    public static CheckWoReferredEntitiesCachedUseCase provideCheckWoReferredEntitiesCachedUseCase(
            CachedEntityRepository cachedEntityRepository) {
        return Preconditions.checkNotNullFromProvides(OfflineModule.INSTANCE.provideCheckWoReferredEntitiesCachedUseCase(cachedEntityRepository));
    }
}
