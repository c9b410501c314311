/*
 * Builds the UserService for the session code by wrapping the given SessionProvider in
 * UserServiceImpl, with a new instance on each call.
 */
package mibetro.enterprise.shared.session.di

import mibetro.enterprise.shared.session.data.SessionProvider
import mibetro.enterprise.shared.session.data.UserServiceImpl
import mibetro.enterprise.shared.session.domain.UserService

object SessionModule {
    fun provideUserService(sessionProvider: SessionProvider): UserService {
        return UserServiceImpl(sessionProvider)
    }
}
