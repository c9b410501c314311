/*
 * Builds the offline download warning use case from RequestorWoDetailsRepository alone, delegating
 * to the OfflineModule singleton.
 */
package mibetro.enterprise.shared.wo.offline.di;

import mibetro.enterprise.shared.wo.offline.domain.OfflineDownloadWarningUseCase;
import mibetro.enterprise.shared.wo.offline.domain.RequestorWoDetailsRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Use case for the offline download warning.
 * Depends on the requestorWoDetailsRepository.
 */
public final class OfflineModule_ProvideDownloadWarningUseCaseFactory {
    public static OfflineDownloadWarningUseCase provideDownloadWarningUseCase(
            RequestorWoDetailsRepository requestorWoDetailsRepository) {
        // A null use case from the module throws NullPointerException; the repository argument is
        // not checked.
        return Preconditions.checkNotNullFromProvides(OfflineModule.INSTANCE.provideDownloadWarningUseCase(requestorWoDetailsRepository));
    }
}
