package mibetro.enterprise.shared.session.di;

import mibetro.enterprise.shared.session.data.SessionProvider;
import mibetro.enterprise.shared.session.domain.UserService;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides an instance of user service.
 * Takes in a sessionProvider, returns a user service.
 */
public final class SessionModule_ProvideUserServiceFactory {
    /**
     * Built from the session provider, and CurrentUserIdRepository is built on this service. A
     * null result from the module throws NullPointerException.
     */
    public static UserService provideUserService(SessionProvider sessionProvider) {
        return Preconditions.checkNotNullFromProvides(SessionModule.INSTANCE.provideUserService(sessionProvider));
    }
}
