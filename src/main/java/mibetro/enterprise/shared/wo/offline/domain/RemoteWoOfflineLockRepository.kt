/*
 * Declares the remote calls that obtain and release a work order's offline lock by server id, each
 * reporting success or an OfflineWoError through CallResult.
 */
package mibetro.enterprise.shared.wo.offline.domain

import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.wo.offline.domain.entity.OfflineWoError

interface RemoteWoOfflineLockRepository {
    suspend fun obtainLock(woServerId: WorkOrderId.Server): CallResult<Unit, OfflineWoError>
    suspend fun releaseLock(woServerId: WorkOrderId.Server): CallResult<Unit, OfflineWoError>
}
