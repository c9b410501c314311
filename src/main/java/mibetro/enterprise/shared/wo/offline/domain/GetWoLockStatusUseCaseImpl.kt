/*
 * Derives the lock status by comparing the lock owner with the current user id from the
 * repository.
 */
package mibetro.enterprise.shared.wo.offline.domain

import mibetro.enterprise.shared.wo.offline.domain.entity.WoLockStatus

internal class GetWoLockStatusUseCaseImpl(
    private val currentUserIdRepository: CurrentUserIdRepository,
) : GetWoLockStatusUseCase {

    override operator fun invoke(
        input: GetWoLockStatusUseCase.Input,
    ): WoLockStatus = when {
        // Checked first, so an unassigned owner yields NONE without ever reading the current user.
        input.woOfflineLockOwner.isUnassigned -> WoLockStatus.NONE

        input.woOfflineLockOwner == currentUserIdRepository.getCurrentUserId() -> WoLockStatus.LOCKED_BY_CURRENT_USER

        else -> WoLockStatus.LOCKED_BY_ANOTHER_USER
    }
}
