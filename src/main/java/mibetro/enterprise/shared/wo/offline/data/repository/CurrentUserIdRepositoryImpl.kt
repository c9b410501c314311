/*
 * Reads the current user once, when the object is built, and returns that same UserId on every
 * call.
 */
package mibetro.enterprise.shared.wo.offline.data.repository

import mibetro.enterprise.library.dataidentifier.core.UserId
import mibetro.enterprise.shared.session.domain.UserService
import mibetro.enterprise.shared.wo.offline.domain.CurrentUserIdRepository

class CurrentUserIdRepositoryImpl(
    userService: UserService
) : CurrentUserIdRepository {

    /**
     * A later change of user in UserService is not seen by an existing instance.
     */
    private val currentUserId = UserId(userService.getCurrentUser().id)

    override fun getCurrentUserId() = currentUserId

}
