/*
 * Supplies the current user's id directly, without a CallResult wrapper.
 */
package mibetro.enterprise.shared.wo.offline.domain

import mibetro.enterprise.library.dataidentifier.core.UserId

interface CurrentUserIdRepository {
    fun getCurrentUserId(): UserId
}
