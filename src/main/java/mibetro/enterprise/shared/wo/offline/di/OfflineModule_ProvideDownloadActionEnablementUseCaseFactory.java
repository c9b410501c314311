/*
 * Builds DownloadOfflineActionEnablementUseCase from the offline enablement, workflow settings and
 * WoOfflineLockStatus repositories, forwarded in that order to OfflineModule.INSTANCE.
 */
package mibetro.enterprise.shared.wo.offline.di;

import mibetro.enterprise.shared.wo.offline.domain.DownloadOfflineActionEnablementUseCase;
import mibetro.enterprise.shared.wo.offline.domain.OfflineEnablementRepository;
import mibetro.enterprise.shared.wo.offline.domain.WoOfflineLockStatusRepository;
import mibetro.enterprise.shared.wo.offline.domain.WorkflowSettingsRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Use case for whether the offline download action is enabled/disabled.
 */
public final class OfflineModule_ProvideDownloadActionEnablementUseCaseFactory {
    /**
     * Holds no state; each call reaches the module again, so any sharing of the use case depends
     * on how callers scope it.
     */
    public static DownloadOfflineActionEnablementUseCase provideDownloadActionEnablementUseCase(
            OfflineEnablementRepository offlineEnablementRepository,
            WorkflowSettingsRepository workflowSettingsRepository,
            WoOfflineLockStatusRepository woOfflineLockStatusRepository) {
        // A null result throws NullPointerException; the three repositories are passed unchecked.
        return Preconditions.checkNotNullFromProvides(OfflineModule.INSTANCE.provideDownloadActionEnablementUseCase(offlineEnablementRepository, workflowSettingsRepository, woOfflineLockStatusRepository));
    }
}
