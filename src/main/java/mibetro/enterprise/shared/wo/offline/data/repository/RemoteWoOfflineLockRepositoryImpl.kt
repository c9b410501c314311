/*
 * Takes or releases the server-side offline lock for a server work order, then copies the lock
 * state the server returns into the local lock repository. Both methods follow one path:
 * CallResult.from runs the API call and wraps its failure in LockFailed or ReleaseFailed. Only on
 * success does then convert the returned lock to a domain lock and store it with the returned
 * concurrency id. A failed server call therefore leaves the local lock untouched.
 */
package mibetro.enterprise.shared.wo.offline.data.repository

import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.wo.offline.data.api.WoReferredEntitiesApiProvider
import mibetro.enterprise.shared.wo.offline.domain.LocalWoOfflineLockRepository
import mibetro.enterprise.shared.wo.offline.domain.RemoteWoOfflineLockRepository
import mibetro.enterprise.shared.wo.offline.domain.entity.OfflineWoError
import mibetro.enterprise.shared.wo.offline.domain.entity.WoConcurrencyId

/**
 * See [RemoteWoOfflineLockRepository].
 */
internal class RemoteWoOfflineLockRepositoryImpl(
    private val woReferredEntitiesApiProvider: WoReferredEntitiesApiProvider,
    private val localWoOfflineLockRepository: LocalWoOfflineLockRepository
) : RemoteWoOfflineLockRepository {

    override suspend fun obtainLock(woServerId: WorkOrderId.Server): CallResult<Unit, OfflineWoError> {
        return with(CallResult) {
            from(
                { woReferredEntitiesApiProvider.obtainWoOfflineLock(woServerId.id) },
                { OfflineWoError.ServerRequestError.LockFailed(it) }
            ).then { apiResult ->
                val lock = apiResult.woOfflineLock.toDomainEntity()
                // The raw concurrency value is wrapped in WoConcurrencyId and then unwrapped with
                // .id before it is stored.
                val concurrencyId = WoConcurrencyId(apiResult.woConcurrencyId)

                // The lock is null when the server reports owner id 0, so this can also record an
                // unlocked state.
                localWoOfflineLockRepository.updateLock(woServerId, lock, concurrencyId.id)
            }
        }
    }

    override suspend fun releaseLock(woServerId: WorkOrderId.Server): CallResult<Unit, OfflineWoError> {
        return with(CallResult) {
            from(
                { woReferredEntitiesApiProvider.releaseWoOfflineLock(woServerId.id) },
                { OfflineWoError.ServerRequestError.ReleaseFailed(it) }
            ).then { apiResult ->
                val lock = apiResult.woOfflineLock.toDomainEntity()
                val concurrencyId = WoConcurrencyId(apiResult.woConcurrencyId)

                // This stores the lock the server returns after release, null when its owner id is
                // 0, rather than clearing the local lock outright.
                localWoOfflineLockRepository.updateLock(woServerId, lock, concurrencyId.id)
            }
        }
    }
}
