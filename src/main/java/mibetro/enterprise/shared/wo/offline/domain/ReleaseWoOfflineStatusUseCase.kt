/*
 * Declares the suspending use case that takes a work order's server id and reports, as a
 * CallResult, either a Unit success or an OfflineWoError.
 */
package mibetro.enterprise.shared.wo.offline.domain

import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.wo.offline.domain.entity.OfflineWoError

interface ReleaseWoOfflineStatusUseCase {

    data class Input(val woServerId: WorkOrderId.Server)

    suspend operator fun invoke(input: Input): CallResult<Unit, OfflineWoError>
}
