/*
 * Prepares a work order for offline use through three repository calls chained with CallResult's
 * `then`: it fetches the IDs of entities the order refers to by local ID, loads and stores those
 * entities, sets the order's metadata download status to InSync by server ID, then downloads
 * attachments. The result of the last step is returned.
 */
package mibetro.enterprise.shared.wo.offline.domain

import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.wo.offline.domain.entity.OfflineWoError
import mibetro.enterprise.shared.wo.offline.domain.entity.WoMetadataDownloadStatus
import mibetro.enterprise.shared.wo.offline.domain.entity.WoReferredEntityIds

internal class DownloadWoUseCaseImpl(
    private val woReferredEntityRepository: WoReferredEntityRepository,
    private val woRepository: WoRepository,
    private val attachmentRepository: AttachmentRepository,
) : DownloadWoUseCase {
    override suspend fun invoke(input: DownloadWoUseCase.Input): CallResult<Unit, OfflineWoError> {
        // Declared `lateinit` so the first lambda can assign it; reading it before that assignment
        // throws UninitializedPropertyAccessException.
        lateinit var referredEntityIds: WoReferredEntityIds
        // `then` is provided by CallResult's companion
        return with(CallResult) {
            woReferredEntityRepository
                .fetchAllWoReferredEntityIds(input.woLocalId)
                .then {
                    referredEntityIds = it
                    woRepository.loadAndStoreWoReferredEntities(referredEntityIds)
                }.then {
                    // In this chain the InSync status is written before attachments are
                    // downloaded, and this step is keyed by server ID, not local ID.
                    woRepository.updateWoMetadataDownloadStatus(input.woServerId, WoMetadataDownloadStatus.InSync)
                }.then {
                    attachmentRepository.downloadAttachments(
                        input.woLocalId,
                        input.analytics,
                    )
                }
        }
    }
}
