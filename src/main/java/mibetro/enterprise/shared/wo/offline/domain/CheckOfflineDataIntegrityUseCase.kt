package mibetro.enterprise.shared.wo.offline.domain

import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.wo.offline.domain.entity.OfflineWoError
import mibetro.enterprise.shared.wo.offline.domain.entity.WoMetadataDownloadStatus
import kotlinx.coroutines.runBlocking

/**
 * Checks if remote Wo metadata has changed since last offline metadata download.
 * It doesn't check downloaded metadata itself.
 *
 * Returns [WoMetadataDownloadStatus]:
 * [WoMetadataDownloadStatus.InSync] if
 *      Wo metadata has no difference since it was last cached.
 * [WoMetadataDownloadStatus.OutOfSync] if
 *      Wo metadata has changed since last offline metadata cache.
 */
interface CheckOfflineDataIntegrityUseCase {
    suspend operator fun invoke(input: Input): CallResult<WoMetadataDownloadStatus?, OfflineWoError>

    /**
     * runBlocking holds the calling thread until invoke returns. This is meant for callers that
     * cannot suspend, such as Java code.
     */
    fun invokeBlocking(input: Input): CallResult<WoMetadataDownloadStatus?, OfflineWoError> {
        return runBlocking { invoke(input) }
    }

    data class Input(
        val woLocalId: WorkOrderId.Local,
        val woServerId: WorkOrderId.Server,
        val woMetadataDownloadStatus: WoMetadataDownloadStatus
    ) {
        companion object {
            /**
             * JvmStatic lets Java call Input.createInJava directly without going through
             * Companion. It takes plain Ints and wraps them into the local and server WorkOrderId
             * types, so Java callers need not build them.
             */
            @JvmStatic
            fun createInJava(
                woLocalId: Int,
                woServerId: Int,
                woMetadataDownloadStatus: WoMetadataDownloadStatus
            ): Input {
                return Input(
                    woLocalId = WorkOrderId.Local(woLocalId),
                    woServerId = WorkOrderId.Server(woServerId),
                    woMetadataDownloadStatus = woMetadataDownloadStatus
                )
            }
        }
    }
}
