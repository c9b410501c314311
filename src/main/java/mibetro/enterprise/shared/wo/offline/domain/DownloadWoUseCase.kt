/*
 * Declares the use case that downloads a work order for offline use. It mirrors
 * DownloadWoRepository's inputs and result type, and adds a blocking entry point for callers that
 * cannot suspend.
 */
package mibetro.enterprise.shared.wo.offline.domain

import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.attachment.domain.DownloadWoAttachmentsUseCase
import mibetro.enterprise.shared.wo.offline.domain.entity.OfflineWoError

import kotlinx.coroutines.runBlocking

interface DownloadWoUseCase {

    suspend operator fun invoke(input: Input): CallResult<Unit, OfflineWoError>

    /**
     * runBlocking holds the calling thread until the suspend invoke completes, then returns its
     * CallResult unchanged.
     */
    fun invokeBlocking(input: Input): CallResult<Unit, OfflineWoError> = runBlocking {
        invoke(input)
    }

    data class Input(
        val woLocalId: WorkOrderId.Local,
        val woServerId: WorkOrderId.Server,
        val analytics: DownloadWoAttachmentsUseCase.Analytics,
    )
}
