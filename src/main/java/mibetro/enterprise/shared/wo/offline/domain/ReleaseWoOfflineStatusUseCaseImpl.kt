/*
 * Releases a work order's offline lock by passing its server id straight to
 * RemoteWoOfflineLockRepository.releaseLock and returning that CallResult unchanged, so both
 * success and OfflineWoError come only from the repository.
 */
package mibetro.enterprise.shared.wo.offline.domain

import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.wo.offline.domain.entity.OfflineWoError

internal class ReleaseWoOfflineStatusUseCaseImpl(private val remoteWoOfflineLockRepository: RemoteWoOfflineLockRepository) :
    ReleaseWoOfflineStatusUseCase {
    override suspend operator fun invoke(input: ReleaseWoOfflineStatusUseCase.Input): CallResult<Unit, OfflineWoError> {
        return remoteWoOfflineLockRepository.releaseLock(input.woServerId)
    }
}
