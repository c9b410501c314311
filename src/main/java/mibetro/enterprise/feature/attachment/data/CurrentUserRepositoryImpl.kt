/*
 * Supplies the current user's display name by returning the name field of the user that
 * UserService reports as current.
 */
package mibetro.enterprise.feature.attachment.data

import mibetro.enterprise.feature.attachment.domain.CurrentUserRepository
import mibetro.enterprise.shared.session.domain.UserService

internal class CurrentUserRepositoryImpl(private val userService: UserService) :
    CurrentUserRepository {
    override fun getCurrentUserDisplayName(): String {
        return userService.getCurrentUser().name
    }
}
