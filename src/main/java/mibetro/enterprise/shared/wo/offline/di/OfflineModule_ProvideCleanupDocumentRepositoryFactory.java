package mibetro.enterprise.shared.wo.offline.di;

import mibetro.enterprise.database.workorder.data.WorkOrderDbProvider;
import mibetro.enterprise.shared.document.content.domain.DocumentContentService;
import mibetro.enterprise.shared.wo.offline.domain.CleanupDocumentRepository;
import mibetro.enterprise.shared.wo.offline.domain.CurrentUserIdRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Repository for cleaning up offline documents.
 * Takes in the work order db provider, the document content service and the current user id repository.
 */
public final class OfflineModule_ProvideCleanupDocumentRepositoryFactory {
    /**
     * Needs the current user id repository, which is built from UserService, so UserService must
     * be resolvable too. A null result from the module throws NullPointerException.
     */
    public static CleanupDocumentRepository provideCleanupDocumentRepository(
            WorkOrderDbProvider workOrderDbProvider,
            DocumentContentService documentContentService,
            CurrentUserIdRepository currentUserIdRepository) {
        return Preconditions.checkNotNullFromProvides(OfflineModule.INSTANCE.provideCleanupDocumentRepository(workOrderDbProvider, documentContentService, currentUserIdRepository));
    }
}
