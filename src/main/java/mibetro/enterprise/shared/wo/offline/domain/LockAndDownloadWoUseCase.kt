/*
 * Declares a suspending use case over a work order that yields Unit on success or an
 * OfflineWoError.
 */
package mibetro.enterprise.shared.wo.offline.domain

import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.attachment.domain.DownloadWoAttachmentsUseCase
import mibetro.enterprise.shared.wo.offline.domain.entity.OfflineWoError

interface LockAndDownloadWoUseCase {

    suspend operator fun invoke(
        input: Input,
    ): CallResult<Unit, OfflineWoError>

    /**
     * Carries both the local and server ids of the work order, plus attachment download analytics.
     */
    data class Input(
        val woLocalId: WorkOrderId.Local,
        val woServerId: WorkOrderId.Server,
        val analytics: DownloadWoAttachmentsUseCase.Analytics,
    )
}
