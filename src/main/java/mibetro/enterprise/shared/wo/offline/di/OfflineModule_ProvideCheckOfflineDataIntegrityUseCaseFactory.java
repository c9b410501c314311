package mibetro.enterprise.shared.wo.offline.di;

import mibetro.enterprise.shared.wo.offline.domain.CheckOfflineDataIntegrityUseCase;
import mibetro.enterprise.shared.wo.offline.domain.WoReferredEntityRepository;
import mibetro.enterprise.shared.wo.offline.domain.WoRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Use case which takes in the referred entity repository and the wo repository.
 * Checks data integrity for offline purposes.
 */
public final class OfflineModule_ProvideCheckOfflineDataIntegrityUseCaseFactory {
    /**
     * Forwards the referred entity repository first and the wo repository second, matching the
     * module signature. A null use case from the module throws NullPointerException here.
     */
    public static CheckOfflineDataIntegrityUseCase provideCheckOfflineDataIntegrityUseCase(
            WoReferredEntityRepository woReferredEntityRepository,
            WoRepository woRepository) {
        return Preconditions.checkNotNullFromProvides(OfflineModule.INSTANCE.provideCheckOfflineDataIntegrityUseCase(woReferredEntityRepository, woRepository));
    }
}
