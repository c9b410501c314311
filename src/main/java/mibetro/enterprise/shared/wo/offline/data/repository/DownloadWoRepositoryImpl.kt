/*
 * Adapts the download repository interface to DownloadWoUseCase by copying the local id, server id
 * and analytics into the use case input.
 */
package mibetro.enterprise.shared.wo.offline.data.repository

import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.wo.offline.domain.DownloadWoRepository
import mibetro.enterprise.shared.wo.offline.domain.DownloadWoUseCase
import mibetro.enterprise.shared.wo.offline.domain.entity.OfflineWoError

class DownloadWoRepositoryImpl(private val downloadWoUseCase: DownloadWoUseCase) : DownloadWoRepository {

    /**
     * The use case's CallResult is returned unchanged, so errors stay OfflineWoError with no
     * mapping in this layer.
     */
    override suspend fun downloadWo(input: DownloadWoRepository.Input): CallResult<Unit, OfflineWoError> =
        downloadWoUseCase(DownloadWoUseCase.Input(
            woLocalId = input.woLocalId,
            woServerId = input.woServerId,
            analytics = input.analytics
        ))
}
