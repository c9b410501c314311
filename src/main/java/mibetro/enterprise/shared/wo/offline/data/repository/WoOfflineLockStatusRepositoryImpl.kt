/*
 * Returns the lock status for an offline lock owner by wrapping the user id in the use case Input
 * and returning the use case's result.
 */
package mibetro.enterprise.shared.wo.offline.data.repository

import mibetro.enterprise.library.dataidentifier.core.UserId
import mibetro.enterprise.shared.wo.offline.domain.GetWoLockStatusUseCase
import mibetro.enterprise.shared.wo.offline.domain.WoOfflineLockStatusRepository
import mibetro.enterprise.shared.wo.offline.domain.entity.WoLockStatus

internal class WoOfflineLockStatusRepositoryImpl(
    private val getWoLockStatusUseCase: GetWoLockStatusUseCase
) : WoOfflineLockStatusRepository {

    /**
     * This function is not suspend, so the use case runs directly on the caller's thread.
     */
    override fun getLockStatus(woOfflineLockOwner: UserId): WoLockStatus =
        getWoLockStatusUseCase(GetWoLockStatusUseCase.Input(woOfflineLockOwner))
}
