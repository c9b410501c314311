/*
 * Chooses a DownloadWarning for a work order from the requestor details fetched by its local id.
 */
package mibetro.enterprise.shared.wo.offline.domain

import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.shared.wo.offline.domain.entity.DownloadWarning

internal class OfflineDownloadWarningUseCaseImpl(
    private val requestorWoDetailsRepository: RequestorWoDetailsRepository
) : OfflineDownloadWarningUseCase {

    override suspend fun invoke(woLocalId: WorkOrderId.Local): DownloadWarning {
        val requestorDetails = requestorWoDetailsRepository.fetchRequestorDetails(woLocalId)

        // The own-work-order check comes first, so the requestor's offline permission is consulted
        // only for other users' orders. Either check yields DOWNLOAD; failing both yields
        // REQUESTOR_NOT_ALLOWING_DOWNLOAD.
        return when {
            requestorDetails.isOwnWo -> DownloadWarning.DOWNLOAD
            requestorDetails.requestorAllowsOffline -> DownloadWarning.DOWNLOAD
            else -> DownloadWarning.REQUESTOR_NOT_ALLOWING_DOWNLOAD
        }
    }
}
