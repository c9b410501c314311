/*
 * Implements UserService by reading the user from the SessionProvider's session on each call, so
 * no user is cached.
 */
package mibetro.enterprise.shared.session.data

import mibetro.enterprise.shared.session.domain.UserService
import mibetro.enterprise.shared.session.domain.entity.User

class UserServiceImpl(
    private val sessionProvider: SessionProvider
) : UserService {
    override fun getCurrentUser(): User {
        return sessionProvider.session.user
    }
}
