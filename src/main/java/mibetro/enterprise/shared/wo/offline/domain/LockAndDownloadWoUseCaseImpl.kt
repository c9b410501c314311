/*
 * Obtains the remote offline lock for a work order, then loads its details, polls, and finally
 * downloads it. The four repository calls are chained in that fixed order with CallResult.then, so
 * the whole sequence yields a single CallResult typed with OfflineWoError.
 */
package mibetro.enterprise.shared.wo.offline.domain

import mibetro.enterprise.library.result.domain.entity.CallResult.Companion.then
import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.wo.offline.domain.entity.OfflineWoError

internal class LockAndDownloadWoUseCaseImpl(
    private val remoteWoOfflineLockRepository: RemoteWoOfflineLockRepository,
    private val woRepository: WoRepository,
    private val pollRepository: PollRepository,
    private val downloadWoRepository: DownloadWoRepository
) : LockAndDownloadWoUseCase {

    override suspend fun invoke(input: LockAndDownloadWoUseCase.Input): CallResult<Unit, OfflineWoError> {
        return (
            (
                (
                    remoteWoOfflineLockRepository.obtainLock(input.woServerId)
                ).then { woRepository.loadWoDetails(input.woServerId) }
            ).then { pollRepository.poll() }
        ).then {
            // The download is the only step that receives the local id and the analytics; the
            // lock, details and poll steps use the server id or no input at all.
            downloadWoRepository.downloadWo(
                DownloadWoRepository.Input(
                    woLocalId = input.woLocalId,
                    woServerId = input.woServerId,
                    analytics = input.analytics
                )
            )
        }
    }
}
