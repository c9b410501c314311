/*
 * Builds the corrective work task repository from its database provider through the OfflineModule
 * singleton, rejecting a null result with NullPointerException.
 */
package mibetro.enterprise.shared.wo.offline.di;

import mibetro.enterprise.shared.wo.offline.data.database.CorrectiveWorkTaskDbProvider;
import mibetro.enterprise.shared.wo.offline.domain.CorrectiveWorkTaskRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Repository for handling corrective work tasks.
 */
public final class OfflineModule_ProvideCorrectiveWorkTaskRepositoryFactory {
    /**
     * The parameter is named correctiveWorkTaskProvider but typed CorrectiveWorkTaskDbProvider,
     * the same type provideAssetTaskRepository takes.
     */
    public static CorrectiveWorkTaskRepository provideCorrectiveWorkTaskRepository(
            CorrectiveWorkTaskDbProvider correctiveWorkTaskProvider) {
        return Preconditions.checkNotNullFromProvides(OfflineModule.INSTANCE.provideCorrectiveWorkTaskRepository(correctiveWorkTaskProvider));
    }
}
