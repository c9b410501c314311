/*
 * Checks whether an offline work order marked InSync still has every referred entity cached
 * locally, and marks it OutOfSync when some are missing. The missing-id lookup runs against the
 * local id, and the status update is chained after it with then. The result holds the new status,
 * or null when nothing changed.
 */
package mibetro.enterprise.shared.wo.offline.domain

import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.library.result.domain.entity.CallResult.Companion.then
import mibetro.enterprise.shared.wo.offline.domain.entity.OfflineWoError
import mibetro.enterprise.shared.wo.offline.domain.entity.WoMetadataDownloadStatus
import timber.log.Timber

internal class CheckOfflineDataIntegrityUseCaseImpl(
    private val woReferredEntityRepository: WoReferredEntityRepository,
    private val woRepository: WoRepository
) : CheckOfflineDataIntegrityUseCase {

    override suspend operator fun invoke(input: CheckOfflineDataIntegrityUseCase.Input): CallResult<WoMetadataDownloadStatus?, OfflineWoError> {
        // Any other status skips the check and yields null, since only an in-sync work order can
        // fall out of sync here.
        if (input.woMetadataDownloadStatus != WoMetadataDownloadStatus.InSync) {
            return CallResult.Success(null)
        }

        return woReferredEntityRepository.fetchMissingWoReferredEntityIds(input.woLocalId).then { missingWoReferredEntityIds ->
            if (missingWoReferredEntityIds.isEmpty) {
                return@then CallResult.Success(null)
            }

            val exception = RuntimeException(
                "Offline work order data integrity check failed. woLocalId: ${input.woLocalId}. " +
                        "woServerId: ${input.woServerId}. missingWoReferredEntityIds: $missingWoReferredEntityIds."
            )
            Timber.e(exception)

            // The update is addressed by woServerId although the lookup used woLocalId. OutOfSync
            // is returned only through the update's own then.
            woRepository.updateWoMetadataDownloadStatus(input.woServerId, WoMetadataDownloadStatus.OutOfSync)
                .then {
                    CallResult.Success(WoMetadataDownloadStatus.OutOfSync)
                }
        }
    }
}
