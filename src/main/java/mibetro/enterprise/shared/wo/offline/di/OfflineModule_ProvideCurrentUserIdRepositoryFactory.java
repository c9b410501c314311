/*
 * Adapts the session UserService into a CurrentUserIdRepository by delegating to
 * OfflineModule.INSTANCE.
 */
package mibetro.enterprise.shared.wo.offline.di;

import mibetro.enterprise.shared.session.domain.UserService;
import mibetro.enterprise.shared.wo.offline.domain.CurrentUserIdRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * An object for returning the active userid.
 */
public final class OfflineModule_ProvideCurrentUserIdRepositoryFactory {
    public static CurrentUserIdRepository provideCurrentUserIdRepository(UserService userService) {
        // A null from the module throws NullPointerException; the result type matches the third
        // parameter of provideCleanupDocumentRepository.
        return Preconditions.checkNotNullFromProvides(OfflineModule.INSTANCE.provideCurrentUserIdRepository(userService));
    }
}
