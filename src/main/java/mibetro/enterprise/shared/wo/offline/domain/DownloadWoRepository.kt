/*
 * Declares the repository contract that downloads one work order for offline use, identified by
 * both its local and server ids. Failure is reported as an OfflineWoError inside a CallResult.
 */
package mibetro.enterprise.shared.wo.offline.domain

import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.attachment.domain.DownloadWoAttachmentsUseCase
import mibetro.enterprise.shared.wo.offline.domain.entity.OfflineWoError

interface DownloadWoRepository {

    suspend fun downloadWo(input: Input): CallResult<Unit, OfflineWoError>

    /**
     * Carries attachment-download analytics alongside both ids.
     */
    data class Input(
        val woLocalId: WorkOrderId.Local,
        val woServerId: WorkOrderId.Server,
        val analytics: DownloadWoAttachmentsUseCase.Analytics,
    )
}
