/*
 * Declares how a work order's offline lock is stored locally, keyed by server id, with failure
 * reported as an UpdateLockFailed database error.
 */
package mibetro.enterprise.shared.wo.offline.domain

import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.wo.offline.domain.entity.OfflineWoError
import mibetro.enterprise.shared.wo.offline.domain.entity.WoOfflineLock

interface LocalWoOfflineLockRepository {

    suspend fun updateLock(
        woServerId: WorkOrderId.Server,
        woOfflineLock: WoOfflineLock?,
        woConcurrencyId: Int,
    ): CallResult<Unit, OfflineWoError.DatabaseError.UpdateLockFailed>
}
