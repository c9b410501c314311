/*
 * Allows releasing an offline action only when the lock status looked up for the given owner
 * equals LOCKED_BY_CURRENT_USER; every other status returns false.
 */
package mibetro.enterprise.shared.wo.offline.domain

import mibetro.enterprise.shared.wo.offline.domain.entity.WoLockStatus

internal class ReleaseOfflineActionEnablementUseCaseImpl(
    private val woOfflineLockStatusRepository: WoOfflineLockStatusRepository
) : ReleaseOfflineActionEnablementUseCase {

    override suspend fun invoke(input: ReleaseOfflineActionEnablementUseCase.Input): Boolean {
        return woOfflineLockStatusRepository.getLockStatus(input.offlineLockOwner) == WoLockStatus.LOCKED_BY_CURRENT_USER
    }
}
