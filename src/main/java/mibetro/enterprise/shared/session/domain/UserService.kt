/*
 * Exposes the current User to callers through getCurrentUser.
 */
package mibetro.enterprise.shared.session.domain

import mibetro.enterprise.shared.session.domain.entity.User

interface UserService {
    fun getCurrentUser(): User
}
